package com.obvitor.storeapp.utilities;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of the passwords the app sends to the server. The key is text made by SHA256 and
 * the initialization vector is text as well; both are used as their UTF-8 bytes.
 */
public class CryptLib {

    /**
     * Lower-case hex of the SHA-256 digest of text, cut to length characters (at most 64).
     */
    public static String SHA256(String text, int length) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] digest = md.digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest)
            hex.append(String.format("%02x", b));
        return hex.substring(0, length);
    }

    /**
     * AES/CBC/PKCS5Padding of plainText. The key is key's UTF-8 bytes (32 characters give AES-256);
     * the IV is iv's UTF-8 bytes cut or zero-padded to 16 bytes. Returns Base64 (DEFAULT flags).
     */
    public String encrypt(String plainText, String key, String iv) throws Exception {
        byte[] ivBytes = new byte[16];
        byte[] ivText = iv.getBytes("UTF-8");
        System.arraycopy(ivText, 0, ivBytes, 0, Math.min(ivText.length, ivBytes.length));

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(ivBytes));
        byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }
}
