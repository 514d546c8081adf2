/*
 * Resolves a value by delegating to the inherited awaitResult with the caller's continuation; the
 * constructor passes context and active flag to CoroutineBase.
 */
package unnamed;

public class OptionalValueResolver extends CoroutineBase implements ValueResolver {
    @Override // unnamed.ValueResolver
    public final Object resolve(Continuation document) {
        return awaitResult(document);
    }

    public OptionalValueResolver(CoroutineContextHolder context, boolean active) {
        super(context, active);
    }
}
