/*
 * configure(Context) builds one TLSv1.2 socket factory and keeps it in a static field;
 * configure(HttpURLConnection) first makes sure it exists, then installs it on HTTPS connections
 * only.
 */
package com.obnedor.line2.security;

import android.content.Context;

import com.obnedor.line2.util.FileLogger;

import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Sets up TLS for the app's own HTTPS connections: the socket factory is made once at start-up
 * and given to each connection that asks for it.
 */
public final class TlsConfigurer {
    private static SSLSocketFactory socketFactory;

    /**
     * The context is never read, which lets the connection overload pass null.
     */
    public static synchronized void configure(Context context) {
        if (socketFactory == null) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                // The null arguments select the platform's default key managers, trust managers
                // and random source.
                sslContext.init(null, null, null);
                socketFactory = sslContext.getSocketFactory();
            } catch (GeneralSecurityException e) {
                // On failure the field stays null, so every later call tries again and connections
                // keep their default factory.
                FileLogger.logThrowable("Unable to set up TLS", e);
            }
        }
    }

    public static void configure(HttpURLConnection connection) {
        configure((Context) null);
        if (socketFactory != null && connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
        }
    }
}
