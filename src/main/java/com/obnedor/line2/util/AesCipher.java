/*
 * Turns a password into one Base64 string and back. encrypt makes a fresh random 16-byte IV on
 * every call, encrypts with AES in CBC mode with PKCS5 padding, and writes the IV followed by the
 * cipher text; decrypt splits that layout again. Both rebuild the key on each call, and both log
 * any failure and return null rather than throw.
 */
package com.obnedor.line2.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.obnedor.line2.Line2App;

/**
 * Encrypts the stored line passwords with AES under a key derived from this device's Android id;
 * the random IV is kept in front of the cipher text and both are Base64 encoded. Null stays null.
 */
public final class AesCipher {
    private static SecretKeySpec key() throws Exception {
        // The key is the first 16 bytes of the SHA-256 digest, so AES-128; text stored under a
        // different Android id will not decrypt to the original.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(AppKeyProvider.getAndroidId(Line2App.getInstance())).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }

    public static String encrypt(String plainText) {
        if (plainText == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // For a 5-byte password the padding gives 16 cipher bytes, so out holds 32 bytes and
            // the Base64 text is 44 characters.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            FileLogger.logThrowable("Unable to encrypt", e);
            return null;
        }
    }

    public static String decrypt(String cipherText) {
        if (cipherText == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Input shorter than 16 bytes fails here, and the failure is caught like any other.
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            FileLogger.logThrowable("Unable to decrypt", e);
            return null;
        }
    }
}
