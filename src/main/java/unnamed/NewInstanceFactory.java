/*
 * No-argument function object whose invoke() builds a fresh gs0 on each call; INSTANCE describes
 * it to w42 as gs0's no-argument constructor.
 */
package unnamed;

public final class NewInstanceFactory extends w42 implements c42 {
    public static final NewInstanceFactory INSTANCE = new NewInstanceFactory(0, gs0.class, "<init>", "<init>()V", 0);

    public NewInstanceFactory(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke() {
        return new gs0();
    }
}
