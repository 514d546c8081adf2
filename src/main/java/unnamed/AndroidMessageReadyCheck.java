/*
 * Readiness gate for a message dispatcher that reports whether AndroidMessageBridge says the C#
 * interface is implemented.
 */
package unnamed;

import androidx.core.util.Supplier;

import com.cydero.unity.AndroidMessageBridge;

/**
 * Kind 28: whether C# can take general messages yet.
 */
public final class AndroidMessageReadyCheck implements Supplier<Boolean> {
    public final int kind;

    /**
     * The kind is stored, but get never reads it.
     */
    public AndroidMessageReadyCheck(int kind) {
        this.kind = kind;
    }

    @Override
    public Boolean get() {
        return AndroidMessageBridge.isInterfaceImplemented();
    }
}
