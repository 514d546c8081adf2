/*
 * Wraps the platform's default SSL socket factory. Every createSocket overload delegates to it and
 * passes the new socket through configure, which limits the enabled protocols to supported ones
 * whose names do not begin with "SSL". Cipher-suite queries are forwarded unchanged.
 */
package com.zenlebex.vrv.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class CompatSocketFactory extends SSLSocketFactory {

    private SSLSocketFactory sslSocketFactory;

    public CompatSocketFactory(){
        // Uses the factory that HttpsURLConnection would use, and falls back to the JSSE default
        // only if that returns null.
        sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        if (sslSocketFactory == null) {
            sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
    }

    private Socket configure(Socket socket){
        // Sockets that are not SSLSocket instances are returned without changes.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            List<String> protocols = new ArrayList<>();
            for (String protocol : sslSocket.getSupportedProtocols()) {
                // A name such as "SSLv3" is dropped, while "TLSv1.2" is kept.
                if (!protocol.startsWith("SSL")) {
                    protocols.add(protocol);
                }
            }
            // If every supported protocol starts with "SSL", the socket keeps its current enabled
            // set instead of receiving an empty array.
            if (!protocols.isEmpty()) {
                sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
            }
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return sslSocketFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return sslSocketFactory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers SSL over the already connected socket s. The autoClose flag decides whether
        // closing the new socket also closes s.
        return configure(sslSocketFactory.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return configure(sslSocketFactory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return configure(sslSocketFactory.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return configure(sslSocketFactory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port,
                               InetAddress localAddress, int localPort) throws IOException {
        return configure(sslSocketFactory.createSocket(address, port, localAddress, localPort));
    }
}
