/*
 * Wraps Android and java.net networking calls made for one library tag, checking
 * NetworkBridge.isNetworkEnabled(NETWORK_LIB) before each call except the page-finished hook. When
 * the check fails, lookups return null, false or an empty array, stream, socket and DNS calls
 * throw (IOException, SocketException or UnknownHostException), and WebView loads are skipped.
 * Calls that perform a request take a start time before the underlying call and pass it with the
 * URL to NetworkBridge.monitorRequest afterwards. urlConnectionGetInputStream and
 * httpUrlConnectionDisconnect share the map NetworkBridge.b keyed by connection: the first adds an
 * entry, the second removes it, so disconnect must go through this class for the entry to be
 * dropped.
 */
package com.safedk.android.internal.partials;

import android.annotation.TargetApi;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.WebView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.f;
import com.safedk.android.utils.Logger;
import com.safedk.android.utils.g;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import javax.net.SocketFactory;

public class IQzoneNetworkBridge {
    /**
     * Library tag under which these calls are gated, timed and tagged; changing it changes which
     * gate decision and which records apply.
     */
    private static final String NETWORK_LIB = "com.IQzone";
    // Connectivity Manager
    public static NetworkInfo connectivityManagerGetActiveNetworkInfo(ConnectivityManager connectivityManager) {
        Logger.d("IQzoneNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/IQzoneNetworkBridge;->connectivityManagerGetActiveNetworkInfo(Landroid/net/ConnectivityManager;)Landroid/net/NetworkInfo;");

        // When blocked, null is returned, which callers already treat as having no active network.
        return NetworkBridge.isNetworkEnabled(NETWORK_LIB)?
                connectivityManager.getActiveNetworkInfo():null;
    }

    // Network info
    public static boolean networkInfoIsConnected(NetworkInfo networkInfo) {
        Logger.d("IQzoneNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/IQzoneNetworkBridge;->networkInfoIsConnected(Landroid/net/NetworkInfo;)Z");

        // When blocked the result is false, so the caller sees a disconnected network; networkInfo
        // is only dereferenced when allowed, so a null argument does not throw while blocked.
        return NetworkBridge.isNetworkEnabled(NETWORK_LIB)?
                networkInfo.isConnected():false;
    }

    public static boolean networkInfoIsConnectedOrConnecting(NetworkInfo networkInfo) {
        Logger.d("IQzoneNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/IQzoneNetworkBridge;->networkInfoIsConnectedOrConnecting(Landroid/net/NetworkInfo;)Z");

        // Same gate as networkInfoIsConnected: blocked reads as neither connected nor connecting.
        return NetworkBridge.isNetworkEnabled(NETWORK_LIB)?
                networkInfo.isConnectedOrConnecting():false;
    }


    /**
     * Overload taking a legacy network type constant; the gate and null result match the
     * Network-based overload below.
     */
    public static NetworkInfo connectivityManagerGetNetworkInfo(ConnectivityManager connectivityManager, int networkType) {
        Logger.d("IQzoneNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/IQzoneNetworkBridge;->connectivityManagerGetNetworkInfo(Landroid/net/ConnectivityManager;I)Landroid/net/NetworkInfo;");

        return NetworkBridge.isNetworkEnabled(NETWORK_LIB)?
                connectivityManager.getNetworkInfo(networkType):null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static NetworkInfo connectivityManagerGetNetworkInfo(ConnectivityManager connectivityManager, Network network) {
        Logger.d("IQzoneNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/IQzoneNetworkBridge;->connectivityManagerGetNetworkInfo(Landroid/net/ConnectivityManager;Landroid/net/Network;)Landroid/net/NetworkInfo;");

        return NetworkBridge.isNetworkEnabled(NETWORK_LIB)?
                connectivityManager.getNetworkInfo(network):null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Network[] connectivityManagerGetAllNetworks(ConnectivityManager connectivityManager) {
        Logger.d("IQzoneNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/IQzoneNetworkBridge;->connectivityManagerGetAllNetworks(Landroid/net/ConnectivityManager;)[Landroid/net/Network;");

        // When blocked, an empty array is returned instead of null, so loops over the result
        // simply run zero times.
        return NetworkBridge.isNetworkEnabled(NETWORK_LIB)?
                connectivityManager.getAllNetworks():new Network[0];
    }


    // URL
    public static InputStream urlOpenStream(URL url) throws IOException {
        Logger.d("IQzoneNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/IQzoneNetworkBridge;->urlOpenStream(Ljava/net/URL;)Ljava/io/InputStream;");

        if(!NetworkBridge.isNetworkEnabled(NETWORK_LIB)) {
            throw new IOException("Network access denied.");
        }
        // The start time is taken before openStream, so the span given to monitorRequest covers
        // opening the connection and getting the stream.
        long start = System.currentTimeMillis();
        InputStream is = url.openStream();
        // Runs only if openStream returned; when it throws, nothing is recorded for the request.
        NetworkBridge.monitorRequest(NETWORK_LIB, start, url.toString());
        return is;
    }

    public static URLConnection urlOpenConnection(URL url) throws IOException {
        Logger.d("IQzoneNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/IQzoneNetworkBridge;->urlOpenConnection(Ljava/net/URL;)Ljava/net/URLConnection;");

        if(!NetworkBridge.isNetworkEnabled(NETWORK_LIB)) {
            throw new IOException("Network access denied.");
        }
        // The connection is not timed here; time is recorded later by the connect, stream or
        // response-code wrappers.
        return url.openConnection();
    }

    public static void urlConnectionConnect(URLConnection urlConnection) throws IOException {
        Logger.d("IQzoneNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/IQzoneNetworkBridge;->urlConnectionConnect(Ljava/net/URLConnection;)V");

        if(!NetworkBridge.isNetworkEnabled(NETWORK_LIB)) {
            throw new IOException("Network access denied.");
        }
        long start = System.currentTimeMillis();
        // If connect throws, monitorRequest is not reached and the attempt is not recorded.
        urlConnection.connect();
        NetworkBridge.monitorRequest(NETWORK_LIB, start, urlConnection.getURL().toString());
    }

    public static OutputStream urlConnectionGetOutputStream(URLConnection urlConnection) throws IOException {
        Logger.d("IQzoneNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/IQzoneNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");

        if(!NetworkBridge.isNetworkEnabled(NETWORK_LIB)) {
            throw new IOException("Network access denied.");
        }
        long start = System.currentTimeMillis();
        boolean connected = (Boolean)
                g.a(urlConnection, "connected");
        // The stream is fetched before the URL is read, so a failing getOutputStream leaves the
        // request unrecorded.
        OutputStream os = urlConnection.getOutputStream();
        // tag as creative request
        String url = urlConnection.getURL().toString();
        // The stream returned by CreativeInfoManager.a replaces os, so the caller writes through
        // whatever that call hands back.
        os = CreativeInfoManager.a(NETWORK_LIB, url , os);

        NetworkBridge.monitorRequest(NETWORK_LIB, start, url);
        return os;
    }

    public static InputStream urlConnectionGetInputStream(URLConnection urlConnection) throws IOException {
        Logger.d("IQzoneNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/IQzoneNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");

        if(!NetworkBridge.isNetworkEnabled(NETWORK_LIB)) {
            throw new IOException("Network access denied.");
        }
        long start = System.currentTimeMillis();

        String url = urlConnection.getURL().toString();
        // Headers are read before getInputStream; on an HttpURLConnection this already sends the
        // request, so the timed span includes the round trip.
        Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
        InputStream is = urlConnection.getInputStream();
        // tag as creative request
        is = CreativeInfoManager.a(NETWORK_LIB, url, is, headerFields);

        NetworkBridge.monitorRequest(NETWORK_LIB, start, url);

        // Only when the connection is HTTP and the returned stream is an f is the pair stored in
        // NetworkBridge.b; otherwise no entry exists and httpUrlConnectionDisconnect finds null
        // and skips the stream call.
        if (urlConnection instanceof HttpURLConnection && is instanceof f) {
            Logger.d("SafeDKNetwork","following HttpURLConnection:"+urlConnection+" and stream: "+is);
            f stream = (f)is;
            HttpURLConnection urlConnection1 = (HttpURLConnection) urlConnection;
            NetworkBridge.b.put(urlConnection1,stream);
            stream.a(urlConnection1);
        }

        return is;
    }

    // HTTP URL Connection
    public static void httpUrlConnectionDisconnect(HttpURLConnection connection) {
        Logger.d("IQzoneNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/IQzoneNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");

        // When blocked, the whole body is skipped: the connection is not disconnected and any
        // entry in NetworkBridge.b stays.
        if(NetworkBridge.isNetworkEnabled(NETWORK_LIB)) {
            try {
                // remove both looks up and drops the entry, so a second disconnect of the same
                // connection finds null.
                f stream = NetworkBridge.b.remove(connection);
                if (stream != null) {
                    stream.a();
                }
            }catch (Throwable t) {
            }
            connection.disconnect();
        }
    }

    public static int httpUrlConnectionGetResponseCode(HttpURLConnection connection) throws IOException {
        Logger.d("IQzoneNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/IQzoneNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");

        if(!NetworkBridge.isNetworkEnabled(NETWORK_LIB)) {
            throw new IOException("Network access denied.");
        }
        long start = System.currentTimeMillis();
        // If getResponseCode throws, neither monitorRequest nor the creative tagging below runs.
        int code = connection.getResponseCode();

        String url = connection.getURL().toString();

        NetworkBridge.monitorRequest(NETWORK_LIB, start, url);
        // tag as creative response
        CreativeInfoManager.a(NETWORK_LIB, url);
        return code;
    }


    // Socket Factory
    public static Socket socketFactoryCreateSocket(SocketFactory socketFactory) throws IOException {
        Logger.d("IQzoneNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/IQzoneNetworkBridge;->socketFactoryCreateSocket(Ljavax/net/SocketFactory;)Ljava/net/Socket;");

        if(!NetworkBridge.isNetworkEnabled(NETWORK_LIB)) {
            throw new IOException("Network access denied");
        }
        // The socket is returned unconnected and is not timed; socketConnect applies the gate
        // again when it connects.
        return socketFactory.createSocket();
    }

    // Socket
    public static void socketConnect(Socket socket, SocketAddress remoteAddr, int timeout) throws IOException {
        Logger.d("IQzoneNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/IQzoneNetworkBridge;->socketConnect(Ljava/net/Socket;Ljava/net/SocketAddress;I)V");

        if(!NetworkBridge.isNetworkEnabled(NETWORK_LIB)) {
            throw new IOException("Network access denied.");
        }
        // The timeout is passed unchanged in milliseconds; per Socket.connect, 0 means wait
        // without limit.
        socket.connect(remoteAddr, timeout);
    }

    public static InputStream socketGetInputStream(Socket socket) throws IOException {
        Logger.d("IQzoneNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/IQzoneNetworkBridge;->socketGetInputStream(Ljava/net/Socket;)Ljava/io/InputStream;");

        if(!NetworkBridge.isNetworkEnabled(NETWORK_LIB)) {
            throw new IOException("Network access denied.");
        }
        // Only stream access is gated here; the socket stays connected even when access is denied.
        return socket.getInputStream();
    }

    public static OutputStream socketGetOutputStream(Socket socket) throws IOException {
        Logger.d("IQzoneNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/IQzoneNetworkBridge;->socketGetOutputStream(Ljava/net/Socket;)Ljava/io/OutputStream;");

        if(!NetworkBridge.isNetworkEnabled(NETWORK_LIB)) {
            throw new IOException("Network access denied.");
        }
        return  socket.getOutputStream();
    }

    // Datagram Socket
    public static DatagramSocket datagramSocketCtor() throws SocketException {
        Logger.d("IQzoneNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/IQzoneNetworkBridge;->datagramSocketCtor()Ljava/net/DatagramSocket;");

        if(!NetworkBridge.isNetworkEnabled(NETWORK_LIB)) {
            // SocketException matches what the DatagramSocket constructor itself declares, so
            // callers need no extra catch clause.
            throw new SocketException("Network access denied.");
        }
        return new DatagramSocket();
    }

    public static InetAddress getByName(String host) throws UnknownHostException {
        Logger.d("IQzoneNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/IQzoneNetworkBridge;->getByName(Ljava/lang/String;)Ljava/net/InetAddress;");

        if(!NetworkBridge.isNetworkEnabled(NETWORK_LIB)) {
            // Thrown with no host in the message, so a blocked lookup looks like an unresolved
            // name.
            throw new UnknownHostException();
        }
        return InetAddress.getByName(host);
    }

    // Webview
    public static void webviewLoadUrl(WebView webview, String url) {
        Logger.d("IQzoneNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/IQzoneNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");

        // When blocked, the load is silently skipped and nothing is logged or recorded.
        if(NetworkBridge.isNetworkEnabled(NETWORK_LIB)) {
            logd("webviewLoadUrl. url: "+ url);

            // The request is logged before loadUrl so it is captured even if loading fails.
            NetworkBridge.logWebviewLoadURLRequest(webview, url);

            webview.loadUrl(url);
        }
    }

    public static void webviewLoadDataWithBaseURL(WebView webview, String baseUrl,
                                                  String data, String mimeType,
                                                  String encoding, String historyUrl) {
        Logger.d("IQzoneNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/IQzoneNetworkBridge;->webviewLoadDataWithBaseURL(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");

        if(NetworkBridge.isNetworkEnabled(NETWORK_LIB)) {
            // tag as creative
            CreativeInfoManager.a(baseUrl, data, webview.toString(), NETWORK_LIB);
            // Tagging happens first, so the data is recorded before the WebView renders it.
            webview.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    public static void webViewOnPageFinished(WebView webview, String url) {
        Logger.d("IQzoneNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/IQzoneNetworkBridge;->webViewOnPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");

        // Not gated: page-finished events are recorded whether or not network access is enabled.
        NetworkBridge.logWebviewPageFinished(webview, url, NETWORK_LIB);
    }


    // Logging
    private static void logd(String message) {
        // Uses the same "SafeDKNetwork" tag as the connection-tracking log in
        // urlConnectionGetInputStream.
        Logger.d("SafeDKNetwork", message);
    }

}
