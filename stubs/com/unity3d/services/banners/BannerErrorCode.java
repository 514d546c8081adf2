// Stand-in for Unity Ads' SDK (ad networks are not rebuilt here; see README): a banner error's kind.
package com.unity3d.services.banners;

public enum BannerErrorCode {
    UNKNOWN, NATIVE_ERROR, WEBVIEW_ERROR, NO_FILL
}
