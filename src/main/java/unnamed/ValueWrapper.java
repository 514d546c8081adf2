package unnamed;

/**
 * Adds no behavior; it only gives BoxedValue its own concrete type.
 */
public final class ValueWrapper extends BoxedValue {
    public ValueWrapper(Object obj) {
        super(obj);
    }
}
