package unnamed;

import androidx.core.util.Supplier;

import com.cydero.unity.CoreMessageBridge;

/**
 * Whether C# can take a core event yet; the kind picks the event.
 */
public final class CoreReadyCheck implements Supplier<Boolean> {
    public final int kind;

    public CoreReadyCheck(int kind) {
        this.kind = kind;
    }

    @Override
    public Boolean get() {
        switch (kind) {
            case 0:
                return CoreMessageBridge.isTrimMessageReady();
            case 1:
                return CoreMessageBridge.isPermissionGrantedReady();
            default:
                return CoreMessageBridge.isPermissionDeniedShowRationaleReady();
        }
    }
}
