/*
 * Tests the token classes end to end: the manual test program's console log, encrypting and
 * decrypting a string with the token certificate, signing and verifying, a missing key file, and a
 * missing native library. The encrypting and signing tests first call init, which fills a list
 * with certificate bytes, and use the first entry. Tests that change a system property restore it
 * in finally so that other tests see the usual values.
 */
package ru.dorrara.crypto.etoken;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * The token classes against the native stand-in (stubs/etoken) and its software key.
 */
class ETokenInvoTest {

    @Test
    void manualTestProgramRunsToItsEnd() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream was = System.out;
        // System.out is swapped for a buffer so the program's printed log can be checked; the
        // finally restores it even if main throws.
        System.setOut(new PrintStream(out, true));
        try {
            ETokenTest.main(new String[0]);
        } finally {
            System.setOut(was);
        }
        String log = out.toString();
        assertTrue(log.contains("The number of certificates found is 1"), log);
        // The exact text with \n line ends checks that verification, encoding and decoding each
        // ran in that order and that the decoded text equals the input.
        assertTrue(log.contains("VERIFY OK\nENCODE ...\nTEXT: QQQ\nENCODE OK\nDECODE ...\nDECODE OK\nTEXT: QQQ\n"), log);
    }

    @Test
    void encodeStringIsDecodedByTheTokenKey() throws Exception {
        ArrayList<byte[]> certs = new ArrayList<>();
        assertTrue(new ETokenInvo().init(certs));

        ETokenEncode enc = new ETokenEncode();
        assertTrue(enc.encodeString(certs.get(0), "payment 42"));
        // The encoded result must differ from the plain text, so returning the input unchanged
        // would fail.
        assertNotEquals("payment 42", enc.result);
        ETokenDecode dec = new ETokenDecode();
        assertTrue(dec.decodeString(enc.result));
        assertEquals("payment 42", dec.result);

        // A string that is not a valid encoded message makes decodeString return false and set an
        // error message instead of throwing.
        assertFalse(dec.decodeString("AAAA"));
        assertFalse(dec.getErrorMessage().isEmpty());
    }

    @Test
    void wrongSignatureOrSerialFails() throws Exception {
        ETokenInvo eto = new ETokenInvo();
        ArrayList<byte[]> certs = new ArrayList<>();
        assertTrue(eto.init(certs));
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(certs.get(0)));
        StringWriter sig = new StringWriter();
        // The certificate's serial is given as hexadecimal text; with "1" below no key matches and
        // sign fails.
        assertTrue(eto.sign("order 1", cert.getSerialNumber().toString(16), sig));

        assertTrue(eto.verify("order 1", sig.toString().getBytes(), cert));
        // The signature of "order 1" must not verify "order 2".
        assertFalse(eto.verify("order 2", sig.toString().getBytes(), cert));
        assertFalse(eto.sign("order 1", "1", new StringWriter()));
        assertFalse(eto.getErrorMessage().isEmpty());
    }

    @Test
    void absentTokenIsReported() {
        String p12 = System.getProperty("invo.etoken.p12");
        // Pointing the key-file property at a name that does not exist makes the token absent.
        System.setProperty("invo.etoken.p12", p12 + ".absent");
        try {
            ETokenInvo eto = new ETokenInvo();
            // initToken reports failure by returning true, the opposite of init.
            assertTrue(eto.initToken(), "initToken: true means failure");
            assertEquals("Токен не найден", eto.getErrorMessage());
            assertFalse(eto.init(new ArrayList<>()));
        } finally {
            System.setProperty("invo.etoken.p12", p12);
        }
    }

    @Test
    void signWithoutTheLibraryReportsInsteadOfThrowing() throws Exception {
        // A 32-bit os.arch names "invo-pkcs11", which is not built here: a missing library.
        String arch = System.getProperty("os.arch");
        // Changing os.arch makes the class look for a library name that is not present.
        System.setProperty("os.arch", "x86");
        URL classes = ETokenInvo.class.getProtectionDomain().getCodeSource().getLocation();
        // A fresh loader with no parent defines ETokenInvo anew under the changed os.arch rather
        // than reusing the class already loaded by this test's own loader.
        try (URLClassLoader fresh = new URLClassLoader(new URL[] {classes}, null)) {
            Class<?> c = fresh.loadClass(ETokenInvo.class.getName());
            Object eto = c.getConstructor().newInstance();
            // Reflection is needed because the class from the fresh loader is a different type
            // from the ETokenInvo seen here.
            Object ok = c.getMethod("sign", String.class, String.class, Writer.class).invoke(eto, "x", "1", new StringWriter());
            assertEquals(false, ok);
            // The error message must name the library that failed to load.
            assertTrue(((String) c.getMethod("getErrorMessage").invoke(eto)).contains("invo-pkcs11"));
        } finally {
            System.setProperty("os.arch", arch);
        }
    }
}
