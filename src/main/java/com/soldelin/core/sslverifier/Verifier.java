/*
 * Checks a server certificate chain, passed as raw bytes, against the Android system CA store.
 * checkCertificateTrust splits the concatenated bytes into X.509 certificates, loads
 * AndroidCAStore into the default TrustManagerFactory and asks its first X509TrustManager to
 * validate the chain. Any exception ends in false, with a log message that
 * AppendValidatorExceptionInfo extends with details of the failing path when the cause is a
 * CertPathValidatorException. instance() lazily creates one shared object.
 */
package com.soldelin.core.sslverifier;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertPathValidatorException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class Verifier
{
    public static Verifier instance()
    {
        if (_instance == null)
        {
            _instance = new Verifier();
        }
        return _instance;
    }

    // Static part of the class
    private static Verifier _instance;

    /**
     * Returns true only when the trust manager accepts the whole chain. certDatas holds the
     * certificates back to back and dataLengths gives each one's size in order, so the chain must
     * be given leaf first, as checkServerTrusted expects. host is used only in log messages; no
     * name is compared against the certificates.
     */
    @SuppressWarnings("deprecation")
    public boolean checkCertificateTrust(byte[] certDatas, int[] dataLengths, String host)
    {
        if (certDatas == null || dataLengths == null || host == null || host.length() == 0)
        {
            Log.e("Invalid parameters passed to validation check method.");
            return false;
        }

        // An empty dataLengths gives an empty chain, which checkServerTrusted rejects with an
        // exception, so the method returns false.
        int certCount = dataLengths.length;
        X509Certificate[] certArray = new X509Certificate[certCount];
        try
        {
            // Create a CertificateFactory to decode our certificate
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            // Decode each certificate from its slice of the concatenated byte array,
            // using the lengths passed to the method.
            InputStream caInput;
            Certificate ca;
            // Running start of the current certificate; for lengths {1200, 900} the first is read
            // from bytes 0 to 1199 and the second from 1200 to 2099.
            int certDatasOffset = 0;
            X509Certificate x509Cert;
            for (int iCert = 0; iCert < certCount; ++iCert)
            {
                int certDataSize = dataLengths[iCert];
                caInput = new BufferedInputStream(new ByteArrayInputStream(certDatas, certDatasOffset, certDataSize));
                try
                {
                    certDatasOffset += certDataSize;
                    // Bytes that do not form a certificate, including a slice cut short at the end
                    // of certDatas, make this throw and the check fail.
                    ca = cf.generateCertificate(caInput);
                    if (ca instanceof X509Certificate)
                    {
                        x509Cert = ((X509Certificate) ca);
                        Log.i("Loaded cert: " + x509Cert.getIssuerDN());
                    }
                    else
                    {
                        Log.i("Loaded cert: " + ca);
                    }
                    certArray[iCert] = (X509Certificate) ca;
                }
                finally
                {
                    caInput.close();
                }
            }

            // Load the Android system CA store
            Log.i("Loaded certs for host: " + host);
            String keyStoreType = "AndroidCAStore";
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null parameters fills the store from the certificates installed on the
            // device.
            keyStore.load(null, null);

            // Create a TrustManager that trusts the CAs in the system KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);
            TrustManager[] tm = tmf.getTrustManagers();
            // Only the first trust manager is consulted.
            X509TrustManager xManager = (X509TrustManager) tm[0];
            Log.i("Trust store has " + xManager.getAcceptedIssuers().length + " accepted issuers");

            // Throws a CertificateException when no trusted CA anchors the chain or a certificate
            // fails validation; returning normally means the chain is trusted. The auth type is
            // fixed to RSA.
            xManager.checkServerTrusted(certArray, "RSA");
        }
        catch (Exception e)
        {

            StringBuilder errorReason = new StringBuilder();
            errorReason.append("Failed SSL check for host: ");
            errorReason.append(host);
            errorReason.append(". Got auth exception: ");
            errorReason.append(e);

            // Try to get any additional info from the CertPathValidatorException
            Throwable errorCause = e.getCause();
            // Only a CertPathValidatorException cause adds detail; other failures log just the
            // exception text.
            if (errorCause != null)
            {
                if (errorCause instanceof CertPathValidatorException)
                {
                    CertPathValidatorException certPathEx = (CertPathValidatorException) errorCause;
                    errorReason.append("; Additional info: ");
                    AppendValidatorExceptionInfo(errorReason, certPathEx);
                }
            }

            Log.e(errorReason.toString());
            return false;
        }

        Log.i("Passed SSL check for host: " + host);
        return true;
    }

    /**
     * Appends to errorReason the failing certificate's index, the exception's own cause, every
     * certificate in its path, its stack trace and its message, each part on a new line. getIndex
     * is -1 when no particular certificate is named.
     */
    private void AppendValidatorExceptionInfo(StringBuilder errorReason, CertPathValidatorException certPathEx)
    {
        // The exception may carry no certificate path; the list is then empty.
        List<? extends Certificate> certPath = (certPathEx.getCertPath() != null) ? certPathEx.getCertPath().getCertificates() : Collections.<Certificate>emptyList();

        errorReason.append("\nErrorIndex: ");
        errorReason.append(certPathEx.getIndex());

        Throwable throwable = certPathEx.getCause();
        if (throwable != null)
        {
            errorReason.append("\n, Cause: ");
            errorReason.append(throwable.toString());
        }

        errorReason.append("\nCert count: ");
        errorReason.append(certPath.size());
        // Each entry is numbered by its position in the path, which matches ErrorIndex above.
        for (int i = 0; i < certPath.size(); ++i)
        {
            errorReason.append("\n");
            errorReason.append(i);
            errorReason.append(":");
            Certificate cert = certPath.get(i);
            if (cert != null)
            {
                errorReason.append(cert.toString());
            }
            else
            {
                errorReason.append("Cert in path was null");
            }
        }

        StackTraceElement[] stackTrace = certPathEx.getStackTrace();
        if (stackTrace != null)
        {
            errorReason.append("\n, StackTrace:\n");
            for (int i = 0; i < stackTrace.length; ++i)
            {
                StackTraceElement stackElement = stackTrace[i];
                if (stackElement != null)
                {
                    errorReason.append(stackElement);
                    errorReason.append("\n");
                }
            }
        }

        String message = certPathEx.getMessage();
        if (message != null)
        {
            errorReason.append("\n, Message: ");
            errorReason.append(message);
        }
    }

}
