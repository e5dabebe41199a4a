/*
 * Sets process-wide defaults for HttpsURLConnection: a socket factory from a new SSLContext with
 * default key and trust managers, and a hostname verifier that delegates to whatever verifier was
 * the default before.
 */
package com.jd.jxj.util;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class SslUtils {

    public static void installPlatformTrust() {
        SSLSocketFactory socketFactory = createSocketFactory();
        // If the context cannot be created, the existing default socket factory stays in place.
        if (socketFactory != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory);
        }
        HttpsURLConnection.setDefaultHostnameVerifier(new PlatformHostnameVerifier());
    }

    public static SSLSocketFactory createSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null key and trust managers make the context use the installed providers' default
            // managers.
            sslContext.init(null, null, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static class PlatformHostnameVerifier implements HostnameVerifier {
        /**
         * Captured when the nested class first loads, which in installPlatformTrust happens while
         * the instance is built and before it becomes the default, so this holds the previous
         * verifier and verify never calls itself.
         */
        private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return PLATFORM_VERIFIER.verify(hostname, session);
        }
    }

}
