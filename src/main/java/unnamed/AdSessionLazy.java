/*
 * Builds one of three Open Measurement objects on each invoke() call, chosen by caseIndex: case 0
 * creates the AdSession itself, case 1 its AdSessionConfiguration, and any other index MediaEvents
 * for video creatives. Every case reads its inputs from the shared ks3 owner, so the owner's
 * fields must be ready before invoke() runs.
 */
package unnamed;

import android.view.View;
import android.webkit.WebView;

import com.iab.omid.library.adsbynimbus.adsession.AdSession;
import com.iab.omid.library.adsbynimbus.adsession.AdSessionConfiguration;
import com.iab.omid.library.adsbynimbus.adsession.AdSessionContext;
import com.iab.omid.library.adsbynimbus.adsession.CreativeType;
import com.iab.omid.library.adsbynimbus.adsession.ImpressionType;
import com.iab.omid.library.adsbynimbus.adsession.Owner;
import com.iab.omid.library.adsbynimbus.adsession.Partner;
import com.iab.omid.library.adsbynimbus.adsession.media.MediaEvents;
import com.cydero.wheeloffortune.R;

public final class AdSessionLazy extends kx2 implements c42 {
    public final int caseIndex;
    public final CreativeType creativeType;
    public final ks3 owner;

    /**
     * Fixes caseIndex at 0, so invoke() always builds the AdSession.
     */
    public AdSessionLazy(ks3 owner, CreativeType creativeType) {
        super(0);
        this.caseIndex = 0;
        this.owner = owner;
        this.creativeType = creativeType;
    }

    public AdSessionLazy(CreativeType creativeType, ks3 owner, int caseIndex) {
        super(0);
        this.caseIndex = caseIndex;
        this.creativeType = creativeType;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0: {
                final ks3 owner = this.owner;
                final Object value = owner.e.getValue();
                // getClass() throws NullPointerException when the owner supplies no configuration,
                // so the failure comes before the cast.
                value.getClass();
                final AdSessionConfiguration sessionConfiguration = (AdSessionConfiguration) value;
                final AdSessionContext sessionContext;
                // HTML display ads are measured through their WebView; every other creative type
                // gets a native context, with the string from ks3.j as the script content and
                // owner.b as the verification resources.
                if (this.creativeType == CreativeType.HTML_DISPLAY) {
                    final Partner partner = zu3.a;
                    final View view = owner.c.h();
                    final WebView webView;
                    if (view != null)
                        webView = (WebView) view.findViewById(R.id.nimbus_web_view);
                    else
                        webView = null;

                    // Throws NullPointerException if owner.c.h() gave no view or the view holds no
                    // nimbus_web_view, so the HTML branch cannot create a context without a
                    // WebView.
                    webView.getClass();

                    sessionContext = AdSessionContext.createHtmlAdSessionContext(partner, webView, null, "");
                } else
                    sessionContext = AdSessionContext.createNativeAdSessionContext(zu3.a, (String) ks3.j.getValue(), owner.b, null, "");

                return AdSession.createAdSession(sessionConfiguration, sessionContext);
            }
            case 1: {
                final ImpressionType impressionType = ImpressionType.ONE_PIXEL;
                // The impression owner is native, the media-events owner comes from owner.d, and
                // the final false leaves verification scripts unisolated.
                final Owner creator = Owner.NATIVE;
                final Owner mediaOwner = this.owner.d;
                return AdSessionConfiguration.createAdSessionConfiguration(this.creativeType, impressionType, creator, mediaOwner, false);
            }
            default: {
                // Non-video creatives get null, so callers must allow for missing MediaEvents;
                // owner.c() supplies the AdSession they are bound to.
                return this.creativeType == CreativeType.VIDEO ? MediaEvents.createMediaEvents(this.owner.c()) : null;
            }
        }
    }
}
