/*
 * Stand-in for Android's system CA store, the "AndroidCAStore" key store that Android provides and
 * Robolectric does not. Like Android's, it holds the system's CA certificates: here the
 * certificate files (DER or PEM) found in the folder that the system property
 * androidcastore.dir names. The host installs it, as Android does at boot:
 * Security.addProvider(new AndroidCAStoreProvider()).
 */
package androidcastore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Date;
import java.util.Enumeration;

public class AndroidCAStoreProvider extends Provider {

    public static final String FOLDER_PROPERTY = "androidcastore.dir";

    public AndroidCAStoreProvider() {
        super("AndroidCAStoreStandIn", "1.0", "Android's system CA store, read from a folder");
        putService(new Service(this, "KeyStore", "AndroidCAStore", CAFolderKeyStore.class.getName(), null, null));
    }

    /** A read-only key store of the CA certificates in the folder. */
    public static class CAFolderKeyStore extends KeyStoreSpi {

        private KeyStore certificates;

        @Override
        public void engineLoad(InputStream stream, char[] password)
                throws IOException, NoSuchAlgorithmException, CertificateException {
            try {
                certificates = KeyStore.getInstance("PKCS12");
                certificates.load(null, null);
                File[] files = new File(System.getProperty(FOLDER_PROPERTY, "")).listFiles();
                if (files == null) {
                    throw new IOException("No CA folder: set " + FOLDER_PROPERTY);
                }
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                for (File file : files) {
                    try (InputStream in = new FileInputStream(file)) {
                        for (Certificate certificate : factory.generateCertificates(in)) {
                            // Each alias is the file name plus the number of entries so far, so
                            // several certificates from one file get distinct aliases; Android's
                            // own store names its system entries with a "system:" prefix instead.
                            certificates.setCertificateEntry(file.getName() + "." + certificates.size(), certificate);
                        }
                    }
                }
            } catch (KeyStoreException e) {
                throw new IOException(e);
            }
        }

        @Override
        public Enumeration<String> engineAliases() {
            try {
                return certificates.aliases();
            } catch (KeyStoreException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            try {
                return certificates.getCertificate(alias);
            } catch (KeyStoreException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return engineGetCertificate(alias) != null;
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return engineContainsAlias(alias);
        }

        @Override
        public int engineSize() {
            try {
                return certificates.size();
            } catch (KeyStoreException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String engineGetCertificateAlias(Certificate certificate) {
            try {
                return certificates.getCertificateAlias(certificate);
            } catch (KeyStoreException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return false;
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            return null;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("The system CA store is read-only");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("The system CA store is read-only");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("The system CA store is read-only");
        }

        @Override
        public void engineDeleteEntry(String alias) throws KeyStoreException {
            throw new KeyStoreException("The system CA store is read-only");
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) throws IOException {
            throw new IOException("The system CA store is read-only");
        }
    }
}
