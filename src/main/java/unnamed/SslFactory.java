package unnamed;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * An SSLSocketFactory that trusts the given certificates (else the system's), with an optional
 * client key store (BKS or the platform's type) for servers that ask for one.
 */
public class SslFactory {

    public static SSLSocketFactory create(InputStream keyStore, String keyPassword, InputStream[] certificates,
                                          TrustManager[] trustManagers, String protocol) {
        try {
            TrustManager[] trust = trustManagers;
            if (trust == null && certificates != null && certificates.length > 0) {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
                store.load(null, null);
                int i = 0;
                for (InputStream in : certificates) {
                    Certificate certificate = factory.generateCertificate(in);
                    store.setCertificateEntry("certificate" + i++, certificate);
                    in.close();
                }
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(store);
                trust = tmf.getTrustManagers();
            }
            KeyManagerFactory kmf = null;
            if (keyStore != null) {
                KeyStore clientStore = KeyStore.getInstance(KeyStore.getDefaultType());
                char[] password = keyPassword == null ? new char[0] : keyPassword.toCharArray();
                clientStore.load(keyStore, password);
                kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(clientStore, password);
            }
            SSLContext context = SSLContext.getInstance(protocol == null ? "TLS" : protocol);
            context.init(kmf == null ? null : kmf.getKeyManagers(), trust, null);
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException("can't set up TLS", e);
        }
    }
}
