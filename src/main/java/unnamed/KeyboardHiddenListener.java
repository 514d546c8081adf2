package unnamed;

import android.view.View;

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
        // With a hide task already set, the call only marks pending.
        self.overlayPending = self.overlayHideTask != null;
        if (!self.overlayPending) {
            if (WofUnityActivity.instance != null) {
                self.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            self.overlayPending = false;
            HideRunnable hideRunnable = new HideRunnable(self, 2);
            self.overlayHideTask = hideRunnable;
            self.handler.postDelayed(hideRunnable, 1500L);
        }
    }
}
