package com.norvivik.solvelia.common.util;

import com.loopj.android.http.AsyncHttpClient;
import com.squareup.okhttp.OkHttpClient;

import org.apache.http.conn.ssl.AbstractVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManagerFactory;

import timber.log.Timber;

/**
 * Sets up HTTPS on a client: it trusts only the given server certificates and presents the client
 * key from a PKCS#12 file. A client whose setup fails keeps its default HTTPS settings. The
 * streams are closed.
 */
public class HttpsDelegate {

    /** Password of the PKCS#12 client key file. */
    private static final String CLIENT_KEY_PASSWORD = "";

    /**
     * @param host the server's host name, accepted even where the certificate's names do not match
     */
    public void setCertificates(AsyncHttpClient client, InputStream[] certificates, InputStream clientKey,
                                final String host) {
        try {
            SSLSocketFactory factory = new SSLSocketFactory(sslContext(certificates, clientKey));
            factory.setHostnameVerifier(new AbstractVerifier() {
                @Override public void verify(String hostname, String[] cns, String[] subjectAlts)
                        throws SSLException {
                    if (!hostname.equalsIgnoreCase(host)) {
                        verify(hostname, cns, subjectAlts, true);
                    }
                }
            });
            client.setSSLSocketFactory(factory);
        } catch (Exception e) {
            Timber.e(e, "Fail to set certificates");
        }
    }

    public void setCertificates(OkHttpClient client, InputStream[] certificates, InputStream clientKey,
                                String host) {
        try {
            client.setSslSocketFactory(sslContext(certificates, clientKey).getSocketFactory());
        } catch (Exception e) {
            Timber.e(e, "Fail to set certificates");
        }
    }

    private static SSLContext sslContext(InputStream[] certificates, InputStream clientKey) throws Exception {
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        trustStore.load(null, null);
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        for (int i = 0; i < certificates.length; i++) {
            try {
                Certificate certificate = certificateFactory.generateCertificate(certificates[i]);
                trustStore.setCertificateEntry("server" + i, certificate);
            } catch (Exception e) {
                for (int j = i + 1; j < certificates.length; j++) {
                    IoUtils.close(certificates[j]);
                }
                IoUtils.close(clientKey);
                throw e;
            } finally {
                IoUtils.close(certificates[i]);
            }
        }
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(trustStore);

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try {
            keyStore.load(clientKey, CLIENT_KEY_PASSWORD.toCharArray());
        } finally {
            IoUtils.close(clientKey);
        }
        KeyManagerFactory keyManagerFactory =
                KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, CLIENT_KEY_PASSWORD.toCharArray());

        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
        return sslContext;
    }
}
