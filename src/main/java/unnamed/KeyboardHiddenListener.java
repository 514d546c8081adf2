/*
 * Works with HideRunnable through the activity's shared fields overlayHideTask and overlayPending:
 * this listener fills the task slot, and the runnable empties it when it runs, so only then can a
 * later keyboard close queue again.
 */
package unnamed;

import com.cydero.WofUnityActivity;
import com.cydero.chat.interfaces.OnKeyboardHiddenListener;

/**
 * When the chat's keyboard closes, re-applies immersive mode on the WofUnityActivity and schedules
 * its re-hide 1500 ms later.
 */
public final class KeyboardHiddenListener implements OnKeyboardHiddenListener {
    public final WofUnityActivity target;

    public KeyboardHiddenListener(WofUnityActivity target) {
        this.target = target;
    }

    @Override
    public final void onKeyboardHidden() {
        WofUnityActivity self = this.target;
        // A queued task means a re-hide is already coming, so nothing is posted and repeated
        // closes within 1500 ms keep a single task.
        self.overlayPending = self.overlayHideTask != null;
        if (!self.overlayPending) {
            if (WofUnityActivity.instance != null) {
                self.getWindow().getDecorView().setSystemUiVisibility(WofUnityActivity.IMMERSIVE_UI_FLAGS);
            }
            self.overlayPending = false;
            HideRunnable hideRunnable = new HideRunnable(self, 2);
            self.overlayHideTask = hideRunnable;
            self.handler.postDelayed(hideRunnable, 1500L);
        }
    }
}
