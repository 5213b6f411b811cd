package com.galravan.codedlib;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's cipher: AES-128/CBC with a random IV written before the cipher text, the AES key
 * being the first 16 bytes of SHA-256 over the key bytes given; key pairs for the API key
 * exchange; and HMAC-SHA256 signatures.
 */
public class Coded {
    /** Mode of getOutputSize: room for the cipher text of that many plain bytes. */
    public static final int MODE_ENCRYPT = 1;
    /** Mode of getOutputSize: room for the plain text of that many cipher bytes. */
    public static final int MODE_DECRYPT = 2;
    /** Mode of getOutputSize: the length of a public key from generateKeyPair. */
    public static final int MODE_PUBLIC_KEY = 6;
    /** The secret generateKeyPair fills, whatever room it is given. */
    public static final int SECRET_LENGTH = 24;

    private static final int IV_LENGTH = 16;
    private static final Coded INSTANCE = new Coded();
    private final SecureRandom random = new SecureRandom();

    public static Coded getInstance() {
        return INSTANCE;
    }

    public int getOutputSize(int length, int mode) {
        switch (mode) {
            case MODE_ENCRYPT:
                return IV_LENGTH + (length / 16 + 1) * 16;
            case MODE_PUBLIC_KEY:
                return getOutputSize(SECRET_LENGTH, MODE_ENCRYPT);
            default:
                return length;
        }
    }

    /**
     * The library's built-in key seed of a mode, size bytes long (at most 32): the same bytes on
     * every device, so a server holding the library can undo what generateKeyPair made from it.
     */
    public byte[] getKeySeed(int mode, int size) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(("codedlib-seed-" + mode).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return Arrays.copyOf(digest, Math.min(size, digest.length));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Fills secret with SECRET_LENGTH random bytes and publicKey with that secret encrypted under
     * the key seed, so only a holder of the seed can recover the secret from the public key.
     */
    public void generateKeyPair(byte[] secret, byte[] seed, int seedLength, byte[] publicKey) {
        byte[] fresh = new byte[SECRET_LENGTH];
        random.nextBytes(fresh);
        System.arraycopy(fresh, 0, secret, 0, Math.min(secret.length, SECRET_LENGTH));
        encrypt(fresh, fresh.length, seed, seedLength, publicKey);
    }

    /** Encrypts input[0..length) into output and returns the number of bytes written. */
    public int encrypt(byte[] input, int length, byte[] key, int keyLength, byte[] output) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key, keyLength), new IvParameterSpec(iv));
            System.arraycopy(iv, 0, output, 0, IV_LENGTH);
            return IV_LENGTH + cipher.doFinal(input, 0, length, output, IV_LENGTH);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /** Decrypts input[0..length) into output and returns the number of plain bytes. */
    public int decrypt(byte[] input, int length, byte[] key, int keyLength, byte[] output) {
        if (length < IV_LENGTH + 16) {
            throw new IllegalArgumentException("cipher text too short: " + length);
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key, keyLength), new IvParameterSpec(input, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(input, IV_LENGTH, length - IV_LENGTH);
            System.arraycopy(plain, 0, output, 0, plain.length);
            return plain.length;
        } catch (Exception e) {
            throw new IllegalStateException("decrypt failed", e);
        }
    }

    /** The HMAC-SHA256 of data under key, in lower-case hex. */
    public String sign(byte[] data, byte[] key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            byte[] digest = mac.doFinal(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException("sign failed", e);
        }
    }

    private static SecretKeySpec aesKey(byte[] key, int keyLength) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(Arrays.copyOf(key, keyLength));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
