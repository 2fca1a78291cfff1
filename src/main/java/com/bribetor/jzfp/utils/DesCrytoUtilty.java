package com.bribetor.jzfp.utils;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) of texts kept on the device; the key is the first 8 bytes (UTF-8) of
 * the key text given by the caller, cipher text is written as upper-case hex.
 */
public class DesCrytoUtilty {

    private static final String TAG = "DesCrytoUtilty";
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private DesCrytoUtilty() {
    }

    /** Encrypts plain (null counts as ""). */
    public static String DESEncrypt(String plain, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
            byte[] out = cipher.doFinal((plain == null ? "" : plain).getBytes("UTF-8"));
            return toHex(out);
        } catch (Exception e) {
            throw new IllegalStateException("DES encryption failed", e);
        }
    }

    /**
     * Decrypts a text written by DESEncrypt with the same key. A text that is not such cipher
     * text (e.g. a value stored in plain) is returned unchanged.
     */
    public static String DESDecrypt(String cipherText, String key) {
        if (cipherText == null || cipherText.length() == 0) {
            return "";
        }
        byte[] data = fromHex(cipherText);
        if (data == null || data.length % 8 != 0) {
            return cipherText;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
            return new String(cipher.doFinal(data), "UTF-8");
        } catch (Exception e) {
            Log.w(TAG, "not DES cipher text for this key: " + e);
            return cipherText;
        }
    }

    private static SecretKey secretKey(String key) throws Exception {
        byte[] k = (key == null ? "" : key).getBytes("UTF-8");
        byte[] k8 = new byte[8];
        System.arraycopy(k, 0, k8, 0, Math.min(8, k.length));
        return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k8));
    }

    private static String toHex(byte[] b) {
        char[] out = new char[b.length * 2];
        for (int i = 0; i < b.length; i++) {
            out[i * 2] = HEX[(b[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[b[i] & 0x0f];
        }
        return new String(out);
    }

    private static byte[] fromHex(String s) {
        if (s.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(s.charAt(i * 2), 16);
            int lo = Character.digit(s.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
