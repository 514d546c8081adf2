/*
 * Adapts the Tapjoy SDK to the app's offer-wall and contextual-ad provider interfaces, and
 * forwards user IDs and in-app purchases to Tapjoy. The first instance built connects the SDK,
 * guarded by a static flag. When that connect succeeds, it pushes the user ID from the keyword
 * store and drains the queued connect listeners. Offer walls and contextual ads follow a
 * load-then-show order. Load creates a TJPlacement with a wrapper listener and requests content.
 * Show checks readiness, hands the show listener to that same wrapper, then calls showContent.
 * Activity start and stop callbacks forward to Tapjoy and add or remove the purchase listener.
 */
package com.cydero.ads.networks.tapjoy;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Pair;

import com.cydero.ads.Ads;
import com.cydero.ads.contextualAd.interfaces.ContextualAdProvider;
import com.cydero.ads.contextualAd.interfaces.ContextualAdProviderLoadListener;
import com.cydero.ads.contextualAd.interfaces.ContextualAdProviderShowListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.networks.tapjoy.listeners.TapjoyContextualAdListener;
import com.cydero.ads.networks.tapjoy.listeners.TapjoyOfferWallListener;
import com.cydero.ads.networks.tapjoy.listeners.TapjoyOnConnectSuccessListener;
import com.cydero.ads.offerwall.interfaces.OfferWallProvider;
import com.cydero.ads.offerwall.interfaces.OfferWallProviderLoadListener;
import com.cydero.ads.offerwall.interfaces.OfferWallProviderShowListener;
import com.cydero.ads.utils.EmptyActivityLifecycleCallbacks;
import com.cydero.ads.utils.iap.IapEventListener;
import com.cydero.ads.utils.iap.IapObserver;
import com.cydero.ads.utils.keywords.KeywordStore;
import com.cydero.ads.utils.keywords.KeywordStoreUpdateListener;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static com.cydero.ads.manager.enums.AdFailureReason.NO_AD_AVAILABLE;
import static com.cydero.ads.manager.enums.AdFailureReason.NO_AD_READY;
import static com.cydero.ads.manager.enums.AdFailureReason.SYSTEM_UNINITIALIZED;
import static com.cydero.ads.utils.logging.AdLog.reasonExtra;
import static com.cydero.ads.utils.logging.enums.EventType.AD_DISPLAYED;
import static com.cydero.ads.utils.logging.enums.EventType.AD_DISPLAY_FAILED;
import static com.cydero.ads.utils.logging.enums.EventType.AD_DISPLAY_REQUESTED;
import static com.cydero.ads.utils.logging.enums.EventType.AD_LOAD_REQUESTED;
import static com.cydero.ads.utils.logging.enums.EventType.AD_NETWORK_CONFIGURE_FAILED;

public class TapjoyProvider
    extends EmptyActivityLifecycleCallbacks
    implements OfferWallProvider, ContextualAdProvider, KeywordStoreUpdateListener, IapEventListener {

  public static final String NAME = "tapjoy";

  /**
   * JSON keys that getSkuDetails uses to build the purchase payload passed to
   * Tapjoy.trackPurchase.
   */
  public static final String DESCRIPTION = "description";
  public static final String PRICE = "price";
  public static final String PRICE_AMOUNT_MICROS = "price_amount_micros";
  public static final String PRICE_CURRENCY_CODE = "price_currency_code";
  public static final String PRODUCT_ID = "productId";
  public static final String TITLE = "title";
  public static final String TYPE = "type";

  private final TapjoyConfig config;
  private final KeywordStore keywordStore;

  /**
   * Set by loadOfferWall together with offerWallPlacement and reused by showOfferWall to attach
   * the show listener. Each load replaces both, dropping the earlier placement.
   */
  @Nullable
  private TapjoyOfferWallListener offerWallListener;
  @Nullable
  private TJPlacement offerWallPlacement;
  /**
   * Pending contextual placements, keyed by the context string given to loadContextualAd. A second
   * load for the same context replaces the earlier placement, and showContextualAd removes the
   * entry whether it shows it or rejects it as unready.
   */
  @Nullable
  private Map<String, TJPlacement> contextualAdPlacementMap = new HashMap<>();

  /**
   * Static, so the connect, debug flag and purchase-listener registration in the constructor run
   * only for the first instance in the process. Later instances still register as keyword-store
   * listeners.
   */
  private static boolean configured;
  /**
   * Listeners waiting for the connect; notifyListeners calls each once and then clears the list.
   */
  private static List<TapjoyOnConnectSuccessListener>
      connectSuccessListners =
      new ArrayList<>();

  public TapjoyProvider(Context context, TapjoyConfig config, KeywordStore keywordStore) {
    this.config = config;
    this.keywordStore = keywordStore;
    keywordStore.addUpdateListener(this);
    if (!configured) {
      // The flag is set before connecting, so later instances skip the connect whatever its
      // outcome.
      configured = true;
      tapjoyConnect(context);
      Tapjoy.setDebugEnabled(Ads.getIsDebug());
      IapObserver.getInstance().addIapEventListener(this);
    }
  }

  protected void tapjoyConnect(final Context context) {
    // Connects with the config's API key and an empty options table. On success the user ID is set
    // first, then the queued listeners run with the same context passed here.
    Tapjoy.connect(context, this.config.apiKey, new Hashtable<String, Object>(), new TJConnectListener() {
      @Override
      public void onConnectSuccess() {
        setUserId();
        notifyListeners(context);
      }

      @Override
      public void onConnectFailure() {
      }
    });
  }

  @Override
  public void loadOfferWall(Activity activity, OfferWallProviderLoadListener listener) {
    // A fresh wrapper and placement are built on every load; the placement name comes from the
    // config.
    this.offerWallListener = new TapjoyOfferWallListener(activity, listener);
    this.offerWallPlacement = new TJPlacement(activity, this.config.offerWallPlacement, this.offerWallListener);
    this.offerWallPlacement.requestContent();
    AdLog.log(SystemLayer.PROVIDER, AdNetwork.Tapjoy, AdType.OFFERWALL, AD_LOAD_REQUESTED);
  }

  @Override
  public void showOfferWall(Activity activity, OfferWallProviderShowListener listener) {
    AdLog.log(SystemLayer.PROVIDER, AdNetwork.Tapjoy, AdType.OFFERWALL, AD_DISPLAY_REQUESTED);

    // A null placement means loadOfferWall has not run on this instance.
    if (this.offerWallPlacement == null) {
      listener.onFailure(SYSTEM_UNINITIALIZED);
    } else if (!shouldShow(this.offerWallPlacement)) {
      listener.onFailure(NO_AD_AVAILABLE);
      AdLog.log(SystemLayer.PROVIDER, AdNetwork.Tapjoy, AdType.OFFERWALL, AD_DISPLAY_FAILED, reasonExtra(NO_AD_AVAILABLE));
    } else if (this.offerWallPlacement.isContentAvailable()) {
      // The show listener is attached before showContent so the wrapper can relay the shown and
      // dismissed callbacks.
      this.offerWallListener.setShowListener(activity, listener);
      this.offerWallPlacement.showContent();
      AdLog.log(SystemLayer.PROVIDER, AdNetwork.Tapjoy, AdType.OFFERWALL, AD_DISPLAYED);
    } else {
      listener.onFailure(NO_AD_READY);
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    Tapjoy.onActivityStop(activity);
    // Paired with onActivityStarted: the purchase listener is removed while stopped and re-added
    // on start.
    IapObserver.getInstance().removeIapEventListener(this);
  }

  @Override
  public void onActivityStarted(Activity activity) {
    Tapjoy.onActivityStart(activity);
    IapObserver.getInstance().addIapEventListener(this);
  }

  @Override
  public AdNetwork network() {
    return AdNetwork.Tapjoy;
  }

  @Override
  public void onKeywordStoreUpdate(String updatedKey) {
    // Only a change to the userId key re-sends the ID to Tapjoy.
    if ("userId".equals(updatedKey)) {
      setUserId();
    }
  }

  /**
   * The switch has only a default branch, so every error code yields UNSPECIFIED.
   */
  public static AdFailureReason getFailureReason(TJError tjError) {
    switch (tjError.code) {
      default:
        return AdFailureReason.UNSPECIFIED;
    }
  }

  private boolean shouldShow(@Nullable TJPlacement placement) {
    return placement != null && placement.isContentReady();
  }

  /**
   * A null userId leaves Tapjoy's user ID untouched, since setUserID is not called.
   */
  private void setUserId() {
    String userId = keywordStore.getString("userId");
    if (userId != null) {
      Tapjoy.setUserID(userId);
    }
  }

  @Override
  public void loadContextualAd(
      Activity activity,
      String context,
      ContextualAdProviderLoadListener listener
  ) {
    // A null or empty context cannot name a placement, so the load fails at once with
    // SYSTEM_UNINITIALIZED and logs a configure failure instead of a load request.
    if (context == null || context.isEmpty()) {
      AdLog.log(SystemLayer.PROVIDER, network(), AdType.INTERSTITIAL, AD_NETWORK_CONFIGURE_FAILED);
      if (listener != null) {
        listener.onFailure(SYSTEM_UNINITIALIZED, context);
      }
    } else {
      TapjoyContextualAdListener contextualAdListener = new TapjoyContextualAdListener(activity, listener);
      // The context string is used directly as the Tapjoy placement name and as the map key.
      TJPlacement interstitialPlacement = new TJPlacement(activity, context, contextualAdListener);
      contextualAdPlacementMap.put(context, interstitialPlacement);
      interstitialPlacement.requestContent();
      AdLog.log(SystemLayer.PROVIDER, AdNetwork.Tapjoy, AdType.INTERSTITIAL, AD_LOAD_REQUESTED);
    }
  }

  @Override
  public void showContextualAd(
      Activity activity,
      String context,
      ContextualAdProviderShowListener listener
  ) {
    if (contextualAdPlacementMap.isEmpty()) {
      listener.onFailure(NO_AD_READY, context);
    } else {
      TJPlacement placement = contextualAdPlacementMap.get(context);
      // No entry means this context was never loaded or was already consumed by an earlier show.
      if (placement == null) {
        listener.onFailure(NO_AD_READY, context);
      } else if (placement.isContentReady()) {
        // The cast holds because loadContextualAd always creates placements with a
        // TapjoyContextualAdListener.
        TapjoyContextualAdListener tapjoyListener = (TapjoyContextualAdListener) placement.getListener();
        tapjoyListener.setShowListener(activity, listener);
        placement.showContent();
        // Removing the entry makes each loaded placement showable once; the next show needs a new
        // load.
        contextualAdPlacementMap.remove(context);
      } else {
        listener.onFailure(NO_AD_READY, context);
        // An unready placement is dropped as well, so the caller must load again rather than retry
        // show.
        contextualAdPlacementMap.remove(context);
      }
    }
  }

  /**
   * Static, so listeners can be queued before any provider exists; they run on the first
   * successful connect.
   */
  public static void addConnectSuccessListener(TapjoyOnConnectSuccessListener newListener) {
    connectSuccessListners.add(newListener);
  }

  private void notifyListeners(Context context) {
    for (TapjoyOnConnectSuccessListener listner : connectSuccessListners) {
      listner.onTapjoyConnectSuccessful(context);
    }
    connectSuccessListners.clear();
  }

  @Override
  public void reportIapEvent(String transactionId, String gameSku, int skuPriceInCents, String currencySymbol) {
    String skuDetails;
    try {
      // A JSONException while building the payload is logged with no network or ad type, and the
      // purchase is not tracked.
      skuDetails = getSkuDetails(transactionId, gameSku, skuPriceInCents, currencySymbol).toString();
    } catch (JSONException e) {
      AdLog.log(SystemLayer.PROVIDER, AdNetwork.None, AdType.NONE, EventType.NONE,
          new Pair<String, Object>("Error", e.getMessage()));
      return;
    }

    // Only the SKU details JSON is passed; the other three arguments are null.
    Tapjoy.trackPurchase(skuDetails, null, null, null);
  }

  @NonNull
  private JSONObject getSkuDetails(String transactionId, String gameSku, int skuPriceInCents, String currencySymbol)
      throws JSONException {
    JSONObject jsonObject = new JSONObject();
    // The transaction ID goes in the productId field, while the SKU goes in title.
    jsonObject.put(PRODUCT_ID, transactionId);
    jsonObject.put(TYPE, "inapp");

    // Example: 250 cents gives price 2.5f, the price string "$2.5", and price_amount_micros
    // 2500000.0.
    float price = skuPriceInCents / 100f;
    // The price string is always formatted with a dollar sign.
    jsonObject.put(PRICE, "$" + price);
    jsonObject.put(PRICE_AMOUNT_MICROS, price * 1000000);
    jsonObject.put(PRICE_CURRENCY_CODE, currencySymbol);
    jsonObject.put(TITLE, gameSku);
    jsonObject.put(DESCRIPTION, "");
    return jsonObject;
  }
}
