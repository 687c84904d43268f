/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, using a fixed IV and a
 * key built from a string. encryptString turns UTF-8 text into ciphertext, Base64-encodes it,
 * strips CRLF pairs and URL-encodes the result, and decryptString undoes those steps in reverse
 * order. Cipher and decoding failures surface as RuntimeException.
 */
package com.zalnodex.witbox.common.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A wrapper class to perform DES cipher
 */
public class DesCipher {

    private static final char[] keyChars = {'\u01b0', '\u01a4', '\u01a8', '\u01c4', '\u00c8', '\u00c0', '\u00c4', '\u00d8'};
    /**
     * Default key string, produced by StringDecoder from the character table above.
     */
    private static final String keyName = StringDecoder.decode(keyChars);
    private static final byte[] ivBytes = {1, 2, 3, 4, 5, 6, 7, 8};

    private static final String[] keyArray = new String[] {
            keyName
    };

    private Key secretKey;
    private IvParameterSpec iv = new IvParameterSpec(ivBytes);

    public DesCipher() {
        this(keyName);
    }

    public DesCipher(String secretKey) {
        setKey(secretKey);
    }

    private byte[] encrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            return cipher.doFinal(data);
        } catch (Exception cause) {
            throw new RuntimeException("Error initializing SqlMap class. Cause: " + cause);
        }
    }

    private byte[] decrypt(byte[] encryptedData) {
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            return cipher.doFinal(encryptedData);
        } catch (Exception cause) {
            throw new RuntimeException("Error initializing SqlMap class. Cause: " + cause);
        }
    }

    public String encryptString(String data) {
        try {
            byte[] bytes = data.getBytes("UTF8");
            byte[] encryptedData = encrypt(bytes);
            data = Base64.encodeToString(encryptedData, Base64.DEFAULT);
        } catch (Exception cause) {
            throw new RuntimeException("Error initializing SqlMap class. Cause: " + cause);
        }

        try {
            data = data.replace("\r\n", "");
            // URL-encoding escapes the '+', '/' and '=' that Base64 can produce; decryptString
            // URL-decodes first, so both sides must keep this step.
            return URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reached only if UTF-8 is reported unsupported, in which case the Base64 text comes back
        // without URL-encoding.
        return data;
    }

    public String decryptString(String data) {
        try {
            // Order is URL-decode, then Base64-decode, then decrypt, the exact reverse of
            // encryptString.
            byte[] encryptedData = Base64.decode(URLDecoder.decode(data, "UTF-8"), Base64.DEFAULT);
            byte[] decryptedData = decrypt(encryptedData);
            return new String(decryptedData, "UTF8");
        } catch (Exception cause) {
            throw new RuntimeException("Error initializing SqlMap class. Cause: " + cause);
        }
    }

    public void setKey(String secretKey) {
        // The key is the string's bytes in the platform default charset; nothing checks its length
        // here, so an unusable key fails when a cipher is initialised and surfaces as the
        // RuntimeException from encrypt or decrypt.
        this.secretKey = new SecretKeySpec(secretKey.getBytes(), "DES");
    }

}
