/*
 * Encrypt turns UTF-8 text into hex cipher text and Decrypt reverses it; cipher, decrypt and toHex
 * are shared with AESCrypto2, which passes its own key and IV, so both classes use one format.
 */
package www.com.library.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC/PKCS5Padding with the library's key and IV; cipher text is lower-case hex, so it
 * goes into URLs and JSON as it is. The app's servers use the same key.
 */
public class AESCrypto {
    static final String KEY = "GwLib#AesKey0001";
    static final String IV = "GwLib#AesIv00001";

    public static String Encrypt(String plain) throws Exception {
        // A fresh Cipher on each call, since a Cipher holds state between init and doFinal.
        return toHex(cipher(Cipher.ENCRYPT_MODE, KEY, IV).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String Decrypt(String cipherText) throws Exception {
        return decrypt(cipherText, KEY, IV);
    }

    static String decrypt(String hex, String key, String iv) throws Exception {
        // Each pair of hex digits becomes one byte, for example "0aff" gives 0x0A and 0xFF; an odd
        // trailing digit is dropped by the halving, and a non-hex pair throws
        // NumberFormatException.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data), StandardCharsets.UTF_8);
    }

    static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // b & 0xff turns the signed byte into 0 to 255, so -1 prints as ff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
