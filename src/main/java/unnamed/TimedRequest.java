/*
 * Request base that passes the value 1 to its superclass and also keeps a deadline taken from the
 * last constructor argument.
 */
package unnamed;

public abstract class TimedRequest extends BaseRequest {

    public final long deadline;

    public TimedRequest(RequestContext requestContext, DataSpec dataSpec, RequestOptions requestOptions, int i, Object obj, long j, long j2, long j3) {
        super(requestContext, dataSpec, 1, requestOptions, i, obj, j, j2);
        requestOptions.getClass();
        deadline = j3;
    }
}
