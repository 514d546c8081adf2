/*
 * Opens a login URL in a Custom Tab from the Unity activity and, when the user returns without the
 * app having been given a new intent, opens a fallback URL instead. start() builds one headless
 * fragment on the UI thread. It registers a launcher whose contract sets the status to STARTED and
 * whose callback sets it to FINISHED, then adds the fragment to the activity.
 * launchUrlWithFallback() records the fallback URL and the current intent before launching, and
 * onResume() consumes that state and resets it to NOT_STARTED. The instance, launcher and start
 * flag are static, so one fragment serves the whole process.
 */
package com.solrolor.identity.customtabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.unity3d.player.UnityPlayer;

public class SolrolorLoginFragment extends Fragment {

    private static final String SOLROLOR_LOGIN_FRAGMENT_TAG = "SolrolorLoginFragment";

    /**
     * Set only inside start()'s UI-thread runnable; launchUrlWithFallback dereferences it, so
     * start() must have run and its posted action must have completed before any launch.
     */
    private static SolrolorLoginFragment instance;

    private static ActivityResultLauncher<String> launcher;

    /**
     * Guards start() so a second call does not build and register a second fragment over the
     * static instance and launcher.
     */
    private static volatile boolean startExecuted = false;

    private String fallback;
    /**
     * The intent the activity held when the launch began; onResume compares it with the current
     * one to tell whether the app was re-entered with a new intent.
     */
    private Intent previousIntent;
    private LoginStatus loginStatus = LoginStatus.NOT_STARTED;

    public enum LoginStatus {
        NOT_STARTED,
        STARTED,
        FINISHED;
    }

    public static SolrolorLoginFragment getInstance() {
        return instance;
    }

    public static void setInstance(SolrolorLoginFragment instance) {
        SolrolorLoginFragment.instance = instance;
    }

    public static void setLauncher(ActivityResultLauncher<String> launcher) {
        SolrolorLoginFragment.launcher = launcher;
    }

    public static void setLoginStatus(SolrolorLoginFragment fragment, LoginStatus newStatus) {
        fragment.loginStatus = newStatus;
    }

    public static LoginStatus getLoginStatus(SolrolorLoginFragment fragment) {
        return fragment.loginStatus;
    }

    /**
     * Fallback and intent are stored on the instance before launching because createIntent
     * receives only the URL, and onResume reads both afterward.
     */
    public static void launchUrlWithFallback(String url, String fallbackUrl) {
        Log.i(SOLROLOR_LOGIN_FRAGMENT_TAG, "launchUrlWithFallback: Url = " + url + ", Fallback = " + fallbackUrl);
        SolrolorLoginFragment.getInstance().fallback = fallbackUrl;
        SolrolorLoginFragment.getInstance().previousIntent = UnityPlayer.currentActivity.getIntent();
        launcher.launch(url);
    }

    public static void start() {
        if (startExecuted) {
            Log.w(SOLROLOR_LOGIN_FRAGMENT_TAG, "start: start was already executed");
            return;
        }

        startExecuted = true;

        Activity activity = UnityPlayer.currentActivity;
        if (activity != null) {

            final Runnable action = new Runnable() {
                @Override
                public void run() {

                    // registerForActivityResult must be called before the fragment reaches
                    // CREATED, so the launcher is registered right after construction and before
                    // the fragment is added.
                    SolrolorLoginFragment.setInstance(new SolrolorLoginFragment());

                    SolrolorLoginFragment.setLauncher(
                        SolrolorLoginFragment.getInstance().registerForActivityResult(
                            new ActivityResultContract<String, Integer>() {
                                @Override
                                public Intent createIntent(Context context, String url) {
                                    SolrolorLoginFragment.setLoginStatus(SolrolorLoginFragment.getInstance(), LoginStatus.STARTED);
                                    Log.i(SOLROLOR_LOGIN_FRAGMENT_TAG, "createIntent: LoginStatus = " + SolrolorLoginFragment.getLoginStatus(SolrolorLoginFragment.getInstance()));
                                    Intent tabIntent = new CustomTabsIntent.Builder().build().intent;
                                    tabIntent.setData(Uri.parse(url));
                                    return tabIntent;
                                }

                                @Override
                                public Integer parseResult(int resultCode, Intent intent) {
                                    return resultCode;
                                }
                            },
                            new ActivityResultCallback<Integer>() {
                                @Override
                                public void onActivityResult(Integer result) {
                                    SolrolorLoginFragment.setLoginStatus(SolrolorLoginFragment.getInstance(), LoginStatus.FINISHED);
                                    Log.i(SOLROLOR_LOGIN_FRAGMENT_TAG, "onActivityResult: LoginStatus = " + SolrolorLoginFragment.getLoginStatus(SolrolorLoginFragment.getInstance()));
                                }
                            }
                        )
                    );

                    // Assumes the Unity activity is a FragmentActivity; the fragment has no view,
                    // and the code here reaches it through the static instance, with the tag
                    // serving only as its key in the manager.
                    FragmentManager fragmentManager = ((FragmentActivity) UnityPlayer.currentActivity).getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(SolrolorLoginFragment.getInstance(), SOLROLOR_LOGIN_FRAGMENT_TAG);
                    // commitAllowingStateLoss lets the add go through even after the activity has
                    // saved its state, at the cost that the add may not survive a restore.
                    fragmentTransaction.commitAllowingStateLoss();
                }
            };

            activity.runOnUiThread(action);

        } else {
            Log.e(SOLROLOR_LOGIN_FRAGMENT_TAG, "start: UnityPlayer current activity is null");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also fires on ordinary returns to the app, and those are ignored while the
        // status is NOT_STARTED or STARTED.
        if ((this.loginStatus == LoginStatus.FINISHED)) {
            // Same intent as before the login started means the app was not re-entered through the login redirect
            if ((this.previousIntent != null) && this.previousIntent.equals(UnityPlayer.currentActivity.getIntent())) {
                Log.i(SOLROLOR_LOGIN_FRAGMENT_TAG, "onResume: Fallback = " + this.fallback);
                // Intent does not override equals, so the check above is reference identity: a
                // redirect that replaces the activity's intent makes the references differ and
                // skips this fallback.
                Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.fallback));
                startActivity(launchIntent);
            }
            // State is cleared whether or not the fallback opened, so the next launch starts from
            // NOT_STARTED with a fresh fallback and intent.
            this.loginStatus = LoginStatus.NOT_STARTED;
            this.fallback = null;
            this.previousIntent = null;
        }
    }
}
