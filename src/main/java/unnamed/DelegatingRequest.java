/*
 * Wraps another HttpRequestView and answers each getter by calling the same getter on the wrapped
 * request. Each getter switches on kind, but both branches make the same call, so the result is
 * identical for every kind value.
 */
package unnamed;

public final class DelegatingRequest implements HttpRequestView {

    /**
     * Set from the constructor's last argument; case 0 and every other value lead to the same
     * delegate call.
     */
    public final int kind;

    /**
     * Receives every getter call; it is not null-checked, so a null delegate fails on the first
     * getter.
     */
    public final HttpRequestView delegate;

    public DelegatingRequest(HttpClientConfig client, HttpRequestView delegate, int i) {
        this.kind = i;
        this.delegate = delegate;
    }

    @Override
    public final HttpMethod getMethod() {
        switch (this.kind) {
            case 0:
                return delegate.getMethod();
            default:
                return delegate.getMethod();
        }
    }

    @Override
    public final RequestUrl getUrl() {
        switch (this.kind) {
            case 0:
                return delegate.getUrl();
            default:
                return delegate.getUrl();
        }
    }

    @Override
    public final RequestAttributes getAttributes() {
        switch (this.kind) {
            case 0:
                return delegate.getAttributes();
            default:
                return delegate.getAttributes();
        }
    }

    @Override
    public final RequestBody getBody() {
        switch (this.kind) {
            case 0:
                return delegate.getBody();
            default:
                return delegate.getBody();
        }
    }

    @Override
    public final CoroutineContextHolder getCoroutineContext() {
        switch (this.kind) {
            case 0:
                return delegate.getCoroutineContext();
            default:
                return delegate.getCoroutineContext();
        }
    }

}
