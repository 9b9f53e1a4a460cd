/*
 * Wraps the native token library in boolean calls that report failure through errorMessage. Each
 * call runs a native method on one shared ETokenInvoNative, then reads the bytes the library left
 * in its data field: on success they are the result, on failure the error text. doInitInverted
 * creates that object and checks the library build; encode and decode do not create it, so
 * initToken, init or sign must run before them. initToken and doInitInverted return true on
 * failure, while the other methods return true on success.
 */
package ru.dorrara.crypto.etoken;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;

public class ETokenInvo {

    /**
     * Created lazily, so the static block of ETokenInvoNative, which loads the library, runs only
     * when a token call first needs it.
     */
    private ETokenInvoNative iversoNative = null;

    public ETokenInfo getInfo() {
        return info;
    }

    /**
     * Copied from the native tokenInfo after a successful init or initToken; null before that.
     */
    private ETokenInfo info;

    String errorMessage;

    /**
     * Returns true when the library is too old, the inverse of the usual meaning, with the reason
     * in errorMessage. Example: a build number of 0 is below BUILD_DLL 1, so the check fails.
     */
    private boolean doInitInverted() {
        if (iversoNative == null) {
            iversoNative = new ETokenInvoNative();
        }
        if (iversoNative.getBuildNumber() < ETokenInvoNative.BUILD_DLL) {
            errorMessage = "Не совместимая версия " + ETokenInvoNative.getFullNameDLL()
                    + ".Требуется версия " + ETokenInvoNative.BUILD_DLL;
            return true;
        }
        return false;
    }

    /**
     * Adds the certificates found on the token to the caller's list without clearing it first, so
     * existing entries are kept.
     */
    public boolean init(ArrayList<byte[]> list) {
        if (doInitInverted())
            return false;

        if (iversoNative.fillList() == 0) {//информация о токене и списке сертификатов существующий на токене
            list.addAll(iversoNative.getListCertificates());
            info = iversoNative.tokenInfo;
            return true;
        } else {
            // A failure with no data from the library is reported as no token found.
            if (iversoNative.data == null)
                errorMessage = "Токен не найден";
            else
                errorMessage = new String(iversoNative.data);
        }
        return false;
    }

    /**
     * Returns false on success. On failure with no tokenInfo the token is reported as missing;
     * otherwise the library's data is used as the message.
     */
    public boolean initToken() {

        if (doInitInverted())
            return true;

        if (iversoNative.infoToken() == 0) {//информация о токене
            info = iversoNative.tokenInfo;
            return false;
        }
        if (iversoNative.tokenInfo == null)
            errorMessage = "Токен не найден";
        else
            errorMessage = new String(iversoNative.data);
        return true;
    }

    /**
     * Signs data with the certificate whose serial is given and writes the signature as Base64 to
     * writer, which the caller must flush or close.
     */
    public boolean sign(String data, String serialNumber, Writer writer) {

        try {
            if (doInitInverted())
                return false;

            if (iversoNative.sign(data, serialNumber) != 0) {
                errorMessage = new String(iversoNative.data);
            } else {
                try {
                    Base64.Encoder b64 = Base64.getEncoder();
                    writer.write(new String(b64.encode(iversoNative.data)));
                    return true;
                } catch (IOException e) {
                    errorMessage = e.getMessage();
                }
            }
        } catch (java.lang.NoClassDefFoundError | UnsatisfiedLinkError e) {
            errorMessage = e.getMessage();
        }
        return false;
    }

    /**
     * Expects the signature as Base64 bytes, in the form sign writes them, and passes the DER form
     * of the certificate to the library. Invalid Base64 throws IllegalArgumentException. This
     * method skips the build check that doInitInverted does.
     */
    public boolean verify(String data, byte[] signature, X509Certificate certificateTo) throws CertificateEncodingException {

        if (iversoNative == null)
            iversoNative = new ETokenInvoNative();
        boolean verify_ok = false;
        Base64.Decoder b64 = Base64.getDecoder();
        byte[] certificateToBytes = certificateTo.getEncoded();
        verify_ok = iversoNative.verify(data, b64.decode(signature), certificateToBytes) == 0;

        if (!verify_ok) {
            errorMessage = new String(iversoNative.data);
        }

        return verify_ok;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Encrypts data for the certificate's holder and writes the result as Base64; the writer is
     * not flushed here.
     */
    public boolean encode(byte[] data, Writer writer, X509Certificate certificateTo) throws CertificateEncodingException {

        boolean ok = false;

        byte[] certificateToBytes = certificateTo.getEncoded();

        if (iversoNative.encode(data, certificateToBytes) == 0) {
            try {
                Base64.Encoder b64 = Base64.getEncoder();
                writer.write(new String(b64.encode(iversoNative.data)));
                ok = true;
            } catch (IOException e) {
                errorMessage = e.getMessage();
            }
        } else {
            errorMessage = new String(iversoNative.data);
        }

        return ok;
    }

    /**
     * Reverses encode: data is Base64 text that is decoded before the library decrypts it, and the
     * plaintext bytes are written to out as they are.
     */
    public boolean decode(byte[] data, OutputStream out) {
        Base64.Decoder b64 = Base64.getDecoder();
        if (iversoNative.decode(b64.decode(data)) == 0) {
            try {
                out.write(iversoNative.data);
                return true;
            } catch (IOException e) {
                errorMessage = e.getMessage();
            }
        } else {
            errorMessage = new String(iversoNative.data);
        }
        return false;
    }
}
