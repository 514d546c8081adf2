package unnamed;

import java.io.Serializable;

import kotlin.Lazy;

/**
 * A Lazy whose value is supplied at construction, so isInitialized is always true and getValue
 * computes nothing; toString uses String.valueOf, which prints "null" for a null value.
 */
public final class InitializedLazy implements Lazy, Serializable {
    public final Object value;

    public InitializedLazy(Object value) {
        this.value = value;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
