/*
 * Builds one X509 trust manager per key store with TrustManagerFactory's default algorithm and
 * keeps them in an ordered list. Each chain check tries them in that order, returns at the first
 * one that accepts and otherwise rethrows the last rejection. The accepted issuers are those of
 * every manager, joined in list order.
 */
package com.valsafen.android.internal.network.http;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the platform's certificate authorities and, when given one, those of a custom key store:
 * a certificate chain is accepted when any of them accepts it.
 */
public class KeyStoreTrustManager implements X509TrustManager {
    /**
     * Filled only by the constructors and never changed afterwards; the list order is the order in
     * which checks try the managers.
     */
    private final List<X509TrustManager> trustManagers = new ArrayList<>();

    /**
     * Trusts the platform's certificate authorities only.
     */
    public KeyStoreTrustManager() throws KeyStoreException, NoSuchAlgorithmException {
        // A null key store makes the factory use the platform's default trust store.
        trustManagers.add(trustManagerFor(null));
    }

    /**
     * Trusts the certificates of {@code keyStore} besides the platform's.
     */
    public KeyStoreTrustManager(KeyStore keyStore) throws KeyStoreException, NoSuchAlgorithmException {
        // The custom store comes first, so a chain it accepts never reaches the platform manager.
        trustManagers.add(trustManagerFor(keyStore));
        trustManagers.add(trustManagerFor(null));
    }

    /**
     * Gives the first X509 manager the factory yields for keyStore, where null means the platform
     * store.
     */
    private static X509TrustManager trustManagerFor(KeyStore keyStore) throws KeyStoreException, NoSuchAlgorithmException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        // When the factory yields no X509 manager, this exception stops the constructor, so no
        // object is built with a missing entry.
        throw new KeyStoreException("No X509TrustManager for the key store");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        CertificateException last = null;
        for (X509TrustManager trustManager : trustManagers) {
            try {
                trustManager.checkClientTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                last = e;
            }
        }
        // last stays null only when the list is empty, which neither constructor allows. When
        // every manager rejects the chain, the platform manager's exception is the one thrown,
        // because it comes last.
        throw last != null ? last : new CertificateException("No trust manager");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        CertificateException last = null;
        for (X509TrustManager trustManager : trustManagers) {
            try {
                trustManager.checkServerTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                last = e;
            }
        }
        // The same rule as the client check: the first manager to accept wins; otherwise the last
        // rejection, which comes from the platform manager, is thrown.
        throw last != null ? last : new CertificateException("No trust manager");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        List<X509Certificate> issuers = new ArrayList<>();
        for (X509TrustManager trustManager : trustManagers) {
            for (X509Certificate issuer : trustManager.getAcceptedIssuers()) {
                issuers.add(issuer);
            }
        }
        // Issuers are not de-duplicated, so a certificate present in both stores is listed twice.
        return issuers.toArray(new X509Certificate[0]);
    }
}
