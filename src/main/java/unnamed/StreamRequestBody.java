/*
 * Wraps an InputStream as an OkHttp RequestBody of unknown length that streams the data to the
 * sink instead of reading it into memory first. Each call to create returns a new anonymous body
 * around the given stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class StreamRequestBody {

    public static RequestBody create(final MediaType contentType, final InputStream inputStream) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // The full length of the stream is not known in advance, so it is reported
                // as unknown.
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(inputStream);
                    sink.writeAll(source);
                } finally {
                    // Closing the Okio source also closes the wrapped InputStream, so this body
                    // can be written only once.
                    Util.closeQuietly(source);
                }
            }
        };
    }
}
