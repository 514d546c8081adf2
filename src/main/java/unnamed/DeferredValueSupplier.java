/*
 * Produces a value on demand from a stored int, with the kind of value fixed at construction.
 */
package unnamed;

import io.cloudx.sdk.internal.renderer.vast.VastMacros;

public final class DeferredValueSupplier implements Thunk {
    public final int kind;
    public final int argument;

    /**
     * The parameter order is argument first, then kind.
     */
    public DeferredValueSupplier(int argument, int kind) {
        this.kind = kind;
        this.argument = argument;
    }

    @Override // unnamed.Thunk
    public final Object invoke() {
        // Kind 0 passes the argument to VastMacros.a. Kind 1 and every other kind wrap it in a
        // mutable state with StatePolicy.POLICY.
        switch (this.kind) {
            case 0:
                return VastMacros.a(this.argument);
            case 1:
                return ScaleCalculator.mutableStateOf(this.argument, StatePolicy.POLICY);
            default:
                return ScaleCalculator.mutableStateOf(this.argument, StatePolicy.POLICY);
        }
    }
}
