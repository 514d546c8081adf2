/*
 * A SerialDescriptor whose real descriptor comes from a Thunk only when it is first needed. Every
 * query method fetches that delegate through getDelegate and returns its answer unchanged.
 */
package unnamed;

import java.util.List;

import kotlinx.serialization.descriptors.SerialDescriptor;

public final class LazySerialDescriptor implements SerialDescriptor {
    public final Lazy lazy;

    public LazySerialDescriptor(Thunk thunk) {
        // The thunk is not run here; it is first needed at the first getDelegate call, through
        // lazy.getValue.
        this.lazy = new Lazy(thunk);
    }

    public final SerialDescriptor getDelegate() {
        // Any exception thrown by the thunk surfaces from whichever query method first needs the
        // delegate.
        return (SerialDescriptor) this.lazy.getValue();
    }

    @Override
    public final int getElementIndex(String str) {
        // A null name throws NullPointerException here, before the delegate is ever built.
        str.getClass();
        return getDelegate().getElementIndex(str);
    }

    @Override
    public final SerialDescriptor getElementDescriptor(int i) {
        return getDelegate().getElementDescriptor(i);
    }

    @Override
    public final int getElementsCount() {
        return getDelegate().getElementsCount();
    }

    @Override
    public final String getElementName(int i) {
        return getDelegate().getElementName(i);
    }

    @Override
    public final List getElementAnnotations(int i) {
        return getDelegate().getElementAnnotations(i);
    }

    @Override
    public final FontProvider getKind() {
        return getDelegate().getKind();
    }

    @Override
    public final String getSerialName() {
        return getDelegate().getSerialName();
    }

    @Override
    public final boolean isElementOptional(int i) {
        return getDelegate().isElementOptional(i);
    }
}
