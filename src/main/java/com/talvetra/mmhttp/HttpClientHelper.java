/*
 * Holds one process-wide OkHttp setup. A lazily created singleton gathers settings on a shared
 * OkHttpClient.Builder, such as timeouts, hostname verifier, certificates, interceptors and event
 * listeners. It also stores request defaults: common params, headers, params, a response converter
 * and a retry delay. The builder becomes a client only on the first getOkHttpClient call, and that
 * client is cached, so builder changes must come before that call. Static factories create a
 * request object per HTTP method, cancelTag cancels calls on the cached client by tag, and init
 * must store the Application before getContext is used.
 */
package com.talvetra.mmhttp;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import unnamed.AssetReader;
import unnamed.CommonParams;
import unnamed.DeleteRequest;
import unnamed.GetRequest;
import unnamed.HeadRequest;
import unnamed.HttpHeaders;
import unnamed.HttpInterceptor;
import unnamed.HttpParams;
import unnamed.InterceptorConfig;
import unnamed.LogConfig;
import unnamed.LogInterceptor;
import unnamed.ParamsPolicy;
import unnamed.PatchRequest;
import unnamed.PostRequest;
import unnamed.PutRequest;
import unnamed.ResponseConverter;
import unnamed.SslFactory;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class HttpClientHelper {
    /**
     * In milliseconds; the constructor applies it to connect, read and write alike, so each starts
     * at one minute until a setter replaces it.
     */
    public static final int              DEFAULT_TIMEOUT_MS    = 60000;
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile HttpClientHelper instance;
    private             Handler          handler;
    /**
     * Static and separate from the singleton, so init can store it before getInstance is ever
     * called.
     */
    private static      Application      application;
    /**
     * -1 means no retry delay; setRetryDelay maps every value at or below -1 to -1.
     */
    private             long             retryDelay            = -1;
    private             HttpInterceptor  interceptor;
    private             CommonParams     commonParams;
    private             HttpHeaders      headers;
    private             HttpParams       params;
    /**
     * Stays null until getOkHttpClient builds it, then is reused for every later call.
     */
    private             OkHttpClient     okHttpClient          = null;
    /**
     * Every configuration method writes here; settings reach requests only through the client
     * built from this builder.
     */
    private             OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
    private ResponseConverter converter;

    private HttpClientHelper() {
        okHttpClientBuilder.hostnameVerifier(new StrictHostnameVerifier());
        okHttpClientBuilder.readTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        okHttpClientBuilder.connectTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        okHttpClientBuilder.writeTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        // Bound to the main looper, so anything posted through getHandler runs on the UI thread
        // whatever thread posts it.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns the live builder itself, letting callers set options this class has no method for;
     * like the setters, changes count only before the first getOkHttpClient call.
     */
    public OkHttpClient.Builder getClientBuilder() {
        return okHttpClientBuilder;
    }

    /**
     * The outer check avoids locking once the instance exists; the inner check stops two threads
     * that both saw null from creating two instances.
     */
    public static HttpClientHelper getInstance() {
        if (instance == null) {
            synchronized ( HttpClientHelper.class ) {
                if (instance == null) {
                    instance = new HttpClientHelper();
                }
            }
        }
        return instance;
    }

    /**
     * A later call replaces the stored Application; getContext throws until this has run once.
     */
    public static void init(Application application) {
        HttpClientHelper.application = application;
    }

    public static Context getContext() {
        if (application == null) {
            throw new IllegalStateException("请先在全局Application中调用 OkHttpUtils.init() 初始化！");
        }
        return application;
    }

    public static GetRequest newGetRequest(String url) {
        return new GetRequest(url);
    }

    public static PostRequest newPostRequest(String url) {
        return new PostRequest(url);
    }

    public static PutRequest newPutRequest(String url) {
        return new PutRequest(url);
    }

    public static DeleteRequest newDeleteRequest(String url) {
        return new DeleteRequest(url);
    }

    public static HeadRequest newHeadRequest(String url) {
        return new HeadRequest(url);
    }

    public static PatchRequest newPatchRequest(String url) {
        return new PatchRequest(url);
    }

    public Handler getHandler() {
        return handler;
    }

    @NonNull
    public OkHttpClient getOkHttpClient() {
        // Built once and cached, so settings added to the builder afterwards do not reach the
        // returned client.
        if (okHttpClient == null) {
            okHttpClient = okHttpClientBuilder.build();
        }
        return okHttpClient;
    }

    public HttpClientHelper setLogTag(String logTag) {
        return addLogInterceptor(logTag,true);
    }

    /**
     * Adds a further LogInterceptor on every call instead of replacing an earlier one; debug is
     * passed to LogConfig, which is set statically.
     */
    public HttpClientHelper addLogInterceptor(String tag,boolean debug) {
        okHttpClientBuilder.addInterceptor(new LogInterceptor(tag, true));
        LogConfig.setDebug(debug);
        return this;
    }

    public HttpClientHelper setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        okHttpClientBuilder.hostnameVerifier(hostnameVerifier);
        return this;
    }

    /**
     * sslSocketFactory replaces any earlier factory, so a second call does not add to the
     * certificates of the first.
     */
    public HttpClientHelper addCertificates(InputStream... certificates) {
        okHttpClientBuilder.sslSocketFactory(SslFactory.create(null, null, certificates, null, null));
        return this;
    }

    /**
     * Opens each named asset in order and hands all the streams to one addCertificates call; two
     * names therefore give a single factory built from both streams.
     */
    public HttpClientHelper addCertificateAssets(String... names) {
        InputStream[] streams = new InputStream[names.length];
        for (int i = 0; i < names.length; i++) {
            streams[i] = new AssetReader().append(names[i]).inputStream();
        }
        addCertificates(streams);
        return this;
    }

    /**
     * The field keeps only the newest HttpInterceptor for getInterceptor, while each call adds
     * another one to the builder.
     */
    public HttpClientHelper setInterceptorConfig(InterceptorConfig config) {
        HttpInterceptor interceptor = new HttpInterceptor(config);
        this.interceptor = interceptor;
        okHttpClientBuilder.addInterceptor(interceptor);
        return this;
    }

    public HttpInterceptor getInterceptor() {
        return interceptor;
    }

    /**
     * Milliseconds, e.g. 15000 for fifteen seconds, replacing the 60000 default; the write and
     * read setters below work the same way.
     */
    public HttpClientHelper setConnectTimeout(int connectTimeout) {
        okHttpClientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        return this;
    }

    public HttpClientHelper setWriteTimeout(int writeTimeout) {
        okHttpClientBuilder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        return this;
    }

    public HttpClientHelper setReadTimeout(int readTimeout) {
        okHttpClientBuilder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        return this;
    }

    public HttpClientHelper setCommonParams(CommonParams params) {
        this.commonParams = params;
        return this;
    }

    /**
     * OkHttp keeps one event-listener slot, so this and addInterceptorFactory overwrite each other
     * and the later call wins.
     */
    public HttpClientHelper setEventListener(EventListener listener) {
        okHttpClientBuilder.eventListener(listener);
        return this;
    }

    public CommonParams getCommonParams() {
        return commonParams;
    }

    public ResponseConverter getConverter() {
        return converter;
    }

    public HttpClientHelper setConverter(ResponseConverter converter) {
        this.converter = converter;
        return this;
    }

    public long getRetryDelay() {
        return retryDelay;
    }

    /**
     * Examples: -5 becomes -1, 0 stays 0 and 2000 stays 2000, so -1 is the only negative value
     * ever stored.
     */
    public HttpClientHelper setRetryDelay(long milliseconds) {
        this.retryDelay = milliseconds <= -1 ? -1 : milliseconds;
        return this;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    /**
     * Creates the collection on first use and merges into it, so repeated calls add up rather than
     * replace; getHeaders returns null before the first call.
     */
    public HttpClientHelper addHeaders(HttpHeaders headers) {
        if (this.headers == null) {
            this.headers = new HttpHeaders();
        }
        this.headers.put(headers);
        return this;
    }

    public HttpParams getParams() {
        return params;
    }

    /**
     * Same accumulate-on-first-use pattern as addHeaders; getParams returns null until this runs.
     */
    public HttpClientHelper addParams(HttpParams params) {
        if (this.params == null) {
            this.params = new HttpParams();
        }
        this.params.put(params);
        return this;
    }

    public HttpClientHelper addInterceptor(@Nullable Interceptor interceptor) {
        okHttpClientBuilder.addInterceptor(interceptor);
        return this;
    }

    /**
     * Despite the name, this sets the builder's event listener factory, not an interceptor.
     */
    public HttpClientHelper addInterceptorFactory(@Nullable EventListener.Factory interceptorFactory) {
        okHttpClientBuilder.eventListenerFactory(interceptorFactory);
        return this;
    }

    public HttpClientHelper addNetworkInterceptor(@Nullable Interceptor interceptor) {
        okHttpClientBuilder.addNetworkInterceptor(interceptor);
        return this;
    }

    /**
     * Calls a static method of HttpParams and does not touch this instance's params field.
     */
    public HttpClientHelper removeParam(String key) {
        HttpParams.remove(key);
        return this;
    }

    public HttpClientHelper addParamPolicy(ParamsPolicy policy) {
        HttpParams.setPolicy(policy);
        return this;
    }

    /**
     * Scans queued calls first, then running ones, cancelling each whose request tag equals the
     * argument. It goes through getOkHttpClient, so it builds the client if none exists yet, and
     * tag must be non-null because equals is called on it.
     */
    public void cancelTag(Object tag) {
        for (Call call : getOkHttpClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : getOkHttpClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Passes every check to the platform default HttpsURLConnection verifier; the constructor
     * installs it and setHostnameVerifier can replace it.
     */
    public class StrictHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
