/*
 * Opens HttpURLConnections for the SDK's calls. The auto methods pick the HTTPS path by URL
 * prefix, and both paths open through openConnection, then setupConnection applies the cookie
 * policy, timeouts and User-Agent, and the GET and POST variants set the method and direction. On
 * API 19 and lower, HTTPS connections get a CompatSocketFactory. openConnection throws IOException
 * for app-analytics calls when a system HTTP proxy is set and the default configuration does not
 * allow proxied analytics data.
 */
package com.zenlebex.vrv;

import android.os.Build;
import android.text.TextUtils;

import com.zenlebex.utils.Logger;
import com.zenlebex.vrv.config.ConfigurationRequest;
import com.zenlebex.vrv.ssl.CompatSocketFactory;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class ConnectionHelper
{
    /**
     * These flags travel in ConnectionParams.proxyFlag to name the kind of call; in openConnection
     * only APP_ANALYTICS_FLAG and SUPP_DATA_FLAG change behaviour.
     */
    public static final int ADCEL_FLAG = 2;
    public static final int AD_TRACK_FLAG = 7;
    public static final int APP_ANALYTICS_FLAG = 8;
    public static final int CONFIG_CALL_FLAG = 1;
    private static final int DEFAULT_TIMEOUT_MS = 30000;
    public static final int EXPAND_AD_FLAG = 4;
    public static final int JS_EXCEPTION_FLAG = 3;
    public static final int MRAID_DOWNLOAD_FLAG = 5;
    public static final int SUPP_DATA_FLAG = 0;
    private static final String TAG = ConnectionHelper.class.getSimpleName();
    public static final int VERSION_CHECK_FLAG = 6;

    public static HttpURLConnection createAutoGetConnection( String url,  ConnectionParams params)
            throws IOException
    {
        // The prefix check is case-sensitive, so an upper-case scheme takes the plain path.
        if (url.startsWith("https://")) {
            return createSecureGet(url, params);
        }
        return createGetConnection(url, params);
    }

    public static HttpURLConnection createAutoPostConnection( String url,  ConnectionParams params)
            throws IOException
    {
        if (url.startsWith("https://")) {
            return createSecurePost(url, params);
        }
        return createPostConnection(url, params);
    }

    private static HttpURLConnection createConnection( String url,  ConnectionParams params)
            throws IOException
    {
        // The cast throws ClassCastException if the URL's scheme does not give an HTTP connection.
        HttpURLConnection connection = (HttpURLConnection)openConnection(new URL(url), params.proxyFlag);
        setupConnection(connection, params);
        return connection;
    }

    public static HttpURLConnection createGetConnection( String url,  ConnectionParams params)
            throws IOException
    {
        HttpURLConnection connection = createConnection(url, params);
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        return connection;
    }

    public static HttpURLConnection createPostConnection( String url,  ConnectionParams params)
            throws IOException
    {
        HttpURLConnection connection = createConnection(url, params);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        return connection;
    }

    private static HttpsURLConnection createSecureConnection( String url,  ConnectionParams params)
            throws IOException
    {
        HttpsURLConnection connection = (HttpsURLConnection)openConnection(new URL(url), params.proxyFlag);
        // Only API 19 or lower gets the CompatSocketFactory; if creating or setting it fails, the
        // platform default stays in place and the error is only logged.
        if (Build.VERSION.SDK_INT <= 19) {
            try
            {
                connection.setSSLSocketFactory(new CompatSocketFactory());
            }
            catch (Exception e)
            {
                Logger.d(TAG, "cannot set SSLSocketFactory\n" + e.getMessage());
            }
        }
        setupConnection(connection, params);
        return connection;
    }

    public static HttpURLConnection createSecureGet( String url,  ConnectionParams params)
            throws IOException
    {
        HttpsURLConnection connection = createSecureConnection(url, params);
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        return connection;
    }

    public static HttpsURLConnection createSecurePost( String url,  ConnectionParams params)
            throws IOException
    {
        HttpsURLConnection connection = createSecureConnection(url, params);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        return connection;
    }

    static boolean disallowAppAnalytics( int flag)
    {
        // Each call builds a new ConfigurationRequest to read the default configuration.
        return (APP_ANALYTICS_FLAG == flag) && (isProxy()) && (!new ConfigurationRequest().getDefaultConfiguration().getAnalyticsAppDetailsConfig().isProxyData());
    }

    static boolean disallowSupplementalData( int flag)
    {
        return (SUPP_DATA_FLAG == flag) && (isProxy()) && (!new ConfigurationRequest().getDefaultConfiguration().getSupplementalDataConfig().isProxyData());
    }

    /**
     * 0 falls through to ACCEPT_ALL after the switch, 1 gives ACCEPT_NONE, and 2 or any unknown
     * value gives ACCEPT_ORIGINAL_SERVER.
     */
    private static java.net.CookiePolicy getCookiePolicy( int policy)
    {
        switch (policy)
        {
            default:
                return java.net.CookiePolicy.ACCEPT_ORIGINAL_SERVER;
            case 2:
                return java.net.CookiePolicy.ACCEPT_ORIGINAL_SERVER;
            case 1:
                return java.net.CookiePolicy.ACCEPT_NONE;
            case 0:
        }
        return java.net.CookiePolicy.ACCEPT_ALL;
    }

    /**
     * Any exception from the connection becomes null, the same result as a missing header.
     */
    public static String getHeaderField( URLConnection connection,  String name)
    {
        try
        {
            String value = connection.getHeaderField(name);
            return value;
        }
        catch (Exception e) {}
        return null;
    }

    /**
     * Returns true for every flag, so openConnection never takes the Proxy.NO_PROXY branch.
     */
    static boolean isFlagSet( int flag)
    {
        return true;
    }

    public static boolean isProxy()
    {
        // A proxy counts as set when the http.proxyHost system property is non-empty.
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }

    public static URLConnection openConnection( URL url,  int flag)
            throws IOException
    {
        // Analytics calls are refused before any connection is opened.
        if (disallowAppAnalytics(flag)) {
            throw new IOException();
        }
        if (!isFlagSet(flag)) {
            try
            {
                return url.openConnection(Proxy.NO_PROXY);
            }
            catch (Exception e)
            {
                // This is reached only when the direct open fails: supplemental-data calls then
                // fail, and other calls fall back to the default openConnection.
                if (disallowSupplementalData(flag)) {
                    throw new IOException();
                }
            }
        }
        return url.openConnection();
    }

    private static void setupConnection( HttpURLConnection connection,  ConnectionParams params)
    {
        java.net.CookiePolicy cookiePolicy = getCookiePolicy(params.cookiePolicy);

        // The process-wide CookieHandler is installed on first use, and its policy is replaced on
        // every connection, so the most recent caller's policy applies to all connections that
        // share it.
        java.net.CookieHandler defaultHandler = java.net.CookieHandler.getDefault();
        if (defaultHandler == null) {
            defaultHandler = new CookieManager();
            java.net.CookieHandler.setDefault(defaultHandler);
        }
        if (defaultHandler instanceof CookieManager)
            ((CookieManager) defaultHandler).setCookiePolicy(cookiePolicy);
        // One value serves as both the connect and the read timeout, 30000 ms unless changed.
        int timeout = params.timeout;
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestProperty("User-Agent", Utils.getCurrentUserAgent());

        return;
    }

    public static class ConnectionParams
    {
        public int cookiePolicy;
        public int proxyFlag;
        public int timeout = DEFAULT_TIMEOUT_MS;

        /**
         * Cookie policy 2 keeps cookies from the original server only; proxyFlag -1 matches none
         * of the named flags.
         */
        public ConnectionParams()
        {
            this.cookiePolicy = 2;
            this.proxyFlag = -1;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public static @interface CookiePolicyDef {}

    /**
     * These are the values that getCookiePolicy maps.
     */
    public static final class CookiePolicy
    {
        public static final int ACCEPT_ALL = 0;
        public static final int ACCEPT_NONE = 1;
        public static final int ACCEPT_ORIGINAL_SERVER = 2;
    }
}
