/*
 * Coroutine body for an install hook that puts a fixed User-Agent header on each outgoing request.
 * invoke builds a fresh instance for each call, captures the request in session, and runs
 * invokeSuspend on it at once. invokeSuspend logs the request target and then sets the header.
 */
package unnamed;

import java.util.List;

public final class UserAgentHeaderLambda extends FlowFunction implements QuaternaryFunction {
    public final String userAgent;
    public OutgoingRequest session;

    public UserAgentHeaderLambda(String userAgent, Continuation continuation) {
        super(4, continuation);
        this.userAgent = userAgent;
    }

    @Override
    public final Object invoke(Object object, Object object2, Object object3, Object object4) {
        InstallScope $this$install = (InstallScope) object;
        OutgoingRequest session = (OutgoingRequest) object2;
        Continuation continuation = (Continuation) object4;
        // A new instance per call keeps session from being shared between requests, because
        // session is a mutable field.
        UserAgentHeaderLambda userAgentHeaderLambda = new UserAgentHeaderLambda(this.userAgent, continuation);
        userAgentHeaderLambda.session = session;
        // The third argument is unused, and the result is always Unit.
        UnitValue unitValue = UnitValue.INSTANCE;
        userAgentHeaderLambda.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoreHelpers.checkResult(obj);
        OutgoingRequest session = this.session;
        HttpLog.logger.info("Adding User-Agent header: agent for " + session.target);
        List list = HeaderLists.DEFAULT;
        // Keyed by the literal "User-Agent", so whatever userAgent holds is the value set for that
        // header.
        session.headers.set("User-Agent", this.userAgent.toString());
        return UnitValue.INSTANCE;
    }
}
