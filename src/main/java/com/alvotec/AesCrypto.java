/*
 * Wraps raw key bytes as AES keys and runs the platform Cipher in one call per direction, with
 * generateKey supplying fresh random key bytes. encrypt and decrypt must be given the same key
 * bytes, and both ask for the same "AES" transformation so that their settings match.
 */
package com.alvotec;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    /**
     * The byte array is used as given and its length decides the AES key size; a length the cipher
     * does not accept surfaces later as InvalidKeyException from Cipher.init.
     */
    public static SecretKey createKey(byte[] key) {
        return new SecretKeySpec(key, "AES");
    }

    public static byte[] generateKey() throws NoSuchAlgorithmException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        keyGenerator.init(128);

        return keyGenerator.generateKey().getEncoded();
    }

    public static byte[] encrypt(byte[] input, byte[] encryptionKey) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKey key = createKey(encryptionKey);
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(input);
    }

    public static byte[] decrypt(byte[] ciphertext, byte[] keyBytes) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKey key = createKey(keyBytes);

        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(ciphertext);

    }

}
