/*
 * Binds to the native token library. Each native method returns 0 on success and leaves its output
 * or error text in data, the token serial in tokenInfo and each certificate in listCertificates.
 * The static block loads the library named for the JVM's word size, so a missing library fails
 * when the class is first used.
 */
package ru.dorrara.crypto.etoken;

import java.util.ArrayList;

public class ETokenInvoNative {

    /**
     * Lowest library build that ETokenInvo accepts from getBuildNumber.
     */
    public static final int BUILD_DLL = 1;
    static {
        System.loadLibrary(getNameDLL());
    }

    public native int sign(String data, String serialNumber);

    public native int verify(String data, byte[] sign, byte[] cert);

    public native int info();

    public native int infoToken();

    public native int getBuildNumber();

    public native int encode(byte[] data, byte[] cert);

    public native int decode(byte[] data);

    byte[] data;

    ETokenInfo tokenInfo;

    ArrayList<byte[]> listCertificates = new ArrayList<>();

    /**
     * Empties the certificate list first, so a repeated call does not keep certificates from the
     * previous query.
     */
    public int fillList() {
        listCertificates.clear();
        return info();
    }

    // The setters below are filled in by the native library.
    public void setData(byte[] data) {
        this.data = data;
    }

    public void setTokenSerial(byte[] s) {
        if (tokenInfo == null)
            tokenInfo = new ETokenInfo();
        tokenInfo.tokenSerial = new String(s);
    }

    public void setCertificate(byte[] certificate) {
        listCertificates.add(certificate);
    }

    public ArrayList<byte[]> getListCertificates() {
        return listCertificates;
    }

    /**
     * Adds the platform file suffix for the version error text; loadLibrary takes the bare name
     * from getNameDLL.
     */
    public static String getFullNameDLL(){
     if (System.getProperty("os.name").contains("Windows")) {
        return getNameDLL()+".dll";
     } else {
        return getNameDLL()+".so";
     }
    }

    public static String getNameDLL(){
        // Any architecture string containing 64, such as amd64 or aarch64, selects the 64-bit
        // name.
        if (System.getProperty("os.arch").contains("64"))
            return "invo-pkcs11_64";
        else
            return "invo-pkcs11";
    }

}
