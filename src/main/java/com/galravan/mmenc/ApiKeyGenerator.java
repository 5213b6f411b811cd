/*
 * Creates a fresh key pair through the Coded library and exposes both halves as Base64 strings. It
 * also gives a short hash of the public half and turns a stored secret back into an AES key
 * through KeyProvider. generateKey must run first: until then secret and publicKey stay null,
 * getKeyHash returns an empty string and getVersion returns 0.
 */
package com.galravan.mmenc;

import android.text.TextUtils;

import com.galravan.codedlib.Coded;

import unnamed.Base64Util;
import unnamed.KeyProvider;
import unnamed.Logger;
import unnamed.Md5Util;

public class ApiKeyGenerator {
    private final int keyLength = 24;
    private int version;
    private String secret;
    private String publicKey = null;

    public void generateKey() {
        this.version = KeyProvider.getInstance().getVersion();
        byte[] secretBytes = new byte[24];
        byte[] publicBytes = new byte[Coded.getInstance().getOutputSize(0, 6)];
        byte[] keySeed = KeyProvider.getInstance().getKeyBytes();
        // Coded fills secretBytes and publicBytes in place, seeded with the KeyProvider key bytes.
        // An encoding failure below is only logged, so the fields may be left unset.
        Coded.getInstance().generateKeyPair(secretBytes, keySeed, keySeed.length, publicBytes);

        try {
            this.secret = Base64Util.encode(secretBytes);
            this.publicKey = Base64Util.encode(publicBytes);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public String decodeAesKey(String encodedSecret) {
        byte[] decodedSecret = null;
        try {
            decodedSecret = Base64Util.decode(encodedSecret.getBytes());
        } catch (Exception e) {
            return "";
        }
        if (decodedSecret != null && decodedSecret.length > 0) {
            try {
                String encryptedKey = Base64Util.encode(decodedSecret);
                String decryptedKey = KeyProvider.getInstance().decryptAesKey(encryptedKey);
                Logger.log("@@@@@@@@@@@@ APIKeyGenerator getAesKey");
                return decryptedKey;
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    public String getPublicKey() {
        return this.publicKey;
    }

    public int getVersion() {
        return this.version;
    }

    public String getKeyHash() {
        if (TextUtils.isEmpty(this.publicKey)) {
            return "";
        }
        String md5Hash = Md5Util.md5(this.publicKey);
        // Keeps the first 8 characters of the digest string, the same value
        // ApiKeyHolder.hashPublicKey computes, so both classes agree on a key's hash.
        return md5Hash.substring(0, 8);
    }

    public String getSecret() {
        return this.secret;
    }
}
