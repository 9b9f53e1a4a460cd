/*
 * Exercises the token end to end from the command line. It prints the JVM properties, reads the
 * token serial and lists its certificates. For each certificate valid at start time, it signs a
 * fixed text, verifies the signature, then encrypts the same text and decrypts it again, printing
 * each step. Sign and verify errors are caught for each certificate, while a CertificateException
 * from parsing or encoding ends the whole run.
 */
package ru.dorrara.crypto.etoken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

public class ETokenTest {

    public static void main(String[] args) {
        try {
            Properties p = System.getProperties();
            for (String key : p.stringPropertyNames()) {
                System.out.println(key + "=" + p.getProperty(key));
            }
            System.out.println("---------------------------------------");

            // Taken once, so every certificate is checked against the same moment.
            Date dateNow = new Date();
            ETokenInvo eto = new ETokenInvo();

            // initToken must succeed first; it also creates the native object that encode and
            // decode below rely on.
            if (eto.initToken()) {
                System.out.println("TOKEN ERROR " + eto.getErrorMessage());
                return;
            } else {
                System.out.println("TokenInfo:");
                System.out.println("   serial:" + eto.getInfo().tokenSerial);
            }

            ArrayList<byte[]> list = new ArrayList<>();
            // A second native query, this time for the list of certificates.
            if (!eto.init(list)) {
                System.out.println("INFO ERROR " + eto.errorMessage);
            } else {
                System.out.println("The number of certificates found is " + list.size());
                for (byte[] certificate : list) {

                    CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    X509Certificate certX = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(certificate));

                    String testString = "QQQ";
                    // BigInteger.toString(16) gives lowercase hexadecimal without leading zeros,
                    // and this is the form passed to sign.
                    String serialNumber = certX.getSerialNumber().toString(16);
                    System.out.println("Serial " + serialNumber);

                    // Both bounds are strict, so a certificate is skipped when the current time
                    // equals either one.
                    if (dateNow.after(certX.getNotBefore()) && dateNow.before(certX.getNotAfter())) {

                        boolean result = false;
                        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                            System.out.println("SIGN ...");

                            // Closing the writer flushes the Base64 signature into baos before
                            // verify reads it.
                            try (OutputStreamWriter w = new OutputStreamWriter(baos)) {
                                result = eto.sign(testString, serialNumber, w);
                            }

                            if (result) {
                                System.out.println("SIGN OK");
                                System.out.println("VERIFY ...");

                                // baos holds the Base64 signature text, which verify decodes
                                // itself.
                                result = eto.verify(testString, baos.toByteArray(), certX);
                                if (result) {
                                    System.out.println("VERIFY OK");
                                }
                            }
                            if (!result) {
                                System.out.println("ERROR=" + eto.getErrorMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        System.out.println("ENCODE ...");
                        System.out.println("TEXT: " + testString);

                        try(ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                            boolean encodeOK = false;
                            try (OutputStreamWriter w = new OutputStreamWriter(baos)) {
                                encodeOK = eto.encode(testString.getBytes(), w, certX);
                                if (encodeOK) {
                                    System.out.println("ENCODE OK");
                                    // The flush is needed because the writer is still open and
                                    // decode reads baos directly.
                                    w.flush();
                                    System.out.println("DECODE ...");

                                    try(ByteArrayOutputStream o = new ByteArrayOutputStream()) {
                                        // The Base64 text from encode is passed back as bytes; o
                                        // then holds the plaintext, printed with the default
                                        // charset.
                                        encodeOK = eto.decode(baos.toByteArray(), o);
                                        if (encodeOK) {
                                            System.out.println("DECODE OK");
                                            System.out.println("TEXT: " + o);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // encodeOK is false when either encoding or decoding failed, so one
                            // message covers both.
                            if (!encodeOK) {
                                System.out.println("ERROR=" + eto.getErrorMessage());
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Reached when the start time falls outside the certificate's validity
                        // window.
                        System.out.println("Certificate has expired or has not yet expired");
                    }
                }
            }
        } catch (CertificateException e) {
            e.printStackTrace();
        }
    }
}
