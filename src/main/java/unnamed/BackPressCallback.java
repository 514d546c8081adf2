package unnamed;

import android.util.Log;

import androidx.activity.OnBackPressedCallback;

import com.cydero.WofUnityActivity;

/**
 * Back-press callback chosen by kind. Kind 2 hands the press to the Unity listener of the
 * WofUnityActivity given as target.
 */
public final class BackPressCallback extends OnBackPressedCallback {
    public final int kind;
    public final Object target;

    public BackPressCallback(Object target, int kind) {
        super(true);
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (kind) {
            case 2: {
                WofUnityActivity activity = (WofUnityActivity) this.target;
                Log.d("WofUnityActivity", "[BackButton] handleOnBackPressed()");
                if (activity.unityCallbackListener != null) {
                    activity.unityCallbackListener.onBackButtonPressed();
                }
                break;
            }
        }
    }
}
