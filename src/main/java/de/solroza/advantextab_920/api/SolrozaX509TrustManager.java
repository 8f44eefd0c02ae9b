package de.solroza.advantextab_920.api;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust Manager für die https Verbindung zum eigenen Server.
 *
 * Die vorgelegte Kette wird wie bei jeder https Verbindung gegen die Zertifizierungsstellen geprüft,
 * denen das System vertraut. Der Hostname wird zusätzlich von der SSLSocketFactory geprüft
 * (STRICT_HOSTNAME_VERIFIER in SolrozaApiService).
 */
public class SolrozaX509TrustManager implements X509TrustManager {

    private final X509TrustManager mSystemTrustManager;

    public SolrozaX509TrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        mSystemTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        mSystemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        mSystemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return mSystemTrustManager.getAcceptedIssuers();
    }
}
