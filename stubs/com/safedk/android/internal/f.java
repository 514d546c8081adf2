// Stand-in for SafeDK (an ad-SDK monitor that can't be had here): a response stream that its
// brand-safety scan watches; that scan is not here, so nothing makes one.
package com.safedk.android.internal;

import java.io.InputStream;
import java.net.HttpURLConnection;

public abstract class f extends InputStream {
    /** Starts watching the stream of this connection. */
    public abstract void a(HttpURLConnection connection);

    /** The connection has disconnected. */
    public abstract void a();
}
