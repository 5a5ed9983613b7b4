package com.prinevel.aitoolbox.common.utils;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpsSSLSocketFactory extends SSLSocketFactory {

    /**
     * Created when the object is built, before either constructor body runs, so the
     * NoSuchAlgorithmException from getInstance surfaces through both constructors.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public HttpsSSLSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        // The parent still gets the trust store, but both createSocket overrides take their
        // sockets from sslContext, not from the parent.
        super(truststore);

        // Use the platform's default trust managers so server certificates are validated
        sslContext.init(null, null, null);
    }

    public HttpsSSLSocketFactory(SSLContext context)throws KeyManagementException, NoSuchAlgorithmException,
            KeyStoreException, UnrecoverableKeyException {
        // The parent constructor needs a KeyStore argument; null is passed because sockets come
        // only from the supplied context.
        super((KeyStore) null);
        sslContext = context;
    }

    /**
     * Covers layered sockets over an existing connection, such as a proxy tunnel; autoClose decides
     * whether closing the TLS socket also closes the wrapped one. The host name is checked against
     * the certificate here, as connectSocket does for direct connections.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException, UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
