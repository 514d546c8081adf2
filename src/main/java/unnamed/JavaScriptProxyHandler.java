/*
 * InvocationHandler for Java proxies backed by a JavaScript object, sending each call to one of
 * three static helpers picked by kind. Kinds 0 and 1 wrap another InvocationHandler and pass it to
 * JavaScriptObject.b or to QuackContext.H. Kind 2 is set only by the QuackContext constructor and
 * passes that context to QuackContext.i.
 */
package unnamed;

import com.koushikdutta.quack.JavaScriptObject;
import com.koushikdutta.quack.QuackContext;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class JavaScriptProxyHandler implements InvocationHandler {
    /**
     * Holds an InvocationHandler for kinds 0 and 1 and a QuackContext for kind 2.
     */
    public final Object handler;
    public final JavaScriptObject object;
    public final int kind;

    /**
     * i is expected to be 0 or 1 here, because the default branch casts handler to QuackContext.
     */
    public JavaScriptProxyHandler(JavaScriptObject object, InvocationHandler invocationHandler, int i) {
        this.kind = i;
        this.object = object;
        this.handler = invocationHandler;
    }

    public JavaScriptProxyHandler(QuackContext quackContext, JavaScriptObject object) {
        this.kind = 2;
        this.handler = quackContext;
        this.object = object;
    }

    @Override
    public final Object invoke(Object obj, Method method, Object[] objArr) throws Throwable {
        switch (kind) {
            case 0: {
                InvocationHandler invocationHandler = (InvocationHandler) handler;
                return JavaScriptObject.b(object, invocationHandler, obj, method, objArr);
            }
            case 1: {
                InvocationHandler invocationHandler = (InvocationHandler) handler;
                return QuackContext.H(object, invocationHandler, obj, method, objArr);
            }
            default:
                return QuackContext.i((QuackContext) handler, object, obj, method, objArr);
        }
    }
}
