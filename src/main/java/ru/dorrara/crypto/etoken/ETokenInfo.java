/*
 * Holds the token serial, which ETokenInvoNative.setTokenSerial fills in from native bytes.
 */
package ru.dorrara.crypto.etoken;

public class ETokenInfo {
    String tokenSerial = "";

}
