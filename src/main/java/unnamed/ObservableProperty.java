/*
 * Backs a delegated property with one stored value and a veto hook. getValue returns the stored
 * value. setValue asks beforeChange, which allows every change unless a subclass overrides it.
 * Only when it returns true is the value stored and afterChange called with the old and new
 * values, so afterChange never sees a vetoed write.
 */
package unnamed;

import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ObservableProperty implements ReadWriteProperty {
    private Object value;

    public ObservableProperty(Object value) {
        this.value = value;
    }

    public abstract void afterChange(KProperty property, Object oldValue, Object newValue);

    public boolean beforeChange(@NotNull KProperty property, Object oldValue, Object newValue) {
        property.getClass();
        return true;
    }

    @Override
    public Object getValue(@Nullable Object obj, @NotNull KProperty property) {
        property.getClass();
        return this.value;
    }

    @Override
    public void setValue(@Nullable Object obj, @NotNull KProperty property, Object value) {
        property.getClass();
        Object oldValue = this.value;
        if (beforeChange(property, oldValue, value)) {
            this.value = value;
            afterChange(property, oldValue, value);
        }
    }

    @Override
    @NotNull
    public String toString() {
        return "ObservableProperty(value=" + this.value + ")";
    }
}
