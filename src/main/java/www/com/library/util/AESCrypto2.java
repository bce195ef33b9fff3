package www.com.library.util;

import javax.crypto.Cipher;

import java.nio.charset.StandardCharsets;

/** AESCrypto's scheme with the second key, for the company whose servers use it. */
public class AESCrypto2 {
    static final String KEY = "GwLib#AesKey0002";
    static final String IV = "GwLib#AesIv00002";

    public static String Encrypt(String plain) throws Exception {
        return AESCrypto.toHex(AESCrypto.cipher(Cipher.ENCRYPT_MODE, KEY, IV).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** The server side's inverse of Encrypt. */
    public static String Decrypt(String cipherText) throws Exception {
        return AESCrypto.decrypt(cipherText, KEY, IV);
    }
}
