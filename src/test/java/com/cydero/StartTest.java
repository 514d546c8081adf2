/*
 * Checks how the Unity host starts and follows the lifecycle. WofLaunchActivity hands off to
 * WofUnityActivity and finishes. The Unity player becomes the first content child, with an overlay
 * that is visible only while the activity is paused. Back presses reach the Unity callback only
 * while the activity's back callback is enabled.
 */
package com.cydero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;


import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsUnityActivityWithOverlayWhilePaused() {
        WofLaunchActivity launcher = Robolectric.buildActivity(WofLaunchActivity.class).setup().get();
        // The launcher starts WofUnityActivity and finishes itself during setup; the captured
        // intent is then reused to build the next activity, as the system would.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertTrue(launcher.isFinishing());
        assertEquals(WofUnityActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<WofUnityActivity> controller = Robolectric.buildActivity(WofUnityActivity.class, next).setup();
        WofUnityActivity activity = controller.get();
        // During setup the new activity must register itself as UnityPlayer.currentActivity.
        assertSame(activity, UnityPlayer.currentActivity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // The overlay is hidden while resumed; pausing below shows it and resuming hides it again.
        assertEquals(View.GONE, activity.overlayView.getVisibility());

        controller.pause();
        assertEquals(View.VISIBLE, activity.overlayView.getVisibility());
        controller.resume();
        assertEquals(View.GONE, activity.overlayView.getVisibility());
    }

    @Test
    public void backPressReachesUnityWhileCallbackEnabled() {
        WofUnityActivity activity = Robolectric.buildActivity(WofUnityActivity.class).setup().get();
        // A one-element array lets the lambda count presses, because a local captured by a lambda
        // must be effectively final.
        int[] presses = {0};
        activity.setUnityCallbackListener(() -> presses[0]++);

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, presses[0]);

        // Once the callback is disabled, a back press no longer reaches the listener, so the count
        // stays at 1.
        activity.setBackPressCallbackEnabled(false);
        assertTrue(!activity.getBackPressCallbackEnabled());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, presses[0]);
    }
}
