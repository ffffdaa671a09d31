/*
 * Supplies the TLS socket factory and X509 trust manager used for HTTP connections, preferring a
 * key store saved under the app's files directory. The constructor starts from the platform
 * default SSLSocketFactory. If either saved file exists, it reads the store type, loads the store,
 * wraps it in a KeyStoreTrustManager and builds a TLS context from it. setCustomKeyStore installs
 * a new store the same way and writes it and its type to the same two files, so a later
 * construction reloads it. getSharedInstance keeps one instance per process, and the getters
 * return whatever the latest install left in the two fields.
 */
package com.valsafen.android.internal.network.http;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SslContextManager {
    private static String TAG = "SSLContext";
    /**
     * Created by the first getSharedInstance call that passes a non-null context, then reused.
     */
    private static SslContextManager singleton;
    private final Context appContext;
    private final File persistentKeyStoreFile;
    private final File persistentKeyStoreTypeFile;
    /**
     * Replaced, not changed in place, on each install, so a caller that fetched an earlier factory
     * keeps that one.
     */
    private SSLSocketFactory socketFactory;
    /**
     * Can remain null if both the saved-store load and the no-argument KeyStoreTrustManager fail,
     * because those exceptions are swallowed.
     */
    private X509TrustManager x509TrustManager;

    public SslContextManager(Context context) {
        this.appContext = context;
        this.socketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        // mkdirs creates the subdirectory up front so setCustomKeyStore can later open files
        // there; both files share this folder.
        File file = new File(context.getFilesDir() + "/theostorage/sslContextKeyStore.ks");
        file.getParentFile().mkdirs();
        this.persistentKeyStoreFile = file;
        File file2 = new File(context.getFilesDir() + "/theostorage/sslContextKeyStoreType.ks");
        file2.getParentFile().mkdirs();
        this.persistentKeyStoreTypeFile = file2;
        // One file alone is enough to try. If the other is absent, opening it throws
        // FileNotFoundException, which is an IOException, and control reaches the fallback.
        if (file2.exists() || file.exists()) {
            ObjectInputStream objectInputStream = null;
            FileInputStream fileInputStream = null;
            FileInputStream typeFileInputStream = null;
            try {
                // The type must be read before the store, because KeyStore.getInstance needs it
                // before load can parse the bytes.
                typeFileInputStream = new FileInputStream(file2);
                objectInputStream = new ObjectInputStream(typeFileInputStream);
                KeyStore keyStore = KeyStore.getInstance(objectInputStream.readUTF());
                fileInputStream = new FileInputStream(file);
                // Loaded with no password, matching the null password passed to store in
                // setCustomKeyStore.
                keyStore.load(fileInputStream, null);
                TrustManager[] trustManagerArr = {new KeyStoreTrustManager(keyStore)};
                this.x509TrustManager = (X509TrustManager) trustManagerArr[0];
                SSLContext sSLContext = SSLContext.getInstance("TLS");
                // Null key managers and a null random source make SSLContext use its defaults, so
                // only the trust side changes.
                sSLContext.init(null, trustManagerArr, null);
                this.socketFactory = sSLContext.getSocketFactory();
                // The persisted key store is in use, so its trust manager stays.
                return;
            } catch (IOException | KeyManagementException | KeyStoreException | CertificateException | NoSuchAlgorithmException ignored) {
                // Falls back to the default trust manager below.
            } finally {
                // All streams are closed on every path, including the early return.
                closeQuietly(objectInputStream);
                closeQuietly(typeFileInputStream);
                closeQuietly(fileInputStream);
            }
        }
        try {
            this.x509TrustManager = new KeyStoreTrustManager();
        } catch (KeyStoreException | NoSuchAlgorithmException unused) {
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException unused) {
            }
        }
    }

    /**
     * Synchronized so concurrent first calls create only one instance. Once it exists, the context
     * is ignored: a later call with null still returns it, while a null context before creation
     * returns null.
     */
    public static synchronized SslContextManager getSharedInstance(Context context) {
        if (singleton == null) {
            if (context == null) {
                return null;
            }
            singleton = new SslContextManager(context);
        }
        return singleton;
    }

    public SSLSocketFactory getSocketFactory() {
        return this.socketFactory;
    }

    public X509TrustManager getX509TrustManager() {
        return this.x509TrustManager;
    }

    /**
     * Both fields are updated before anything is written, so a failed write keeps the new store
     * for this process but not for the next one. Write errors are printed, not thrown.
     */
    public void setCustomKeyStore(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        TrustManager[] trustManagerArr = {new KeyStoreTrustManager(keyStore)};
        this.x509TrustManager = (X509TrustManager) trustManagerArr[0];
        SSLContext sSLContext = SSLContext.getInstance("TLS");
        FileOutputStream fileOutputStream = null;
        sSLContext.init(null, trustManagerArr, null);
        this.socketFactory = sSLContext.getSocketFactory();
        ObjectOutputStream objectOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(this.persistentKeyStoreFile);
            keyStore.store(fileOutputStream, null);
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(this.persistentKeyStoreTypeFile));
            objectOutputStream.writeUTF(keyStore.getType());
            // Closing here flushes the type string; the finally block then closes anything still
            // open after a failure.
            objectOutputStream.close();
        } catch (KeyStoreException | NoSuchAlgorithmException | IOException | CertificateException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileOutputStream);
            closeQuietly(objectOutputStream);
        }
    }
}
