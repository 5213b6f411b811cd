package unnamed;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A PUT: the parameters go as a form body. Sent like the other HttpRequests.
 */
public class PutRequest extends HttpRequest {
    public PutRequest(String path) {
        super(path);
    }

    @Override
    protected Request buildRequest() {
        Request.Builder builder = new Request.Builder().url(getUrl()).method("PUT", formBody());
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        return builder.build();
    }

    private RequestBody formBody() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        return form.build();
    }
}
