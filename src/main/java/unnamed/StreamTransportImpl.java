package unnamed;

import android.content.Context;

/**
 * The transport PipelineFactory.creatTransport builds for an output URL.
 */
public class StreamTransportImpl implements StreamTransport {
    final Context context;
    final String outUrl;

    public StreamTransportImpl(Context context, String outUrl) {
        this.context = context;
        this.outUrl = outUrl;
    }
}
