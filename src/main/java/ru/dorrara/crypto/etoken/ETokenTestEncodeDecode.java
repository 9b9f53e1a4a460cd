/*
 * Round-trips a fixed string through ETokenEncode and ETokenDecode using a certificate read from a
 * fixed file path. It prints the JVM properties first, then the decrypted text or the error from
 * whichever step failed.
 */
package ru.dorrara.crypto.etoken;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.Properties;

public class ETokenTestEncodeDecode {
    public static void main(String[] args) {

        Properties p = System.getProperties();
        for (String key : p.stringPropertyNames()) {
            System.out.println(key + "=" + p.getProperty(key));
        }

		System.out.println("---------------------------------------");
		String str = "QQQ";
		String certFileName = "d:\\tester\\Download\\today\\token_pkcs11.pem";
		System.out.println("TEXT " + str);
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
			// The buffer size only limits each read; the loop appends chunks until end of file, so
			// larger files are still read whole.
			byte[] arr = new byte[32000];
			try (FileInputStream fis = new FileInputStream(certFileName)) {
			    int len=0;
				while ((len=fis.read(arr)) > 0)
					baos.write(arr, 0, len) ;
			}
			ETokenEncode encoder = new ETokenEncode();
			if (encoder.encodeString(baos.toByteArray(), str)) {
				ETokenDecode decoder = new ETokenDecode();
				// encoder.result holds the Base64 ciphertext that decodeString expects.
				if (decoder.decodeString(encoder.result)) {
					System.out.println("RESULT " + decoder.result);
				} else {
					System.out.println("DECODE ERROR " + decoder.getErrorMessage());
				}
			} else {
				System.out.println("ENCODE ERROR " + encoder.getErrorMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
