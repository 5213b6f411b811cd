/*
 * Wraps one HTTP call in the encryption protocol. The constructor reads the host token, decides
 * whether a key exchange is needed and loads the active key from ApiKeyHolder. If an exchange is
 * needed and no verified key exists, it runs an exchange and throws. encodeRequest moves the
 * params into an encrypted mzip field with an X-SIGN signature and adds key and token fields.
 * decodeResponse checks the returned token, handles the exchange status codes by rekeying and
 * throwing, and otherwise decrypts and gunzips the body. Failures feed the static counters in
 * CookieFailureGuard and ExchangeKeyManager, which later switch exchanges off.
 */
package com.galravan.mmenc;

import android.net.Uri;
import android.text.TextUtils;

import com.galravan.codedlib.Coded;
import com.galravan.mmenc.exception.AesDecodeFaildException;
import com.galravan.mmenc.exception.AesEncodeFaildException;
import com.galravan.mmenc.exception.EmptyEncKeyException;
import com.galravan.mmenc.exception.ExchangeKeyFinishException;
import com.galravan.mmenc.exception.RepostWithTokenException;
import com.talvetra.mmutil.HashUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Base64Util;
import unnamed.IoUtil;
import unnamed.KeyProvider;
import unnamed.Logger;
import unnamed.MapUtil;

public class ApiRequest {
    /**
     * Sent as X-KV; kept unless the active info has a non-empty hash.
     */
    private String xkv = "f14dd39f";
    private int luaVersion = 1;
    /**
     * Holds the active info's aesKey, not its secret field; it both encrypts the params and signs
     * the body.
     */
    private String secret = null;
    private boolean hashVerified = false;
    private Map<String, String> params;
    private Map<String, String> headers;
    private volatile boolean inWhitelist = false;
    private volatile boolean needExchange;
    private String url;
    /**
     * Types 2 and 3 are encrypted types; type 0 allows an exchange for whitelisted urls, and type
     * 1 skips verifyToken's checks.
     */
    private volatile int requestType;
    private String host;
    private String token;
    private byte[] responseBytes = null;

    public ApiRequest(String url, int requestType) throws Exception {
        this.url = url;
        Uri uri = Uri.parse(url);
        this.host = uri.getHost();
        this.requestType = requestType;
        this.inWhitelist = EncEnvironment.getConfig().isInWhitelist(url);
        // prepareExchange reads the needExchange set here. When a failure guard has tripped or
        // encryption is off, needExchange stays false and token stays null.
        checkNeedExchange();
        prepareExchange();
    }

    /**
     * 检查是否需要密钥交换
     * <p>
     * 若 ExchangeKeyManager 的失败次数超过阈值，或 CookieFailureGuard 已经发生太多次失败，则直接返回，不做判断。
     * 加密功能启用时，从 ApiKeyHolder 读取当前主机的token，满足以下任一条件即需要进行密钥交换：
     * - 请求类型为加密类型且token为空，或者
     * - 在白名单中且token为空，且配置允许交换，且请求类型为默认类型。
     * 如果以上条件都不满足，则判定无需进行密钥交换。
     */
    private void checkNeedExchange() {
        // 如果交换失败次数超过阈值，则直接返回，不进行交换操作
        if (ExchangeKeyManager.isFailureExceeded()) {
            return;
        }
        // 如果Cookie失败次数过多，则直接返回，不进行交换操作
        if (CookieFailureGuard.hasTooManyFailures()) {
            return;
        }
        // 如果启用了加密功能
        if (EncEnvironment.isEnabled()) {
            // 从ApiKeyHolder中获取指定host的token
            this.token = ApiKeyHolder.getInstance().getToken(this.host);
            // 根据token是否为空及其他条件判断是否需要进行密钥交换
            if (isEncryptedType() && TextUtils.isEmpty(this.token)) {
                this.needExchange = true;
            } else if (this.inWhitelist && TextUtils.isEmpty(this.token) && EncEnvironment.getConfig().isExchangeEnabled() && this.requestType == 0) {
                this.needExchange = true;
            } else {
                this.needExchange = false;
            }
        }
    }


    /**
     * Waits for any running exchange, then copies the active key into this request. When an
     * exchange is needed and no active info has hashCheck set, including when there is none, it
     * runs a synchronous exchange and throws EmptyEncKeyException. The caller then needs a new
     * request to pick up the new key.
     */
    private void prepareExchange() throws Exception {
        if (this.needExchange) {
            ExchangeKeyManager.checkWaitForExchange(this.url);
        }
        ApiKeyHolder.ApiKeyInfo keyInfo = ApiKeyHolder.getInstance().getActiveInfo();
        if (keyInfo != null) {
            if (!TextUtils.isEmpty(keyInfo.localPublicKeyHash)) {
                this.xkv = keyInfo.localPublicKeyHash;
            } else {
                this.xkv = "f14dd39f";
            }
            this.secret = keyInfo.aesKey;
            this.luaVersion = keyInfo.luaVersion;
            this.hashVerified = keyInfo.hashCheck;
        }
        if (this.needExchange && !this.hashVerified) {
            String currentXKV = getXkv();
            ExchangeKeyManager.exchangeKeySync(currentXKV);
            throw new EmptyEncKeyException();
        }
    }

    /**
     * Must run before encodeRequest, which writes to headers without a null check. Non-null maps
     * are kept by reference, so the caller's own maps receive the encrypted params and the added
     * headers.
     */
    public void setRequestMaps(Map<String, String> params, Map<String, String> headers) {
        this.params = params;
        this.headers = headers;
        if (this.headers == null) {
            this.headers = new HashMap();
        }
        if (this.params == null) {
            this.params = new HashMap();
        }
    }

    public Map<String, String> getParams() {
        return this.params;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public byte[] getRawBody() {
        return null;
    }

    public byte[] getResponseBytes() {
        return this.responseBytes;
    }

    /**
     * Does nothing while encryption is disabled. With an exchange pending, the params are
     * JSON-encoded, encrypted with the AES key and sent Base64-encoded as the single mzip param,
     * with an X-SIGN over the encrypted bytes. Encrypted types then also get the ck, code_version,
     * map_id and X-KV params.
     */
    public void encodeRequest() throws Exception {
        byte[] raw = null;
        String requestId = null;
        if (EncEnvironment.isEnabled()) {
            applyTokenHeaders();
            // 如果当前需要进行密钥交换
            if (this.needExchange) {
                if (this.params != null && !this.params.isEmpty()) {
                    JSONObject jsonBody = new JSONObject();

                    Iterator keyIterator = this.params.keySet().iterator();
                    // 遍历params中的key，将其转换为JSON对象
                    while (keyIterator.hasNext()) {
                        String k = (String) keyIterator.next();

                        try {
                            jsonBody.put(k, this.params.get(k));
                        } catch (Exception e) {
                            Logger.log(e);
                        }
                    }
                    // 将JSON对象转换为字符串
                    String stringBody = jsonBody.toString();
                    // 获取密钥
                    String key = this.secret;

                    try {
                        // 对字符串进行加密
                        byte[] rawBytes = stringBody.getBytes();
                        // A null secret throws here and becomes AesEncodeFaildException after the
                        // cookie failure count is raised.
                        byte[] method = key.getBytes();
                        byte[] temp = new byte[Coded.getInstance().getOutputSize(rawBytes.length, 1)];
                        int realLen = Coded.getInstance().encrypt(rawBytes, rawBytes.length, method, method.length, temp);
                        // Coded fills temp up to its estimated size and returns the real length;
                        // only that prefix is kept.
                        raw = new byte[realLen];

                        for (int i = 0; i < realLen; ++i) {
                            raw[i] = temp[i];
                        }
                        // 将加密后的字节转换为字符串
                        requestId = Base64Util.encode(raw);
                    } catch (Exception e) {
                        CookieFailureGuard.failureCount++;
                        Logger.log(e);
                        throw new AesEncodeFaildException();
                    }
                }

                // Plaintext params are dropped even when empty. With empty params raw stays null,
                // so encryptBody signs only the prefix, if any.
                this.params.clear();
                if (!TextUtils.isEmpty(requestId)) {
                    this.params.put("mzip", requestId);
                }

                String signature = this.encryptBody(raw, this.headers, this.secret);
                this.headers.put("X-SIGN", signature);
            }
            // 如果是加密类型的请求
            if (this.isEncryptedType()) {
                // 获取mapId
                String mapId = ApiKeyHolder.getInstance().getMapId();
                // 添加相关参数到请求参数中
                this.params.put("ck", ApiKeyHolder.getInstance().getCookieKey());
                this.params.put("code_version", ApiKeyHolder.getInstance().getCodeVersion());
                this.params.put("map_id", mapId);
                this.params.put("X-KV", ApiKeyHolder.getInstance().getExchangeKey());
            }

        }
    }

    /**
     * Status -1 returns the body untouched; 0 and 40041 go on to decryption; 40042 and 40043 rekey
     * and throw; any other code returns the raw body after a token check. The first token check
     * runs only when no exchange was needed.
     */
    public String decodeResponse(ApiResponse response) throws Exception {
        byte[] body = response.body;
        String responseToken = response.token;
        if (!this.needExchange) {
            this.verifyToken(responseToken, body);
        }
        switch (response.code) {
            case -1:
                return new String(body);
            case 0:
                break;
            case 40041:
                // 重新交换密钥后仍尝试解密本次响应
                String currentXKV = this.getXkv();
                ExchangeKeyManager.exchangeKeySync(currentXKV);
                break;
            case 40042:
            case 40043:
                if (!EncEnvironment.getConfig().isExchangeEnabled() && !this.inWhitelist) {
                    return new String(body);
                }
                // A token that verifies has already been stored, so the request is signalled for a
                // repost with it instead of rekeying.
                if (this.verifyToken(responseToken, body)) {
                    throw new RepostWithTokenException();
                }

                // Encrypted types rebuild the local key pair and count a failure; other types
                // exchange using this request's cookie header.
                if (this.isEncryptedType()) {
                    refreshApiKey();
                    ExchangeKeyManager.incrementFailureCount();
                } else {
                    ExchangeKeyManager.doExchangeKey(this.getXkv(), this.headers.get(CookieFailureGuard.cookieName));
                }

                Logger.debug("[api decode] url repost_by_40042:" + this.url);
                throw new ExchangeKeyFinishException();
            default:
                this.verifyToken(responseToken, body);
                return new String(body);
        }
        // Decryption needs a non-empty body and secret; otherwise the body is returned as plain
        // text.
        if (response.body != null && response.body.length > 0 && !TextUtils.isEmpty(this.secret)) {
            byte[] keyBytes = this.secret.getBytes();
            String result;
            try {
                byte[] decrypted = new byte[Coded.getInstance().getOutputSize(response.body.length, 2)];
                int decryptedLen = Coded.getInstance().decrypt(response.body, response.body.length, keyBytes, keyBytes.length, decrypted);
                byte[] plain = new byte[decryptedLen];
                System.arraycopy(decrypted, 0, plain, 0, decryptedLen);
                // The decrypted payload must be gzip data; a null result is turned into an
                // exception so it is reported like a decrypt failure.
                result = gunzipToString(plain);
                if (result == null) {
                    throw new Exception("gunzip decode failed");
                }
                // Called for its side effects: verifyToken stores a matching token, or clears the
                // host token and resets both failure counters.
                this.checkRepost(responseToken, result);
            } catch (Exception ex) {
                CookieFailureGuard.failureCount++;
                String message = "xkv = " + this.xkv + ";";
                message = message + "Lversion = " + this.luaVersion + ";";
                message = message + "origin bytes = " + HashUtil.hash("", body);
                Exception warning = new Exception("(API Warning decode)" + message, ex);
                EncEnvironment.logError(warning);
                throw new AesDecodeFaildException();
            }
            return result == null ? new String(body) : result;
        }
        return new String(body);
    }

    /**
     * Body bytes are passed only for encrypted types with a non-empty token, the only case in
     * which verifyToken parses them.
     */
    private boolean checkRepost(String responseToken, String body) {
        boolean verified = false;
        byte[] bodyBytes = null;
        if (!TextUtils.isEmpty(responseToken) && this.isEncryptedType()) {
            bodyBytes = body.getBytes();
        }
        verified = this.verifyToken(responseToken, bodyBytes);
        return verified;
    }

    /**
     * Only whitelisted requests that are not type 1 are checked; the others return false with no
     * side effects. A token equal to the stored one passes at once; otherwise it is checked
     * against a hash of user id, salt and "back".
     */
    private boolean verifyToken(String responseToken, byte[] body) {
        boolean verified = false;
        if (this.inWhitelist && this.requestType != 1) {
            if (!TextUtils.isEmpty(this.token) && this.token.equals(responseToken)) {
                return true;
            } else {
                if (!TextUtils.isEmpty(responseToken)) {
                    String userId = EncEnvironment.getConfig().getUserId();
                    if (this.isEncryptedType()) {
                        try {
                            JSONObject json = new JSONObject(new String(body));
                            // For encrypted types the body's JSON id replaces the config id; a
                            // missing field gives an empty string, so the map id is tried next.
                            userId = json.optString("momoid");
                        } catch (JSONException e) {
                            Logger.log(e);
                        }
                    }

                    if (TextUtils.isEmpty(userId)) {
                        userId = ApiKeyHolder.getInstance().getMapId();
                    }

                    if (TextUtils.isEmpty(userId)) {
                        // With no id at all the check fails without clearing the stored token.
                        return false;
                    }

                    String expected = userId + EncEnvironment.getConfig().getSalt() + "back";
                    expected = HashUtil.hash(expected);
                    // Only the first 8 characters are compared, ignoring case. buildPrivateToken
                    // starts with the same 8 characters, so its tokens pass this test.
                    if (!TextUtils.isEmpty(expected) && responseToken.regionMatches(true, 0, expected, 0, 8)) {
                        verified = true;
                        ApiKeyHolder.getInstance().putToken(this.host, responseToken);
                        return verified;
                    }
                }

                // A wrong or empty response token clears the host token, so the next
                // encrypted-type request needs an exchange again.
                ApiKeyHolder.getInstance().putToken(this.host, "");
                CookieFailureGuard.resetFailures();
                ExchangeKeyManager.resetFailureCount();
                return verified;
            }
        } else {
            return verified;
        }
    }

    /**
     * Without a stored token, X-PTOKEN is built locally only once a failure guard has tripped,
     * which is also when checkNeedExchange skipped the exchange. Either way the cookie failure
     * count restarts at zero.
     */
    private void applyTokenHeaders() {
        this.headers.put("X-KV", this.xkv);
        this.headers.put("X-LV", this.luaVersion + "");
        if (!TextUtils.isEmpty(this.token)) {
            this.headers.put("X-PTOKEN", this.token);
            CookieFailureGuard.failureCount = 0;
        } else if (ExchangeKeyManager.isFailureExceeded() || CookieFailureGuard.hasTooManyFailures()) {
            String ptoken = this.buildPrivateToken();
            this.headers.put("X-PTOKEN", ptoken);
            CookieFailureGuard.failureCount = 0;
        }

    }

    private boolean isEncryptedType() {
        return 2 == this.requestType || 3 == this.requestType;
    }

    private String getXkv() {
        return this.xkv;
    }

    /**
     * Returns an empty string when neither user id nor map id is set; otherwise the first 8
     * characters of HashUtil.hash(id + salt + "back") plus the configured tail.
     */
    private String buildPrivateToken() {
        String id = "";
        String mid = EncEnvironment.getConfig().getUserId();
        if (TextUtils.isEmpty(mid)) {
            mid = ApiKeyHolder.getInstance().getMapId();
        }

        if (!TextUtils.isEmpty(mid)) {
            id = mid + EncEnvironment.getConfig().getSalt() + "back";
        }

        String converToken = "";
        if (!TextUtils.isEmpty(id)) {
            converToken = HashUtil.hash(id).substring(0, 8) + EncEnvironment.getConfig().getTail();
        }

        return converToken;
    }

    public static void ensureEnabled(JSONObject json) throws Exception {
        EncEnvironment.isEnabled();
    }

    /**
     * When enabled, clears the pending exchange hashes and the whole holder, then stores a new key
     * pair as the active, persisted info with hashCheck true. The public key, encrypted with the
     * config key, becomes the cookie key sent as ck. The key hash becomes the exchange key sent as
     * the X-KV param. Later getInstance calls reach the fresh holder built after clearAll.
     */
    public static void refreshApiKey() {
        ApiKeyGenerator generator;
        ApiKeyHolder.ApiKeyInfo info;
        if (EncEnvironment.isEnabled()) {
            generator = new ApiKeyGenerator();
            ExchangeKeyManager.clearPendingKeys();
            ApiKeyHolder.getInstance().clearAll();
            generator.generateKey();

            info = new ApiKeyHolder.ApiKeyInfo();
            info.localPublicKeyHash = generator.getKeyHash();
            info.publicKey = generator.getPublicKey();
            info.secret = generator.getSecret();
            info.aesKey = generator.decodeAesKey(info.secret);
            info.luaVersion = KeyProvider.getInstance().getLuaVersion();
            info.serverVersion = generator.getVersion();
            info.hashCheck = true;

            // Makes sure map_id has a value; being static, it was not reset by clearAll.
            ApiKeyHolder.getInstance().getOrCreateMapId();
            ApiKeyHolder.getInstance().setInfo(info);

            try {
                if (!TextUtils.isEmpty(info.publicKey)) {
                    // A decode or encrypt failure is only logged, leaving cookieKey and
                    // codeVersion unset on the new holder.
                    byte[] rawBytes = Base64Util.decode(info.publicKey.getBytes());
                    byte[] encKey = EncEnvironment.getConfig().getKey().getBytes();
                    byte[] encParam = new byte[Coded.getInstance().getOutputSize(rawBytes.length, 1)];
                    int encParamLen = Coded.getInstance().encrypt(rawBytes, rawBytes.length, encKey, encKey.length, encParam);
                    byte[] encData = new byte[encParamLen];

                    for (int i = 0; i < encParamLen; ++i) {
                        encData[i] = encParam[i];
                    }
                    String cookieKey = Base64Util.encode(encData);
                    ApiKeyHolder.getInstance().setCookieKey(cookieKey);
                    ApiKeyHolder.getInstance().setCodeVersion(info.serverVersion + "");
                }
            } catch (Exception e) {
                Logger.log(e);
            }

            String exchangeKey = generator.getKeyHash();
            if (!TextUtils.isEmpty(exchangeKey)) {
                ApiKeyHolder.getInstance().setExchangeKey(exchangeKey);
            }
        }
    }

    /**
     * Decompresses gzip data and decodes it as UTF-8; any error, such as non-gzip input, is logged
     * and yields null.
     */
    private static String gunzipToString(byte[] data) {
        ByteArrayInputStream byteStream = null;
        GZIPInputStream gzipStream = null;
        InputStreamReader streamReader = null;
        BufferedReader bufferedReader = null;
        String result = null;

        try {
            byteStream = new ByteArrayInputStream(data);
            gzipStream = new GZIPInputStream(byteStream);
            streamReader = new InputStreamReader(gzipStream, "UTF-8");
            bufferedReader = new BufferedReader(streamReader);
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[4096];
            int count;

            while ((count = bufferedReader.read(buffer)) != -1) {
                builder.append(buffer, 0, count);
            }

            result = builder.toString();
        } catch (Exception e) {
            Logger.log(e);
        } finally {
            IoUtil.close(bufferedReader);
            IoUtil.close(streamReader);
            IoUtil.close((Closeable) gzipStream);
            IoUtil.close((Closeable) byteStream);
        }

        return result;
    }

    /**
     * Signs an optional config prefix followed by the encrypted body, keyed by the AES key. It
     * returns an empty string for a missing key, a key under 8 bytes, a failed sign with a body,
     * or when there is neither body nor prefix. A 3-byte prefix and 10-byte body fill a 13-byte
     * buffer, with the body starting at index 3.
     */
    private String encryptBody(byte[] body, Map<String, String> headers, String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        } else {
            byte[] keyBytes = key.getBytes();
            if (keyBytes.length < 8) {
                return "";
            } else {
                String prefix = "";
                if (MapUtil.needsPrefix(headers)) {
                    prefix = EncEnvironment.getConfig().getPrefix();
                }

                byte[] prefixBytes = prefix.getBytes(Charset.forName("UTF-8"));

                if (body != null) {
                    try {
                        byte[] signData = new byte[body.length + prefixBytes.length];

                        int index;
                        for (index = 0; index < prefixBytes.length; ++index) {
                            signData[index] = prefixBytes[index];
                        }

                        for (index = 0; index < body.length; ++index) {
                            signData[prefixBytes.length + index] = body[index];
                        }

                        return Coded.getInstance().sign(signData, keyBytes);
                    } catch (Exception e) {
                        return "";
                    }
                } else if (prefixBytes.length > 0) {
                    return Coded.getInstance().sign(prefixBytes, keyBytes);
                } else {
                    return "";
                }
            }
        }
    }
}
