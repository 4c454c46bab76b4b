package com.zenrinex.xiaogege.framework.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The "enc" field of the requests and the access token at rest: AES/CBC/PKCS5Padding with the
 * app's one key, in URL-safe Base64. The stand-in server uses this same class.
 */
public class AesCrypto {
    private static final byte[] KEY = "xgg-enc-key-2020".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "xgg-enc-iv-00001".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String plain) {
        return Base64.getUrlEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String encrypted) {
        return new String(run(Cipher.DECRYPT_MODE, Base64.getUrlDecoder().decode(encrypted)), StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
