package com.talvetra.mmutil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 hashes as 32 lower-case hex digits.
 */
public class HashUtil {

    public static String hash(String text) {
        return hash(text, null);
    }

    /** The hash of the text's UTF-8 bytes followed by the bytes. */
    public static String hash(String text, byte[] bytes) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            if (text != null) {
                md5.update(text.getBytes(StandardCharsets.UTF_8));
            }
            if (bytes != null) {
                md5.update(bytes);
            }
            byte[] digest = md5.digest();
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
