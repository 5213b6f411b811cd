package unnamed;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * A GET: the parameters go in the URL's query. Sent like the other HttpRequests.
 */
public class GetRequest extends HttpRequest {
    public GetRequest(String path) {
        super(path);
    }

    @Override
    protected Request buildRequest() {
        HttpUrl.Builder url = HttpUrl.get(getUrl()).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            url.addQueryParameter(e.getKey(), e.getValue());
        }
        Request.Builder builder = new Request.Builder().url(url.build()).method("GET", null);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        return builder.build();
    }
}
