package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galravan.mmenc.EncEnvironment;
import com.galravan.mmenc.EncInterceptor;
import com.lanrerix.wwhttp.cache.model.CacheMode;
import com.lanrerix.wwhttp.exception.ApiException;
import com.talvetra.framework.http.ApiCallback;
import com.talvetra.framework.http.SimpleApiResult4Kotlin;
import com.talvetra.mmdns.MmdnsDnsResolver;
import com.talvetra.mmdns.MmdnsHostnameVerifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Builds an API request (path, base URL, parameters, headers, cache) and sends it. The path is
 * joined to the base URL, which defaults to ApiPaths.getBaseUrl(); the raw answer is handed to the
 * callback on the main thread, a transport failure or an HTTP status other than 200 as an
 * ApiException.
 */
public abstract class HttpRequest {
    private static Application application;
    private static OkHttpClient client;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Answers kept for CacheMode.CACHEANDREMOTEDISTINCT, by cache key. */
    private static final Map<String, String> memoryCache = new ConcurrentHashMap<>();

    protected final String path;
    protected String baseUrl;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, String> headers = new LinkedHashMap<>();
    private String cacheKey;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    protected String fileKey;
    protected final List<File> files = new ArrayList<>();
    protected ProgressListener progressListener;

    protected HttpRequest(String path) {
        this.path = path;
    }

    public static void init(Application app) {
        application = app;
        EncEnvironment.setContext(app);
    }

    public static Context getContext() {
        return application;
    }

    /** A form POST to the given path. */
    public static HttpRequest post(String path) {
        return new PostRequest(path);
    }

    public static HttpRequest create(String path) {
        return post(path);
    }

    public static HttpRequest path(String path) {
        return post(path);
    }

    public static HttpRequest route(String path) {
        return post(path);
    }

    public static HttpRequest createPostHttpRequest(String path) {
        return post(path);
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .cookieJar(new SessionCookieJar())
                    .addInterceptor(new EncInterceptor())
                    .dns(new MmdnsDnsResolver())
                    .hostnameVerifier(new MmdnsHostnameVerifier())
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public HttpRequest baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public HttpRequest setBaseUrl(String baseUrl) {
        return baseUrl(baseUrl);
    }

    public HttpRequest param(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }

    public HttpRequest addParam(String key, String value) {
        return param(key, value);
    }

    public HttpRequest params(String key, String value) {
        return param(key, value);
    }

    public HttpRequest params(Map<String, String> values) {
        if (values != null) {
            for (Map.Entry<String, String> e : values.entrySet()) {
                param(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public HttpRequest addParams(Map<String, String> values) {
        return params(values);
    }

    public HttpRequest addCommonParams(Map<String, String> values) {
        return params(values);
    }

    public HttpRequest headers(Map<String, String> values) {
        if (values != null) {
            headers.putAll(values);
        }
        return this;
    }

    /** Attaches the files under one form name; the listener hears the bytes of the whole body. */
    public HttpRequest attachFiles(String key, List<File> files, ProgressListener listener) {
        this.fileKey = key;
        this.files.addAll(files);
        this.progressListener = listener;
        return this;
    }

    public HttpRequest cacheKey(String key) {
        this.cacheKey = key;
        return this;
    }

    public HttpRequest cacheMode(CacheMode mode) {
        this.cacheMode = mode == null ? CacheMode.NO_CACHE : mode;
        return this;
    }

    /** The full URL: the path joined to the base URL with exactly one "/" between them. */
    public String getUrl() {
        String base = TextUtils.isEmpty(baseUrl) ? ApiPaths.getBaseUrl() : baseUrl;
        String p = path == null ? "" : path.trim();
        if (p.startsWith("http://") || p.startsWith("https://")) {
            return p;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return p.startsWith("/") ? base + p : base + "/" + p;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /** The OkHttp request this builder stands for. */
    protected abstract Request buildRequest();

    public <T> void execute(ApiCallback<T> callback) {
        execute(callback.createCallback());
    }

    public <T> void enqueue(ApiCallback<T> callback) {
        execute(callback);
    }

    public <T> void request(ApiCallback<T> callback) {
        execute(callback);
    }

    public <T> void subscribe(ApiCallback<T> callback) {
        execute(callback);
    }

    public <T> void execute(SimpleApiResult4Kotlin<T> callback) {
        execute(callback.getCallBack());
    }

    public <T> void enqueue(SimpleApiResult4Kotlin<T> callback) {
        execute(callback);
    }

    public <T> void request(SimpleApiResult4Kotlin<T> callback) {
        execute(callback);
    }

    /** Sends the request and hands the raw answer (or the failure) to the proxy's listener. */
    @SuppressWarnings("unchecked")
    public void execute(CallBackProxy<?, ?> proxy) {
        final ApiListener<String> listener = (ApiListener<String>) proxy.getListener();
        final String key = cacheMode == CacheMode.NO_CACHE ? null
                : (TextUtils.isEmpty(cacheKey) ? getUrl() + params : cacheKey);
        final String cached = key == null ? null : readCache(key);
        if (cached != null) {
            mainHandler.post(() -> listener.onSuccess(cached));
        }
        Request request;
        try {
            request = buildRequest();
        } catch (Exception e) {
            mainHandler.post(() -> listener.onError(new ApiException(e, ApiException.UNKNOWN)));
            return;
        }
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> listener.onError(new ApiException(e, ApiException.UNKNOWN)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try (ResponseBody responseBody = response.body()) {
                    if (response.code() != 200) {
                        final int status = response.code();
                        mainHandler.post(() -> listener.onError(new ApiException(
                                new IOException("HTTP " + status), status, "HTTP " + status)));
                        return;
                    }
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    mainHandler.post(() -> listener.onError(new ApiException(e, ApiException.UNKNOWN)));
                    return;
                }
                if (key != null) {
                    writeCache(key, body);
                    if (body.equals(cached)) {
                        return;
                    }
                }
                mainHandler.post(() -> listener.onSuccess(body));
            }
        });
    }

    private static String readCache(String key) {
        String value = memoryCache.get(key);
        if (value != null || application == null) {
            return value;
        }
        File file = cacheFile(key);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            value = new String(bytes, 0, read, StandardCharsets.UTF_8);
            memoryCache.put(key, value);
            return value;
        } catch (IOException e) {
            return null;
        }
    }

    private static void writeCache(String key, String value) {
        memoryCache.put(key, value);
        if (application == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(cacheFile(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // The answer stays in memory; the file copy is only for the next start.
        }
    }

    private static File cacheFile(String key) {
        File dir = new File(application.getCacheDir(), "http_cache");
        dir.mkdirs();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception e) {
            return new File(dir, Integer.toHexString(key.hashCode()));
        }
    }

    /**
     * Keeps the cookies the API server sets (the session) and sends them back, per host; they
     * are kept in the app's preferences once init() has run, so a sign-in outlives a restart.
     */
    static final class SessionCookieJar implements CookieJar {
        private static final String PREFS = "http_cookies";
        private final Map<String, List<Cookie>> byHost = new ConcurrentHashMap<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            List<Cookie> kept = load(url);
            for (Cookie cookie : cookies) {
                for (Iterator<Cookie> it = kept.iterator(); it.hasNext(); ) {
                    Cookie old = it.next();
                    if (old.name().equals(cookie.name()) && old.path().equals(cookie.path())) {
                        it.remove();
                    }
                }
                if (cookie.expiresAt() > System.currentTimeMillis()) {
                    kept.add(cookie);
                }
            }
            byHost.put(url.host(), kept);
            SharedPreferences prefs = prefs();
            if (prefs != null) {
                StringBuilder text = new StringBuilder();
                for (Cookie cookie : kept) {
                    text.append(cookie.toString()).append('\n');
                }
                prefs.edit().putString(url.scheme() + "://" + url.host(), text.toString()).apply();
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (Cookie cookie : load(url)) {
                if (cookie.expiresAt() > now && cookie.matches(url)) {
                    result.add(cookie);
                }
            }
            return result;
        }

        private List<Cookie> load(HttpUrl url) {
            List<Cookie> cookies = byHost.get(url.host());
            if (cookies != null) {
                return cookies;
            }
            cookies = new ArrayList<>();
            SharedPreferences prefs = prefs();
            if (prefs != null) {
                String saved = prefs.getString(url.scheme() + "://" + url.host(), "");
                for (String line : saved.split("\n")) {
                    Cookie cookie = line.isEmpty() ? null : Cookie.parse(url, line);
                    if (cookie != null) {
                        cookies.add(cookie);
                    }
                }
            }
            byHost.put(url.host(), cookies);
            return cookies;
        }

        private static SharedPreferences prefs() {
            return application == null ? null : application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }
}
