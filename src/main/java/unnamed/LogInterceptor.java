package unnamed;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and its answer (status, time) under a tag while LogConfig says debug.
 */
public class LogInterceptor implements Interceptor {
    private final String tag;
    private final boolean enabled;

    public LogInterceptor(String tag, boolean enabled) {
        this.tag = tag;
        this.enabled = enabled;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!enabled || !LogConfig.isDebug()) {
            return chain.proceed(request);
        }
        Log.d(tag, "--> " + request.method() + " " + request.url());
        long start = System.nanoTime();
        try {
            Response response = chain.proceed(request);
            Log.d(tag, "<-- " + response.code() + " " + request.url() + " ("
                    + (System.nanoTime() - start) / 1000000 + "ms)");
            return response;
        } catch (IOException e) {
            Log.d(tag, "<-- failed " + request.url() + ": " + e);
            throw e;
        }
    }
}
