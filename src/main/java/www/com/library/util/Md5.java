/*
 * Hashes the bytes with the platform's MD5 digest and returns the hex text, or an empty string
 * when MD5 is unavailable.
 */
package www.com.library.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digest. */
public class Md5 {

    /** 32 lower-case hex characters. */
    public static String md5(byte[] data) {
        try {
            return AESCrypto.toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
