/*
 * Builds JSSE key and trust managers from streams and provides a trust manager and a hostname
 * verifier that defer to platform defaults. createKeyManagers loads a BKS key store from the
 * stream with the password and returns its key managers. createTrustManagers reads each stream as
 * an X.509 certificate into an empty store of the default type, closes the streams, and returns
 * trust managers built on that store. Both return null on missing input, or on any exception after
 * printing its stack trace.
 */
package app.net.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {

    public static KeyManager[] createKeyManagers(InputStream in, String password) {
        // A missing stream or password gives null instead of an exception.
        if (in == null || password == null) {
            return null;
        }

        try {
            KeyStore keyStore = KeyStore.getInstance("BKS");

            keyStore.load(in, password.toCharArray());

            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The store password doubles as the key password, so every key in the store must use
            // it.
            keyManagerFactory.init(keyStore, password.toCharArray());

            return keyManagerFactory.getKeyManagers();
        } catch (Exception e)  {
            e.printStackTrace();
        }

        return null;
    }

    public static TrustManager[] createTrustManagers(InputStream...in) {
        // A null array or zero streams returns null.
        if (in == null || in.length <= 0) {
            return null;
        }

        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());

            // Loading with a null parameter creates an empty store to add certificates to.
            keyStore.load(null);

            int index = 0;
            for (InputStream stream : in) {
                // Aliases follow stream order: three streams get the aliases 0, 1 and 2.
                keyStore.setCertificateEntry(Integer.toString(index++), certificateFactory.generateCertificate(stream));

                if(null != stream) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // JSSE X509信任管理器的实现
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The resulting managers trust only the certificates added above, not the platform's
            // default anchors.
            trustManagerFactory.init(keyStore);

            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing an already closed stream has no effect, so every stream is closed here as well.
            for (InputStream stream : in) {
                if (null != stream) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Each check builds a new factory initialised with a null key store, which selects the
     * platform's default anchors, and uses the first X509TrustManager it returns.
     */
    public static X509TrustManager TRUST_MANAGER = new X509TrustManager() {
        // Delegates to the platform's default trust manager.
        private X509TrustManager platformTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                // Setup failures surface as CertificateException, the only checked type the check
                // methods may throw.
                throw new CertificateException(e);
            }
            throw new CertificateException("No X509TrustManager available");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            try {
                return platformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                // getAcceptedIssuers cannot throw a checked exception, so a failed lookup yields
                // an empty array.
                return new X509Certificate[0];
            }
        }
    };

    /**
     * The default verifier is fetched on each call, so a later
     * HttpsURLConnection.setDefaultHostnameVerifier changes the outcome.
     */
    public static HostnameVerifier HOSTNAME_VERIFIER = new HostnameVerifier () {
        @Override
        public boolean verify(final String hostname, final SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

}
