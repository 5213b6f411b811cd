package unnamed;

import com.talvetra.mmhttp.HttpClientHelper;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts HttpClientHelper's common headers and parameters (the parameters in the query) on each
 * request, as its InterceptorConfig says.
 */
public class HttpInterceptor implements Interceptor {
    private final InterceptorConfig config;

    public HttpInterceptor(InterceptorConfig config) {
        this.config = config == null ? new InterceptorConfig() : config;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        HttpClientHelper helper = HttpClientHelper.getInstance();
        if (config.addHeaders && helper.getHeaders() != null) {
            for (Map.Entry<String, String> e : helper.getHeaders().entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        if (config.addParams && helper.getParams() != null) {
            HttpUrl.Builder url = request.url().newBuilder();
            for (Map.Entry<String, String> e : helper.getParams().toSend().entrySet()) {
                url.setQueryParameter(e.getKey(), e.getValue());
            }
            builder.url(url.build());
        }
        return chain.proceed(builder.build());
    }
}
