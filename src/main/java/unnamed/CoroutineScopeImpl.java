/*
 * Holds an owner and a coroutine context, rejects null for either at construction, and reports
 * that context as its own.
 */
package unnamed;

public final class CoroutineScopeImpl implements xu0 {
    public final lr4 owner;
    public final pu0 context;

    public CoroutineScopeImpl(lr4 owner, pu0 context) {
        owner.getClass();
        context.getClass();
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final pu0 getCoroutineContext() {
        return context;
    }
}
