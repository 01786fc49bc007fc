/*
 * Checks that Verifier.instance().checkCertificateTrust accepts a chain that ends in a CA held by
 * the system CA store, and rejects a chain from an unknown CA as well as missing or inconsistent
 * arguments. Before any test runs, the AndroidCAStore key store is pointed at the castore test
 * resource folder and registered, so the store holds that folder's certificates. Each test builds
 * its chain bytes with chain(), which also refills lengths, so lengths is valid only for the chain
 * built last.
 */
package com.soldelin.core.sslverifier;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidcastore.AndroidCAStoreProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.security.Security;

@RunWith(RobolectricTestRunner.class)
public class VerifierTest
{
    private int[] lengths;

    @BeforeClass
    public static void installSystemCAStore() throws Exception
    {
        // This must be set before the store is loaded, because the provider reads the folder from
        // this property at load time. getResource gives a URL, which goes through a URI to become
        // a plain file path.
        System.setProperty(AndroidCAStoreProvider.FOLDER_PROPERTY, new File(VerifierTest.class.getResource("/castore").toURI()).getPath());
        Security.addProvider(new AndroidCAStoreProvider());
    }

    /** The certificates one after another, as Unity passes them; their lengths go to lengths. */
    private byte[] chain(String... names) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        lengths = new int[names.length];
        for (int i = 0; i < names.length; i++)
        {
            try (InputStream in = VerifierTest.class.getResourceAsStream(names[i]))
            {
                byte[] certificate = in.readAllBytes();
                lengths[i] = certificate.length;
                bytes.write(certificate);
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void chainOfAStoredCAIsTrusted() throws Exception
    {
        assertTrue(Verifier.instance().checkCertificateTrust(chain("/certs/server.der", "/castore/ca.der"), lengths, "game.example.com"));
    }

    @Test
    public void chainOfAnUnknownCAIsNotTrusted() throws Exception
    {
        assertFalse(Verifier.instance().checkCertificateTrust(chain("/certs/other-server.der", "/certs/other-ca.der"), lengths, "other-game.example.com"));
    }

    @Test
    public void badParametersAreNotTrusted() throws Exception
    {
        byte[] trusted = chain("/certs/server.der", "/castore/ca.der");
        assertFalse(Verifier.instance().checkCertificateTrust(null, lengths, "game.example.com"));
        assertFalse(Verifier.instance().checkCertificateTrust(trusted, null, "game.example.com"));
        assertFalse(Verifier.instance().checkCertificateTrust(trusted, lengths, null));
        assertFalse(Verifier.instance().checkCertificateTrust(trusted, lengths, ""));
        // These lengths still add up to the total byte count but move the boundary one byte, so
        // each certificate is cut at the wrong place.
        assertFalse(Verifier.instance().checkCertificateTrust(trusted, new int[] {lengths[0] - 1, lengths[1] + 1}, "game.example.com"));
    }
}
