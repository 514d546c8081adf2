/*
 * Calls the bound receiver's execute with the continuation and passes on the suspended marker when
 * it suspends. Otherwise it returns Unit, and any other result is dropped.
 */
package unnamed;

public final class SuspendInvoker extends BoundCallable implements UnaryFunction {
    public SuspendInvoker(int i, Object obj, Class cls, String str, String str2, int i2) {
        super(i, obj, cls, str, str2, i2);
    }

    @Override
    public final Object invoke(Object object) {
        Continuation continuation = (Continuation) object;
        Object result = ((SuspendTarget) this.receiver).execute(continuation);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return UnitValue.INSTANCE;
    }
}
