/*
 * Assembles an ad request for one ad unit. The constructor builds a payload with a single slot and
 * its request parameters. The two factories then fill that slot with banner and video specs, or
 * video only, and record the matching size. The slot is reached through the payload, so a factory
 * changes the slot the constructor created.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;

public final class AdRequest {
   public static final byte[] bannerFormats = {3, 5, 6, 7};
   public static final byte[] interstitialFormats = {2, 5, 3, 6, 7, 8};

   public final String adUnitId;
   public final RequestPayload request;
   public AdSize[] sizes;
   public final LinkedHashSet pendingCallbacks;
   public String markup;
   public String tag;
   public final LinkedHashSet eventListeners;

   public AdRequest(String adUnitId) {
      // Throws NullPointerException for a null id before any other work is done.
      adUnitId.getClass();
      ProviderInfo providerInfo = new ProviderInfo();
      AdSlot[] slots = new AdSlot[1];
      AdSlot slot = new AdSlot();
      // Zero serves as the provider index, the slot's interstitial flag and the slot's position in
      // the array.
      int i = 0;

      providerInfo.position = adUnitId;
      providerInfo.values = Defaults.empty;
      providerInfo.index = i;
      providerInfo.options = null;
      providerInfo.metadata = null;
      slot.banner = null;
      slot.video = null;
      slot.extra = null;
      slot.interstitial = i;
      slot.secure = 1;

      slot.providerInfo = providerInfo;
      slots[i] = slot;
      Dispatcher dispatcher = SharedRegistry.dispatcher;
      RequestParams params = new RequestParams();
      boolean sessionActive = SessionState.active;
      ArrayList sharedItems = SharedLists.items;
      Map attrs = params.attributes;
      attrs.put("omidpn", "Valtator");
      attrs.put("omidpv", "2.36.1");
      RequestPayload payload = new RequestPayload(slots, dispatcher, params);

      Map extensions = payload.extensions;
      // The session id is read once here, so the request keeps whatever value was current at
      // construction.
      String sessionId = SessionState.sessionId;
      extensions.put("session_id", sessionId);

        adUnitId.getClass();
        this.adUnitId = adUnitId;
        this.request = payload;
        // Sizes start empty; only the factories assign a one-entry array.
        this.sizes = new AdSize[0];
        this.pendingCallbacks = new LinkedHashSet();
        this.tag = "";
        this.eventListeners = new LinkedHashSet();
    }

    public static final AdRequest createBanner(String adUnitId) {
        adUnitId.getClass();
        AdRequest request = new AdRequest(adUnitId);
        // The constructor always creates exactly one slot, so index 0 is that slot.
        AdSlot slot = request.request.slots[0];
        slot.interstitial = 1;
        int width = 320;
        int height = 480;
        byte emph = 7;
        slot.banner = new BannerSpec(width, height, emph, bannerFormats, null, 156);
        slot.video = new VideoSpec(interstitialFormats, new byte[]{emph}, 3866607);
        // Reuses the banner dimensions, so the recorded size matches the banner spec at 320 by
        // 480.
        request.sizes = new AdSize[]{new AdSize(width, height)};
        return request;
    }

    public static final AdRequest createInterstitial(String adUnitId) {
        adUnitId.getClass();
        AdRequest request = new AdRequest(adUnitId);
        AdSlot slot = request.request.slots[0];
        slot.interstitial = 1;
        slot.video = new VideoSpec(interstitialFormats, new byte[]{(byte)7}, 3866607);
        request.sizes = new AdSize[]{new AdSize(320, 480)};
        // Applied last, after the slot and sizes have been set.
        RequestDefaults.apply(request, 4);
        return request;
    }

    public final BuiltRequest build() {
        return new BuiltRequest(this.request);
    }
}
