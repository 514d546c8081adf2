package com.cydero.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.cydero.WofUnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// ProcessLifecycleOwner is started once a process, with the first application: this class keeps to
// one test, and surefire runs each test class in a process of its own.
@RunWith(RobolectricTestRunner.class)
public class BackgroundStatusControllerTest {
    @Test
    public void backgroundStatusFollowsTheProcess() {
        // The manifest's provider, as Android creates it when the process starts.
        Robolectric.buildContentProvider(ProcessLifecycleOwnerInitializer.class).create("com.cydero.wheeloffortune.lifecycle-process");
        ActivityController<WofUnityActivity> controller = Robolectric.buildActivity(WofUnityActivity.class).setup();
        BackgroundStatusController status = BackgroundStatusController.getSharedController();
        status.initialize();
        List<Boolean> changes = new ArrayList<>();
        status.addOnBackgroundStatusChangedListener(changes::add);

        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(status.isAppInBackground());
        controller.start().resume();
        assertFalse(status.isAppInBackground());
        assertEquals(Arrays.asList(true, false), changes);
    }
}
