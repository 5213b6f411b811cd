/*
 * Process-wide store for the active key material and per-host tokens. Key infos are indexed by an
 * 8-character MD5 prefix of their public key, and the last one put becomes active. The active info
 * can be written as Base64 JSON, encrypted with CipherUtil, to the app's .ck_os file, with its
 * hash recorded in PrefsStore under l_hash; the constructor reads that file back so a new instance
 * starts with the saved key. The holder also keeps the cookie key, exchange key, code version and
 * map id that ApiRequest adds to encrypted requests.
 */
package com.galravan.mmenc;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import unnamed.Base64Util;
import unnamed.CipherUtil;
import unnamed.IoUtil;
import unnamed.KeyProvider;
import unnamed.Logger;
import unnamed.Md5Util;
import unnamed.PrefsStore;

public class ApiKeyHolder {
    private static ApiKeyHolder instance;
    private Map<String, ApiKeyInfo> infoByHash = new HashMap();
    private Map<String, String> tokenCache = new ConcurrentHashMap();
    private String activeKeyHash = null;
    private PrefsStore prefs = new PrefsStore(EncEnvironment.context, "api_key_holder_6.5.1");
    private String cookieKey;
    private String exchangeKey;
    /**
     * Static, so the map id survives clearAll dropping the singleton.
     */
    private static String mapId;
    private String codeVersion;

    private ApiKeyHolder() {
        ApiKeyInfo keyInfo = loadFromDisk();
        Logger.log("@@@@@@@@@@ APIKeyholder getlocalresult :" + keyInfo);
        // A null result (no file, unreadable data or hashCheck false) leaves the holder with no
        // active info.
        if (keyInfo != null) {
            String hash = keyInfo.localPublicKeyHash;
            this.infoByHash.put(hash, keyInfo);
            this.activeKeyHash = hash;
        }
    }

    public static ApiKeyHolder getInstance() {
        synchronized (ApiKeyHolder.class) {
            if (instance == null) {
                instance = new ApiKeyHolder();
            }
        }
        return instance;
    }

    public ApiKeyInfo getActiveInfo() {
        if (TextUtils.isEmpty(this.activeKeyHash)) {
            return null;
        }
        return this.infoByHash.get(this.activeKeyHash);
    }

    public ApiKeyInfo getInfo(String hash) {
        return this.infoByHash.get(hash);
    }

    public void setInfo(ApiKeyInfo keyInfo) {
        putInfo(keyInfo, true);
    }

    /**
     * Ignores null infos and infos without a public key. The hash is always recomputed from
     * publicKey, overwriting any value the caller set, and the entry becomes active even when
     * persist is false, in which case nothing is written to disk.
     */
    public void putInfo(ApiKeyInfo keyInfo, boolean persist) {
        if (keyInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(keyInfo.publicKey)) {
            return;
        }
        keyInfo.localPublicKeyHash = hashPublicKey(keyInfo.publicKey);
        this.infoByHash.put(keyInfo.localPublicKeyHash, keyInfo);
        this.activeKeyHash = keyInfo.localPublicKeyHash;
        if (persist) {
            persistInfo(keyInfo);
        }
    }

    public void removeInfo(String hash) {
        this.infoByHash.remove(hash);
        String storedHash = this.prefs.getString("l_hash", "");
        // The file is wiped only when it holds the removed hash. The same PrefsStore also holds
        // the host tokens written by putToken.
        if (storedHash.equalsIgnoreCase(hash)) {
            this.prefs.clear();
            new File(EncEnvironment.context.getFilesDir(), ".ck_os").delete();
        }
    }

    public void clearAll() {
        this.infoByHash.clear();
        this.prefs.clear();
        new File(EncEnvironment.context.getFilesDir(), ".ck_os").delete();
        // The next getInstance builds a new holder, which finds no file and starts empty; the old
        // tokenCache goes with this instance, while the static mapId stays.
        instance = null;
    }

    public void persistInfo(ApiKeyInfo keyInfo) {
        if (keyInfo == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("_h", keyInfo.localPublicKeyHash);
            json.put("_p", keyInfo.publicKey);
            json.put("_s", keyInfo.secret);
            json.put("_sv", keyInfo.serverVersion);
            json.put("_hc", keyInfo.hashCheck);
            // Layers are JSON, then Base64, then CipherUtil with the file key; loadFromDisk undoes
            // them in reverse order.
            String encodedJson = Base64Util.encode(json.toString().getBytes());
            String encryptedData = CipherUtil.getInstance().encrypt(encodedJson, getFileKey());
            File file = new File(EncEnvironment.context.getFilesDir(), ".ck_os");
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(encryptedData.getBytes());
            fos.flush();
            fos.close();
            // l_hash is written only after the file write succeeds, so removeInfo can tell which
            // hash the file holds. Any failure is logged and the in-memory entry stays active.
            this.prefs.putValue("l_hash", keyInfo.localPublicKeyHash);
        } catch (Throwable throwable) {
            Logger.log(throwable);
        }
    }

    private String hashPublicKey(String publicKey) {
        if (TextUtils.isEmpty(publicKey)) {
            return "";
        }
        String hash = Md5Util.md5(publicKey);
        return hash.substring(0, 8);
    }

    public ApiKeyInfo loadFromDisk() {
        try {
            File file = new File(EncEnvironment.context.getFilesDir(), ".ck_os");
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                String content = IoUtil.readStream(fis);
                String decrypted = CipherUtil.getInstance().decrypt(content, getFileKey());
                String jsonStr = new String(Base64Util.decode(decrypted.getBytes()));
                JSONObject json = new JSONObject(jsonStr);
                ApiKeyInfo keyInfo = new ApiKeyInfo();
                keyInfo.localPublicKeyHash = json.getString("_h");
                keyInfo.publicKey = json.getString("_p");
                keyInfo.secret = json.getString("_s");
                keyInfo.serverVersion = json.getInt("_sv");
                keyInfo.hashCheck = json.getBoolean("_hc");
                // Only records with a hash, a public key and hashCheck true are accepted. The AES
                // key is never stored and is rebuilt from the saved secret on each load.
                if (!TextUtils.isEmpty(keyInfo.localPublicKeyHash) && !TextUtils.isEmpty(keyInfo.publicKey) && keyInfo.hashCheck) {
                    ApiKeyGenerator generator = new ApiKeyGenerator();
                    keyInfo.aesKey = generator.decodeAesKey(keyInfo.secret);
                    keyInfo.luaVersion = KeyProvider.getInstance().getLuaVersion();
                    return keyInfo;
                }
            }
        } catch (Throwable throwable) {
            Logger.log(throwable);
        }
        return null;
    }

    public void putToken(String host, String token) {
        // A null token is cached as an empty string, since ConcurrentHashMap rejects null values;
        // an empty token also removes the host from prefs.
        this.tokenCache.put(host, token == null ? "" : token);
        if (!TextUtils.isEmpty(token)) {
            this.prefs.putValue(host, token);
        } else {
            this.prefs.remove(host);
        }
    }

    public String getToken(String host) {
        String token;
        // A cached empty string counts as present, so after putToken(host, "") prefs are not read
        // again.
        if (this.tokenCache.containsKey(host)) {
            token = this.tokenCache.get(host);
        } else {
            token = this.prefs.getString(host, "");
            this.tokenCache.put(host, token);
        }
        Logger.log("getToken %s -- %s", host, token);
        return token;
    }


    public void doNothing() {

    }

    /**
     * Defaults: both versions 1 and hashCheck false; loadFromDisk rejects records whose hashCheck
     * is false.
     */
    public static class ApiKeyInfo {
        public int luaVersion = 1;
        public int serverVersion = 1;
        public String aesKey;
        public String localPublicKeyHash;
        public String publicKey;
        public String secret;
        public boolean hashCheck = false;

        @Override
        public String toString() {
            return "[APIKeyInfo localPublicKey:" + this.publicKey + " localPublicKeyHash:" + this.localPublicKeyHash
                    + " luaVersion:" + this.luaVersion + "  spk:" + this.serverVersion + "]";
        }
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public void setCookieKey(String cookieKey) {
        this.cookieKey = cookieKey;
    }

    public void setExchangeKey(String exchangeKey) {
        this.exchangeKey = exchangeKey;
    }

    public String getCookieKey() {
        return cookieKey;
    }

    public void setCodeVersion(String codeVersion) {
        this.codeVersion = codeVersion;
    }

    public String getCodeVersion() {
        return codeVersion;
    }

    public String getExchangeKey() {
        return this.exchangeKey;
    }

    /**
     * Builds a 10-digit id from the last six digits of the current millis, raised to at least
     * 100000, followed by a random number in 1000..9999. Millis ending in 045123 give 145123, and
     * a random 4321 makes 1451234321.
     */
    public String generateMapId() {
        long mapturnlong = System.currentTimeMillis() % 1000000L;
        if (mapturnlong < 100000L) {
            mapturnlong += 100000L;
        }
        mapId = String.valueOf(mapturnlong);
        int random = (int) (Math.random() * (double) 9000) + 1000;
        mapId += random;
        return mapId;
    }

    /**
     * Reuses the static mapId while it is non-empty, so once generated or set the id stays fixed
     * for the process.
     */
    public String getOrCreateMapId() {
        String id;
        if (!TextUtils.isEmpty(mapId)) {
            id = mapId;
        } else {
            id = generateMapId();
        }
        return id;
    }

    /**
     * Shared by persistInfo and loadFromDisk; changing it would leave existing .ck_os files
     * unreadable.
     */
    private String getFileKey() {
        return "xx_ff_cc";
    }
}
