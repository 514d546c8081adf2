/*
 * Adapts a unary function to ReceiverDispatcher, so dispatch passes the receiver straight to it
 * and drops the result.
 */
package unnamed;

public final class InvokeAdapter extends NodeBase implements ReceiverDispatcher {
    public final CallableBase callback;

    public InvokeAdapter(UnaryFunction function) {
        // The function must also be a CallableBase.
        this.callback = (CallableBase) function;
    }

    @Override
    public final void dispatch(PropertyReceiver receiver) {
        ((UnaryFunction) callback).invoke(receiver);
    }
}
