/*
 * Glide data fetcher that downloads one GlideUrl asynchronously and hands Glide the response body
 * as a stream. loadData copies the url and its headers into a request and enqueues it. The
 * callback then receives either the wrapped body stream or a failure. The call, stream and body
 * are kept in fields so cleanup can close them and cancel can stop the call.
 */
package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class OkHttpStreamFetcher implements DataFetcher<InputStream> {
    private static final String TAG = "OkHttpFetcher";
    private final Call.Factory callFactory;
    private final GlideUrl glideUrl;
    /**
     * Volatile so cancel sees the call that loadData stored.
     */
    private volatile Call call;
    InputStream stream;
    ResponseBody responseBody;

    public OkHttpStreamFetcher(Call.Factory factory, GlideUrl url) {
        callFactory = factory;
        glideUrl = url;
    }

    @Override
    public void loadData(Priority priority, final DataCallback<? super InputStream> callback) {
        Request.RequestBuilder requestBuilder = new Request.RequestBuilder().url(glideUrl.toStringUrl());
        // Every header attached to the GlideUrl goes onto the request.
        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        call = callFactory.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onLoadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is stored before the status check, so cleanup also closes it for
                // unsuccessful responses.
                responseBody = response.body();

                if (response.isSuccessful()) {
                    long contentLength = responseBody.contentLength();
                    // ProgressStreams wraps the byte stream, given the content length and url. The
                    // wrapped stream is what Glide reads and what cleanup closes.
                    stream =ProgressStreams.instance.wrap(responseBody.byteStream(),contentLength,glideUrl.toStringUrl());
                    callback.onDataReady(stream);
                } else {
                    // Unsuccessful responses are reported with their status code and message.
                    callback.onLoadFailed(new HttpException(response.code(), response.message()));
                }
            }
        });
    }

    @Override
    public void cleanup() {
        try {
            // The stream is closed first. A failure there is ignored so the body still gets
            // closed.
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Ignored
        }
        if (responseBody != null) {
            responseBody.close();
        }
    }

    @Override
    public void cancel() {
        // Reads the volatile field once, so the null check and the cancel act on the same call.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
