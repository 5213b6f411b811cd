package unnamed;

import android.text.TextUtils;

import com.galravan.codedlib.Coded;
import com.galravan.mmenc.ApiKeyGenerator;
import com.galravan.mmenc.ApiKeyHolder;
import com.galravan.mmenc.EncEnvironment;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The key exchange of the encrypted API channel: sends a freshly generated public key to the API
 * server (encrypted with the channel's config key, as the "ck" parameter) and, once the server has
 * taken it, makes that key the active one.
 */
public class ExchangeHelper {
    public static final String EXCHANGE_PATH = "/v1/common/encrypt/exchangeKey";

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static void exchange(ApiKeyGenerator generator, String cookie) throws Exception {
        String cookieKey = encryptPublicKey(generator.getPublicKey());
        String mapId = ApiKeyHolder.getInstance().getOrCreateMapId();
        FormBody body = new FormBody.Builder()
                .add("ck", cookieKey)
                .add("code_version", String.valueOf(generator.getVersion()))
                .add("map_id", mapId)
                .add("X-KV", generator.getKeyHash())
                .build();
        Request.Builder request = new Request.Builder()
                .url(ApiPaths.getBaseUrl() + EXCHANGE_PATH)
                .post(body);
        if (!TextUtils.isEmpty(cookie)) {
            request.header("Cookie", cookie);
        }
        try (Response response = client.newCall(request.build()).execute()) {
            if (response.code() != 200 || response.body() == null) {
                throw new IOException("key exchange failed: HTTP " + response.code());
            }
            JSONObject answer = new JSONObject(response.body().string());
            if (answer.optInt("ec", -1) != 0) {
                throw new IOException("key exchange refused: " + answer.optString("em"));
            }
        }

        ApiKeyHolder.ApiKeyInfo info = new ApiKeyHolder.ApiKeyInfo();
        info.publicKey = generator.getPublicKey();
        info.secret = generator.getSecret();
        info.aesKey = generator.decodeAesKey(info.secret);
        info.luaVersion = KeyProvider.getInstance().getLuaVersion();
        info.serverVersion = generator.getVersion();
        info.hashCheck = true;
        ApiKeyHolder holder = ApiKeyHolder.getInstance();
        holder.setInfo(info);
        holder.setCookieKey(cookieKey);
        holder.setCodeVersion(String.valueOf(info.serverVersion));
        holder.setExchangeKey(generator.getKeyHash());
    }

    /** The public key encrypted with the config key, Base64: what the server reads as "ck". */
    static String encryptPublicKey(String publicKey) {
        byte[] raw = Base64Util.decode(publicKey.getBytes());
        byte[] key = EncEnvironment.getConfig().getKey().getBytes();
        byte[] out = new byte[Coded.getInstance().getOutputSize(raw.length, Coded.MODE_ENCRYPT)];
        int length = Coded.getInstance().encrypt(raw, raw.length, key, key.length, out);
        byte[] result = new byte[length];
        System.arraycopy(out, 0, result, 0, length);
        return Base64Util.encode(result);
    }
}
