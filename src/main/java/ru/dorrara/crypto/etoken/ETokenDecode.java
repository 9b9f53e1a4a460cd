/*
 * Decrypts a Base64 string with the token. It opens a new ETokenInvo, checks that the token
 * answers, decrypts the text bytes, and keeps the plaintext in result or the reason for failure in
 * errorMessage.
 */
package ru.dorrara.crypto.etoken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ETokenDecode {

    String errorMessage = "";

    public String getErrorMessage() {
        return errorMessage;
    }

    String result;

    public boolean decodeString(String b64) throws IOException {
        ETokenInvo eto = new ETokenInvo();
        // initToken returns true on failure, so a true result stops here before any decoding.
        if (eto.initToken()) {
            errorMessage = "TOKEN ERROR " + eto.getErrorMessage();
            return false;
        }

        try (ByteArrayOutputStream o = new ByteArrayOutputStream()) {
            if (!eto.decode(b64.getBytes(), o)) {
                errorMessage = eto.getErrorMessage();
                return false;
            }
            o.flush();
            result = o.toString();
        }
        return true;
    }
}
