// Part of the API server stand-in (see ApiServer): the server side of the app's encrypted API
// channel (com.galravan.mmenc) and its key exchange. A request is on the channel when it carries
// the "X-LV" header; its "ck" parameter is the client's public key encrypted with the channel's
// config key, from which the server recovers the client's AES key with the app's key seed.
package com.talvetra.mmhttp.server;

import com.galravan.codedlib.Coded;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvetra.mmutil.HashUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import unnamed.Base64Util;
import unnamed.DefaultEncConfig;
import unnamed.EncConfig;
import unnamed.ExchangeHelper;
import unnamed.KeyProvider;
import unnamed.Md5Util;

public class ApiCrypto implements ApiServer.Channel {
    /**
     * Channel codes the client acts on: 0 decrypt, 40042 the key is not accepted, 40043 the token
     * sent is not this client's (the right one comes with the answer, to send the request again).
     */
    public static final int OK = 0;
    public static final int KEY_REFUSED = 40042;
    public static final int TOKEN_STALE = 40043;

    private final EncConfig config = new DefaultEncConfig();
    ApiCrypto() {
    }

    void register(ApiServer server) {
        server.setChannel(this);
        server.register(ExchangeHelper.EXCHANGE_PATH, call -> {
            String aesKey = aesKey(call.required("ck"), call.param("X-KV"));
            if (aesKey == null) {
                throw new ApiError(KEY_REFUSED, "密钥无效");
            }
            return "";
        });
    }

    static final class State {
        int code = OK;
        String aesKey;
        String mapId = "";
    }

    @Override
    public Object decode(Map<String, String> params, Map<String, List<String>> headers) {
        if (!headers.containsKey("X-LV") || !params.containsKey("ck")) {
            return null;
        }
        State state = new State();
        state.mapId = valueOf(params.get("map_id"));
        String keyHash = valueOf(params.get("X-KV"));
        state.aesKey = aesKey(valueOf(params.get("ck")), keyHash);
        for (String channelParam : new String[]{"ck", "code_version", "map_id", "X-KV"}) {
            params.remove(channelParam);
        }
        if (state.aesKey == null) {
            state.code = KEY_REFUSED;
            return state;
        }
        String token = first(headers, "X-PTOKEN");
        if (!token.isEmpty() && !token.equals(token(state.mapId))
                && !token.equals(token(state.mapId).substring(0, 8) + config.getTail())) {
            state.code = TOKEN_STALE;
            return state;
        }
        String mzip = params.remove("mzip");
        if (mzip != null) {
            byte[] raw = Base64Util.decode(mzip.getBytes(StandardCharsets.UTF_8));
            String sign = first(headers, "X-SIGN");
            String expected = Coded.getInstance().sign(concat(config.getPrefix().getBytes(StandardCharsets.UTF_8), raw),
                    state.aesKey.getBytes(StandardCharsets.UTF_8));
            if (!expected.equals(sign)) {
                state.code = KEY_REFUSED;
                return state;
            }
            try {
                byte[] key = state.aesKey.getBytes(StandardCharsets.UTF_8);
                byte[] plain = new byte[raw.length];
                int n = Coded.getInstance().decrypt(raw, raw.length, key, key.length, plain);
                JsonObject json = JsonParser.parseString(new String(plain, 0, n, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
                }
            } catch (Exception e) {
                state.code = KEY_REFUSED;
            }
        }
        return state;
    }

    @Override
    public boolean refused(Object state) {
        return ((State) state).code != OK;
    }

    @Override
    public byte[] encode(Object channelState, byte[] answer, Map<String, String> responseHeaders) {
        State state = (State) channelState;
        responseHeaders.put("X-CODE", String.valueOf(state.code));
        if (state.code == TOKEN_STALE) {
            responseHeaders.put("X-PTOKEN", token(state.mapId));
        }
        if (state.code != OK) {
            return answer;
        }
        responseHeaders.put("X-PTOKEN", token(state.mapId));
        try {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(answer);
            }
            byte[] plain = zipped.toByteArray();
            byte[] key = state.aesKey.getBytes(StandardCharsets.UTF_8);
            byte[] out = new byte[Coded.getInstance().getOutputSize(plain.length, Coded.MODE_ENCRYPT)];
            int n = Coded.getInstance().encrypt(plain, plain.length, key, key.length, out);
            byte[] result = new byte[n];
            System.arraycopy(out, 0, result, 0, n);
            return result;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The token of a client: the hash of its map id, the salt and "back"; the client also sends
     * its first 8 characters followed by the config's tail as its private token.
     */
    String token(String mapId) {
        return HashUtil.hash(mapId + config.getSalt() + "back");
    }

    /**
     * The AES key behind a "ck" parameter, or null when it does not decrypt or does not belong to
     * the key hash the client names.
     */
    String aesKey(String ck, String keyHash) {
        try {
            Coded coded = Coded.getInstance();
            byte[] cipher = Base64Util.decode(ck.getBytes(StandardCharsets.UTF_8));
            byte[] configKey = config.getKey().getBytes(StandardCharsets.UTF_8);
            byte[] publicKey = new byte[cipher.length];
            int n = coded.decrypt(cipher, cipher.length, configKey, configKey.length, publicKey);
            String publicB64 = Base64Util.encode(java.util.Arrays.copyOf(publicKey, n));
            if (!Md5Util.md5(publicB64).substring(0, 8).equals(keyHash)) {
                return null;
            }
            byte[] seed = KeyProvider.getInstance().getKeyBytes();
            byte[] secret = new byte[n];
            int m = coded.decrypt(java.util.Arrays.copyOf(publicKey, n), n, seed, seed.length, secret);
            return KeyProvider.getInstance().decryptAesKey(Base64Util.encode(java.util.Arrays.copyOf(secret, m)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String valueOf(String s) {
        return s == null ? "" : s;
    }

    private static String first(Map<String, List<String>> headers, String name) {
        List<String> values = headers.get(name);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
