/*
 * Builds the scheme registry before the superclass constructor runs and hands it to
 * AsyncHttpClient. Plain sockets serve http on port 80, and HttpsSSLSocketFactory serves https on
 * port 443, given a key store loaded from nothing.
 */
package com.prinevel.aitoolbox.common.utils;

import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;

import java.security.KeyStore;

/**
 * An AsyncHttpClient whose https connections go through HttpsSSLSocketFactory.
 */
public class HttpsAsyncHttpClient extends AsyncHttpClient {

    public HttpsAsyncHttpClient() {
        super(createSchemeRegistry());
    }

    /**
     * Static because it runs as the argument to super(...), before the instance exists.
     */
    private static SchemeRegistry createSchemeRegistry() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", new HttpsSSLSocketFactory(trustStore), 443));
            return registry;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
