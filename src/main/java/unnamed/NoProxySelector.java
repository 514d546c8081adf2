package unnamed;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

/**
 * Always picks a direct connection. Failures are ignored because there is no proxy to mark as bad.
 */
public final class NoProxySelector extends ProxySelector{
	public static final NoProxySelector INSTANCE = new NoProxySelector();

	@Override
	public final void connectFailed(URI uri, SocketAddress sa, IOException ioe){}

	@Override
	public final List select(URI uri){
		if(uri != null){
			return ListUtils.listOf(Proxy.NO_PROXY);
		}

		// A null uri goes to ArgumentChecks.fail. The null return is reached only if fail returns
		// normally.
		ArgumentChecks.fail("uri must not be null");
		return null;
	}
}
