/*
 * Checks the Google sign-in helpers against Robolectric's package manager and permission shadows.
 * Installing the Play services package makes both availability checks true, and then a token and a
 * refresh reach Unity's `AndroidPluginBridge`. Without that package, the token message carries an
 * empty string. The helpers answer from their own threads onto the main looper, so `await` polls
 * until Unity or the listener has heard them. The GET_ACCOUNTS permission is requested through the
 * activity, and its result is passed back to the listener. A final check reads Soomla's logged
 * start-up lines.
 */
package com.cydero.googleauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.cydero.WofUnityActivity;
import com.cydero.ads.utils.SoomlaHelper;
import com.cydero.host.UnityMessages;
import com.cydero.util.GooglePlayServicesHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GoogleAuthTest {
    @Rule
    public final UnityMessages unity = new UnityMessages();
    private WofUnityActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(WofUnityActivity.class).setup().get();
    }

    /**
     * Only the package name matters: its presence makes the availability checks at the top of the
     * next test true, and its absence makes them false.
     */
    private void installPlayServices() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(playServices);
    }

    /** The helpers work on threads of their own and answer on the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper on each pass
        // so posted answers run. The final assert fails if the answer never came.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void tokenAndRefreshReachUnity() throws Exception {
        installPlayServices();
        assertTrue(UnityGoogleAuthHelper.isGooglePlayServicesAvailable(activity));
        assertTrue(GooglePlayServicesHelper.isGooglePlayServicesAvailable(activity));

        UnityGoogleAuthHelper.getToken(activity);
        await(() -> unity.toString().contains("GooglePlayAuthTokenReceived"));
        // The message must carry a token beginning "4/" followed by word characters, then two
        // empty comma-separated fields.
        assertTrue(unity.toString(), unity.toString().matches("UnitySendMessage AndroidPluginBridge GooglePlayAuthTokenReceived \"4/\\w+,,\"\n"));

        UnityGoogleAuthHelper.refreshToken(activity);
        await(() -> unity.toString().contains("GooglePlayAuthTokenRefreshed"));
    }

    @Test
    public void withoutPlayServicesTheTokenRequestFails() throws Exception {
        assertFalse(GooglePlayServicesHelper.isGooglePlayServicesAvailable(activity));
        UnityGoogleAuthHelper.getToken(activity);
        await(() -> unity.toString().contains("GooglePlayAuthTokenReceived"));
        assertEquals("UnitySendMessage AndroidPluginBridge GooglePlayAuthTokenReceived \"\"\n", unity.toString());
    }

    @Test
    public void accountPermissionGoesThroughTheActivity() throws Exception {
        List<String> results = new ArrayList<>();
        GoogleAuthHelper.PermissionListener listener = new GoogleAuthHelper.PermissionListener() {
            @Override public void onSuccess() { results.add("granted"); }
            @Override public void onFailure() { results.add("denied"); }
        };
        GoogleAuthHelper.getAccountPermission(activity, listener);
        // Waits until the activity's latest permission request asks for GET_ACCOUNTS; the null
        // check covers the time before any request is made.
        await(() -> Manifest.permission.GET_ACCOUNTS.equals(shadowOf(activity).getLastRequestedPermission() == null
                ? null : shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]));
        assertEquals(GoogleAuthHelper.GET_ACCOUNTS_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Passing a denial through the activity's result callback is what makes the listener hear
        // "denied".
        activity.onRequestPermissionsResult(GoogleAuthHelper.GET_ACCOUNTS_REQUEST_CODE,
                new String[] {Manifest.permission.GET_ACCOUNTS}, new int[] {PackageManager.PERMISSION_DENIED});
        await(() -> results.size() == 1);
        assertEquals("denied", results.get(0));

        // Once the permission is granted, the next request ends with "granted" as the listener's
        // second answer.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        GoogleAuthHelper.getAccountPermission(activity, listener);
        await(() -> results.size() == 2);
        assertEquals("granted", results.get(1));
    }

    @Test
    public void soomlaStartsWithTheUserAndWithoutConsent() {
        // Start-up logs under `SoomlaTraceback` in a fixed order: the app key, activity and user,
        // then consent false, then each later user change.
        SoomlaHelper.init("player-7");
        SoomlaHelper.setUserId("player-8");
        List<String> said = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SoomlaTraceback")) {
            said.add(item.msg);
        }
        assertTrue(said.get(0), said.get(0).startsWith("initialized for YOUR_SOOMLA_APP_KEY on com.cydero.WofUnityActivity"));
        assertTrue(said.get(0).endsWith("user player-7"));
        assertEquals("user consent false", said.get(1));
        assertEquals("user player-8", said.get(2));
    }
}
