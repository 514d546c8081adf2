/*
 * Drives TapjoyBridge the way the game side calls it, then checks what reaches the recorded
 * mediator and offer-wall listeners, the printed console, Tapjoy's shared preferences and
 * DeviceInfo. Before each test, setUp builds a WofUnityActivity, marks ConnectionState as not
 * connected and routes both TapjoyMediator listeners into one Recorder, so every call lands in
 * heard in order. Much of the bridge's work finishes later, on the main looper or on SdkCore's
 * executor. For that reason each asynchronous step is followed by answer() before anything is
 * asserted.
 */
package com.cydero.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.cydero.WofUnityActivity;
import com.cydero.ads.listeners.IMediatorEventsListener;
import com.cydero.ads.listeners.IOfferWallEventsListener;
import com.cydero.ads.networks.tapjoy.TapjoyMediator;
import com.cydero.host.UnityMessages;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Set;

import unnamed.ConnectionState;
import unnamed.DeviceInfo;
import unnamed.SdkCore;
import unnamed.UserTags;

@RunWith(RobolectricTestRunner.class)
public class TapjoyTest {
    @Rule
    public final UnityMessages console = new UnityMessages();
    private final Recorder recorder = new Recorder();
    /**
     * heard is the Recorder's own list, not a copy, so clearing it makes later assertions see only
     * the calls made after that point.
     */
    private final List<String> heard = recorder.calls;
    private WofUnityActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(WofUnityActivity.class).setup().get();
        // ConnectionState is a shared singleton, so its flag is set explicitly here rather than
        // left at whatever value an earlier step set.
        ConnectionState.getInstance().connected = false;
        TapjoyMediator.setMediatorEventsListener(recorder.listener(IMediatorEventsListener.class));
        TapjoyMediator.setOfferWallEventsListener(recorder.listener(IOfferWallEventsListener.class));
    }

    private void answer() throws Exception {
        // The main looper is drained for 200 ms first, so callbacks posted there run. Then get()
        // blocks until an empty task submitted to SdkCore's executor has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        SdkCore.instance.executor.submit(() -> { }).get();
    }

    private void connect() throws Exception {
        // A connect that succeeds, with a key, a user and one tag. heard is then cleared so that a
        // test sees only its own calls.
        TapjoyBridge.initTapjoy("tapjoy-key", "player-1", "whale");
        answer();
        heard.clear();
    }

    @Test
    public void connectFailsForAnEmptyKeyAndSucceedsWithTheUserAndTag() throws Exception {
        // This call comes before any successful connect, which is what produces the setUserID
        // error asserted further down.
        TapjoyBridge.setUserIdTapjoy("player-0");
        // An empty key makes the connect fail with errorCode 1, and the failure is the only call
        // recorded.
        TapjoyBridge.initTapjoy("", "player-1", "whale");
        answer();
        assertEquals(List.of("OnInitializationFailure(Tapjoy.connect errorCode: 1)"), heard);

        TapjoyBridge.initTapjoy("tapjoy-key", "player-1", "whale");
        answer();
        // The success is at index 1 because index 0 still holds the failure from the empty key.
        assertEquals("OnInitializationSucceeded()", heard.get(1));
        // The tag passed to init becomes the whole tag set: Set.of("whale"), not a set that merely
        // includes it.
        assertEquals(Set.of("whale"), UserTags.tags);
        TapjoyBridge.setUserIdTapjoy("player-2");
        answer();
        String printed = console.toString();
        assertTrue(printed.contains("error: Can not call setUserID because Tapjoy SDK has not successfully connected."));
        assertTrue(printed.contains("connect key=tapjoy-key user=player-1"));
        assertTrue(printed.contains("user id=player-2"));
    }

    @Test
    public void consentValuesLandInTapjoysPreferences() throws Exception {
        connect();
        TapjoyBridge.setGdprConsentStatusTapjoy(true);
        TapjoyBridge.setIsAgeRestrictedTapjoy(true);
        TapjoyBridge.setDataSharingConsentStatusTapjoy("1YNN");
        // The preferences file name is read exactly as spelled. Any other name would open a
        // different, empty file, and every getString would return null.
        SharedPreferences prefs = activity.getSharedPreferences("tjcPrefrences", 0);
        // true is stored as the string "2". After the calls further down pass false, the stored
        // value is "1".
        assertEquals("2", prefs.getString("cgdpr", null));
        assertEquals("2", prefs.getString("below_consent_age", null));
        assertTrue(prefs.getBoolean("optout_advertising_id", false));
        assertEquals("1YNN", prefs.getString("us_privacy", null));
        // With age restriction on, the advertising id is emptied and optout_advertising_id is set.
        assertEquals("", DeviceInfo.advertisingId);

        TapjoyBridge.setGdprConsentStatusTapjoy(false);
        TapjoyBridge.setIsAgeRestrictedTapjoy(false);
        // An empty string removes us_privacy entirely rather than storing "", which is why
        // contains() is checked below.
        TapjoyBridge.setDataSharingConsentStatusTapjoy("");
        // answer() is needed here because the advertising id is read again asynchronously once age
        // restriction is off.
        answer();
        assertEquals("1", prefs.getString("cgdpr", null));
        assertEquals("1", prefs.getString("below_consent_age", null));
        assertFalse(prefs.getBoolean("optout_advertising_id", true));
        assertFalse(prefs.contains("us_privacy"));
        // No longer child-directed: the advertising id is read again.
        assertEquals(36, DeviceInfo.advertisingId.length());
    }

    @Test
    public void offerWallLoadsShowsAndIsDismissedAndFailsWithoutConnectOrContent() throws Exception {
        TapjoyBridge.loadOfferWall("offerwall", "tapjoy");
        // Before connect, the load fails at once with MEDIATOR_NOT_INITIALIZED, so no answer() is
        // needed before reading index 0.
        assertTrue(heard.get(0).startsWith("OnOfferWallLoadFailed({") && heard.get(0).contains("MEDIATOR_NOT_INITIALIZED"));
        connect();
        // Nothing loaded yet: the placement is null, and the exception is the show's failure.
        TapjoyBridge.showOfferWall();
        // An empty placement name gets "204: No fill". Its failure is recorded after the show's
        // failure because showOfferWall was called first.
        TapjoyBridge.loadOfferWall("", "tapjoy");
        answer();
        // Showing with no placement loaded is reported as a show failure whose reason is
        // EXCEPTION.
        assertTrue(heard.get(0).startsWith("OnOfferWallShowFailed({") && heard.get(0).contains("EXCEPTION"));
        assertEquals("OnOfferWallLoadFailed({\"reason_detail\":\"204: No fill\",\"reason\":\"UNSPECIFIED\"}, tapjoy)", heard.get(1));
        heard.clear();

        TapjoyBridge.loadOfferWall("offerwall", "tapjoy");
        answer();
        assertTrue(TapjoyBridge.isOfferwallAvailable());
        TapjoyBridge.showOfferWall();
        // Pressing back on the newest dialog closes the offer wall, which is what yields
        // OnOfferWallDismissed.
        ShadowDialog.getLatestDialog().onBackPressed();
        answer();
        assertEquals(List.of("OnOfferWallLoaded(, tapjoy)", "OnOfferWallShown(, tapjoy)", "OnOfferWallDismissed(tapjoy)"), heard);
        // A dismissed offer wall is no longer available and has to be loaded again before it can
        // be shown.
        assertFalse(TapjoyBridge.isOfferwallAvailable());
    }
}
