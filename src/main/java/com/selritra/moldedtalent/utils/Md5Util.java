/*
 * Hashes a string to a lower-case hex MD5 digest.
 */
package com.selritra.moldedtalent.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 说明：MD5工具类
 */
public class Md5Util {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, e.g. "" gives "d41d8cd98f00b204e9800998ecf8427e".
     */
    public static String getMd5(String text) {
        try {
            // A null text fails here with a NullPointerException, which is not caught.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff makes negative bytes print as two digits, e.g. byte -1 becomes
                // 255, then "ff".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
