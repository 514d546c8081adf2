package unnamed;

import androidx.core.util.Supplier;

import com.cydero.unity.CoreMessageBridge;

/**
 * As a supplier, whether C# can take a core event yet (kind 27 permission denied, 28 emulator
 * check, 29 open URL). The static fail methods throw.
 */
public final class Checks implements Supplier<Boolean> {
    public final int kind;

    public Checks(int kind) {
        this.kind = kind;
    }

    @Override
    public Boolean get() {
        switch (kind) {
            case 27:
                return CoreMessageBridge.isPermissionDeniedReady();
            case 28:
                return CoreMessageBridge.isEmulatorCheckReady();
            default:
                return CoreMessageBridge.isOpenUrlReady();
        }
    }

    public static void failWithValue(int value, String message) {
        throw new IllegalStateException(message + value);
    }

    public static void failState(String message) {
        throw new IllegalStateException(message);
    }

    public static void failArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
