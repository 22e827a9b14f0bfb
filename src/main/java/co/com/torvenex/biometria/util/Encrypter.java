/*
 * All callers in the JVM share one static key, so setSecretKeyStringForEncryption must run before
 * encrypt or decrypt. The same string always gives the same key, which lets the server and the
 * applets, or the tests, read each other's text.
 */
package co.com.torvenex.biometria.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of the applets' parameters, text out as Base64. The key is derived from the
 * string that both sides set.
 */
public class Encrypter {

    private static SecretKeySpec secretKey;

    public static void setSecretKeyStringForEncryption(String key) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        // The 32-byte SHA-256 digest is cut to its first 16 bytes, so the key is always 128-bit
        // AES whatever the length of the string.
        secretKey = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    public static String encrypt(String texto) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return Base64.getEncoder().encodeToString(cipher.doFinal(texto.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Text that is not valid Base64 fails in the decoder before the cipher is used. The applet
     * test with the value "nocifrada" expects the decoder's message "Last unit does not have
     * enough valid bits".
     */
    public static String decrypt(String texto) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        return new String(cipher.doFinal(Base64.getDecoder().decode(texto)), StandardCharsets.UTF_8);
    }
}
