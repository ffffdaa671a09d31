/*
 * Turns HTTPS certificate and host-name checks off, either for one HttpsURLConnection or as the
 * process-wide HttpsURLConnection defaults, and turns the defaults back on. The two static getters
 * build the pieces: a HostnameVerifier that accepts any host, and an SSLSocketFactory whose trust
 * manager accepts any server chain and logs it. The singleton holds the verifier saved at enable
 * time and a flag, both guarded by its own lock. enableIgnoreSSLCertificate must run first, or
 * disableIgnoreSSLCertificate has nothing to restore.
 */
package tv.belsario.utils.Async;

import java.net.HttpURLConnection;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import tv.belsario.utils.Logger;

public class AsyncSSLManager {

    // ------------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------------

    private static final String LOG_TAG = "AsyncSSLManager";

    // ------------------------------------------------------------------------
    // Singleton
    // ------------------------------------------------------------------------

    private static AsyncSSLManager sInstance;

    /**
     * Lazily creates one shared instance. The saved verifier and the flag live on it, so enable
     * and disable must go through the same object.
     */
    public static AsyncSSLManager getInstance() {
        if (sInstance == null)
            sInstance = new AsyncSSLManager();
        return sInstance;
    }

    // ------------------------------------------------------------------------
    // Member variables
    // ------------------------------------------------------------------------

    private HostnameVerifier origHostnameVerifier;
    /**
     * True while the defaults are untouched. Enable and disable both check it first, so repeating
     * either call does nothing.
     */
    private boolean isCertCheckingEnabled = true;

    // ------------------------------------------------------------------------
    // Configuration Methods
    // ------------------------------------------------------------------------

    public static void ignoreSSLCertificate(HttpURLConnection httpUrlConnection) {

        // The cast expects an https connection; a plain HttpURLConnection makes it throw
        // ClassCastException. The settings apply to this connection only and leave the process
        // defaults alone.
        HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) httpUrlConnection;
        httpsUrlConnection.setHostnameVerifier(getHostnameVerifierForIgnoringSSLCertificate());
        httpsUrlConnection.setSSLSocketFactory(getSocketFactoryForIgnoringSSLCertificate());
    }

    public void enableIgnoreSSLCertificate() {
        synchronized (this) {

            // Returning early stops a second enable from saving the already-replaced verifier as
            // the original.
            if (!isCertCheckingEnabled) {
                return;
            }

            origHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

            HttpsURLConnection.setDefaultHostnameVerifier(getHostnameVerifierForIgnoringSSLCertificate());
            HttpsURLConnection.setDefaultSSLSocketFactory(getSocketFactoryForIgnoringSSLCertificate());

            isCertCheckingEnabled = false;
        }
    }

    public void disableIgnoreSSLCertificate() {
        synchronized (this) {

            if (isCertCheckingEnabled) {
                return;
            }

            // Without a saved verifier nothing is restored, and the flag stays false.
            if (origHostnameVerifier != null) {

                HttpsURLConnection.setDefaultHostnameVerifier(origHostnameVerifier);

                try {
                    // Extract default trust manager
                    TrustManagerFactory trustManagerFactory = TrustManagerFactory
                            .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    // A null KeyStore makes the factory load the platform's default trust anchors.
                    // The rebuilt socket factory is therefore new, not the one that was in place
                    // before enable.
                    trustManagerFactory.init((KeyStore) null);
                    TrustManager[] origTrustManagers = trustManagerFactory
                            .getTrustManagers();

                    SSLContext origSSLContext = SSLContext.getInstance("SSL");
                    origSSLContext.init(null, origTrustManagers, new SecureRandom());

                    HttpsURLConnection.setDefaultSSLSocketFactory(origSSLContext
                            .getSocketFactory());

                    // Set only after the new factory is installed. If any step throws, the
                    // verifier has already been restored but the flag stays false, so a later
                    // disable tries again.
                    isCertCheckingEnabled = true;

                } catch (Exception e) {
                }
            }
        }
    }

    public static HostnameVerifier getHostnameVerifierForIgnoringSSLCertificate() {
        // Each call returns a new verifier that logs the host name and reports a match for any
        // host.
        return new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                Logger.v(LOG_TAG, "String = " + s);
                return true;
            }
        };
    }

    /**
     * Returns null instead of throwing when the SSLContext cannot be created or initialised.
     */
    public static SSLSocketFactory getSocketFactoryForIgnoringSSLCertificate() {
        try {
            // Create a trust manager that does not validate certificate chains
            final TrustManager[] tempTrustManagers = new TrustManager[]{new X509TrustManager() {
                @Override
                public java.security.cert.X509Certificate[] getAcceptedIssuers() {

                    X509Certificate[] myTrustedAnchors = new X509Certificate[0];

                    return myTrustedAnchors;
                }

                @Override
                public void checkClientTrusted(java.security.cert.X509Certificate[] certs, String authType) {
                }

                @Override
                public void checkServerTrusted(java.security.cert.X509Certificate[] certs, String authType) {

                    // Logs each server certificate and never throws, so any chain passes this
                    // check.
                    for (X509Certificate cert : certs) {
                        Logger.v(LOG_TAG, "Certificate = " + cert.toString());
                    }
                }
            }};

            // Install the all-trusting trust manager
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, tempTrustManagers, new SecureRandom());

            return sc.getSocketFactory();

        } catch (Exception e) {
        }

        return null;
    }

}
