package unnamed;

import com.cydero.WofUnityActivity;

/**
 * One runnable whose behaviour is chosen by kind. Kind 2 re-applies immersive mode on the
 * WofUnityActivity given as target and frees its hide-task slot; kind 3 holds the thread it runs on
 * (the ANR test) by waiting on the target forever.
 */
public final class HideRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public HideRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                WofUnityActivity self = (WofUnityActivity) this.target;
                self.overlayHideTask = null;
                self.overlayPending = false;
                if (WofUnityActivity.instance != null) {
                    self.getWindow().getDecorView().setSystemUiVisibility(WofUnityActivity.IMMERSIVE_UI_FLAGS);
                }
                break;
            }
            case 3: {
                synchronized (this.target) {
                    while (true) {
                        try {
                            this.target.wait();
                        } catch (InterruptedException ignored) {
                        }
                    }
                }
            }
        }
    }
}
