/*
 * Encrypts a string for the holder of a given certificate. The certificate bytes are parsed as
 * X.509, the token is checked, and ETokenInvo.encode leaves the Base64 ciphertext in result, which
 * ETokenDecode.decodeString accepts as input.
 */
package ru.dorrara.crypto.etoken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class ETokenEncode {

    String errorMessage = "";

    public String getErrorMessage() {
        return errorMessage;
    }

    public String result;

    public boolean encodeString(byte [] cert, String str) throws CertificateException, IOException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // A certificate that cannot be parsed throws CertificateException here, before the token
        // is touched.
        X509Certificate certX = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(cert));

        ETokenInvo eto = new ETokenInvo();
        // Unlike ETokenDecode, the message from a failed initToken is stored without a prefix.
        if (eto.initToken()) {
            errorMessage = eto.getErrorMessage();
            return false;
        }

        try (StringWriter w = new StringWriter()) {
            if(!eto.encode(str.getBytes(), w, certX)) {
                errorMessage = eto.getErrorMessage();
                return false;
            }
            w.flush();
            result = w.toString();
        }

        return true;
    }
}
