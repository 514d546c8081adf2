/*
 * Dispatcher executor that forwards each event to the CoreMessageBridge send method its kind
 * selects, casting the untyped event first.
 */
package unnamed;

import androidx.core.util.Consumer;

import com.cydero.unity.CoreMessageBridge;

/**
 * Hands a dispatched core event to the C# interface; the kind picks the event.
 */
public final class CoreMessageConsumer implements Consumer<Object> {
    public final int kind;

    public CoreMessageConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object event) {
        // The event's runtime type must match the kind: String for 0, 1, 4 and 5, Boolean for 2,
        // Integer for 3. Otherwise the cast throws ClassCastException, and a kind above 5 drops
        // the event silently.
        switch (kind) {
            case 0:
                CoreMessageBridge.sendOpenUrl((String) event);
                break;
            case 1:
                CoreMessageBridge.sendPermissionDenied((String) event);
                break;
            case 2:
                CoreMessageBridge.sendEmulatorCheckResult((Boolean) event);
                break;
            case 3:
                CoreMessageBridge.sendTrimMessage((Integer) event);
                break;
            case 4:
                CoreMessageBridge.sendPermissionGranted((String) event);
                break;
            case 5:
                CoreMessageBridge.sendPermissionDeniedShowRationale((String) event);
                break;
        }
    }
}
