// Stand-in for Unity Ads' SDK (ad networks are not rebuilt here; see README): a show's options.
package com.unity3d.ads;

public class UnityAdsShowOptions extends UnityAdsBaseOptions {
}
