/*
 * Supplies the sockets for the https scheme that SolrozaApiService registers. When it is
 * constructed with an SSLContext, it creates both unconnected and layered sockets from that
 * context's socket factory. When it is constructed with a truststore, sslContext stays null and
 * every call falls through to the parent implementation.
 */
package de.solroza.advantextab_920.api;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Klasse zur Erzeugung der SSl Sockets für die HttpConnection
 * 
 *
 */
public class SolrozaSSLSocketFactory extends SSLSocketFactory {
    /**
     * Null for the truststore constructor, and this null value is what selects the parent's
     * behaviour in both createSocket methods.
     */
    SSLContext sslContext;

    public SolrozaSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);
    }

    public SolrozaSSLSocketFactory(SSLContext context) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException {
        // The cast selects the KeyStore overload of the parent constructor. The parent's own setup
        // is bypassed later whenever sslContext is set.
        super((KeyStore) null);
        this.sslContext = context;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
            UnknownHostException {
        // Layered sockets wrap an existing plain socket, for example when a connection is
        // tunnelled through a proxy.
        if (sslContext == null)
            return super.createSocket(socket, host, port, autoClose);
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        // Used for sockets that the connection manager connects itself.
        if (sslContext == null)
            return super.createSocket();
        return sslContext.getSocketFactory().createSocket();
    }
}
