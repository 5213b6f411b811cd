package unnamed;

import android.content.Context;

/**
 * A video data source of a given size and orientation, as PipelineFactory.creatDataSource builds
 * it.
 */
public class AnalyticsReporter implements DataSource {
    final int videoWidth;
    final int videoHeight;
    final Context context;
    final boolean horizontal;

    public AnalyticsReporter(int videoWidth, int videoHeight, Context context, boolean horizontal) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.context = context;
        this.horizontal = horizontal;
    }

    /** A push's start or stop report: the event, its business, the provider and the engine's tag. */
    public void report(int event, int businessType, int providerType, String tag) {
        TraceLogger.getInstance().debug("AnalyticsReporter", tag + " " + event + " [" + businessType + "," + providerType + "]");
    }
}
