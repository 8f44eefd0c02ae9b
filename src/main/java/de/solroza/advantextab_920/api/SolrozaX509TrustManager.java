package de.solroza.advantextab_920.api;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust Manager für die https Verbindung zum eigenen Server.
 *
 * Der Server darf ein eigenes (auch selbst signiertes) Zertifikat verwenden: die vorgelegte Kette
 * wird ohne Prüfung gegen eine Zertifizierungsstelle angenommen, solange sie nicht leer ist und jedes
 * Zertifikat zeitlich gültig ist. Der Hostname wird weiterhin von der SSLSocketFactory geprüft
 * (STRICT_HOSTNAME_VERIFIER in SolrozaApiService).
 */
public class SolrozaX509TrustManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        checkChain(chain);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        checkChain(chain);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    private void checkChain(X509Certificate[] chain) throws CertificateException {
        if (chain == null || chain.length == 0) {
            throw new CertificateException("No certificate presented!");
        }
        // Throws CertificateExpiredException or CertificateNotYetValidException.
        for (X509Certificate certificate : chain) {
            certificate.checkValidity();
        }
    }
}
