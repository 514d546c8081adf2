package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.common.Preconditions;
import com.mopub.common.VisibleForTesting;

import java.util.WeakHashMap;

/**
 * Renders and binds a {@link com.mopub.nativeads.VideoNativeAd} to a View.
 * The renderer inflates the given layout and expects it to follow a general structure:
 * <br/><br/>
 * <ul>
 * <li>mainView: A general container for all other views</li>
 * <li>iconView: The icon for the ad.</li>
 * <li>mainImageView: The main image to be shown for the ad</li>
 * <li>titleView: The title of the ad.</li>
 * <li>textView: A short description of the ad.</li>
 * <li>privacyInformationIconImageView: The privacy information icon</li>
 * <li>ctaButton: The "call to action" button of the ad.</li>
 * <li>mediaView: An optional wrapper view for a video or main image</li>
 * </ul>
 *
 * A MediaViewBinder maps the layout and its views to the ad content.
 */
public class IQZoneMoPubVideoNativeAdRenderer implements MoPubAdRenderer<VideoNativeAd> {

    /**
     * Must be set before createAdView or renderAdView, since both read it without a check.
     */
    public MediaViewBinder viewBinder;

    // Caches the view holder of each rendered view.
    @VisibleForTesting
    public final WeakHashMap<View, MediaViewHolder> holderCache = new WeakHashMap<>();

    /**
     * Passes false for attachToRoot, so the view comes back unattached and the caller must add it
     * to parent.
     */
    @Override
    public View createAdView(final Context context, final ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    /**
     * The main image loads only when the holder has a media layout. Text, CTA, icon and privacy
     * icon are always bound.
     */
    public final void bindAdContent(final MediaViewHolder holder, final VideoNativeAd nativeAd) {
        NativeRendererHelper.addTextView(holder.titleView, nativeAd.getTitle());
        NativeRendererHelper.addTextView(holder.textView, nativeAd.getText());
        NativeRendererHelper.addCtaButton(holder.callToActionView, holder.mainView, nativeAd.getCallToAction());

        if(holder.mediaLayout != null) {
            NativeImageHelper.loadImageView(
                    nativeAd.getMainImageUrl(),
                    holder.mediaLayout.getMainImageView());
        }

        NativeImageHelper.loadImageView(nativeAd.getIconImageUrl(), holder.iconImageView);
        NativeRendererHelper.addPrivacyInformationIcon(holder.privacyInformationIconImageView,
                nativeAd.getPrivacyInformationIconImageUrl(),
                nativeAd.getPrivacyInformationIconClickThroughUrl());
    }

    @Override
    public void renderAdView(final View view, final VideoNativeAd nativeAd) {
        // The holder is built once per view and reused on rebinding. Weak keys let the entry go
        // once the view is collected.
        MediaViewHolder holder = holderCache.get(view);
        if (holder == null) {
            holder = MediaViewHolder.fromViewBinder(view, viewBinder);
            holderCache.put(view, holder);
        }

        // Content is bound before extras, so extras mapped to the same views are written last.
        bindAdContent(holder, nativeAd);

        NativeRendererHelper.updateExtras(holder.mainView, viewBinder.extras, nativeAd.getExtras());

        // Makes the main view visible before render, because a recycled view may have been hidden.
        setMainViewVisibility(holder, View.VISIBLE);

        // findViewById returns null if the layout lacks mediaLayoutId, and render receives that
        // null.
        nativeAd.render((MediaLayout) view.findViewById(viewBinder.mediaLayoutId));
    }

    /**
     * A null mainView makes this a no-op.
     */
    public final void setMainViewVisibility(final MediaViewHolder holder, final int visibility) {
        if (holder.mainView != null) {
            holder.mainView.setVisibility(visibility);
        }
    }

    @Override
    public boolean supports(final BaseNativeAd nativeAd) {
        // Throws on null instead of returning false.
        Preconditions.checkNotNull(nativeAd);
        return nativeAd instanceof VideoNativeAd;
    }
}
