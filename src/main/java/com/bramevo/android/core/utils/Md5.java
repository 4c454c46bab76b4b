/*
 * Hashes text by its UTF-8 bytes with MessageDigest and writes the digest as hex.
 */
package com.bramevo.android.core.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits.
 */
public class Md5 {

    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the digest as non-negative; %032x keeps leading zeros, so the result
            // has exactly 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to offer MD5, so this should not occur.
            throw new IllegalStateException(e);
        }
    }
}
