/*
 * Hashes text with MessageDigest; sha1AndMd5 feeds the hex text of the SHA-1 digest back into MD5.
 */
package com.melrovel.library.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of UTF-8 text as lower-case hex.
 */
public class MD5Util {

    public static String md5(String text) {
        return digest("MD5", text);
    }

    /**
     * md5 of the sha1 hex of text.
     */
    public static String sha1AndMd5(String text) {
        return md5(digest("SHA-1", text));
    }

    private static String digest(String algorithm, String text) {
        try {
            // String.valueOf makes a null text hash as the word "null" instead of failing.
            byte[] bytes = MessageDigest.getInstance(algorithm)
                    .digest(String.valueOf(text).getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking after the shift drops a negative byte's sign bits, so 0xAB gives "a"
                // then "b".
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
