package unnamed;

import com.talvetra.baseutil.SimpleMediaLogsUpload;

/**
 * A pipeline stage that reports a stream's statistics as log lines, each under its action: the
 * start report when the stage starts, a watch report for every message the pipeline sends it
 * (and a bitrate-change line while the stream stalls), and the stop report when it stops. The
 * subclass builds each report from the stats provider; the lines go to the logs upload.
 */
public abstract class BaseStatPusher implements PipelineStage {
    public static final int MSG_WATCH = 100;

    protected final String name;
    protected String watchAction;
    protected String pullAction;
    protected String startAction;
    protected String stopAction;
    protected String bitrateChangeAction;
    protected PushConfig pushConfig;
    protected StatsProvider rangeStats;
    protected StatsProvider stats;
    protected int mode;
    private SimpleMediaLogsUpload logsUpload = new SimpleMediaLogsUpload();
    private boolean started;

    public BaseStatPusher(String name) {
        this.name = name;
    }

    public void setLogsUpload(SimpleMediaLogsUpload logsUpload) {
        this.logsUpload = logsUpload;
    }

    protected boolean isValid(Object object) {
        return object != null;
    }

    protected abstract String buildStartParams(Object object);

    protected abstract long getStallLevel(Object object, int msg);

    protected abstract String buildWatchParams(Object object);

    protected abstract String buildStopParams(Object object, int msg);

    protected abstract String buildFrameSnapshot(Object object);

    protected abstract String buildExtMessage(Object object, int index);

    private void push(String action, String params) {
        if (logsUpload != null && action != null) {
            logsUpload.upload3(name, action, params);
        }
    }

    @Override
    public void setStats(StatsProvider stats) {
        this.stats = stats;
    }

    @Override
    public void start() {
        started = true;
        push(startAction, buildStartParams(stats));
    }

    @Override
    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        push(stopAction, buildStopParams(stats, 0));
    }

    /**
     * A watch message (MSG_WATCH) from a started stage reports the stream; while the stream
     * stalls the stall level goes out as a bitrate change too.
     */
    public void onMessage(int msg, int type, Object object) {
        if (!started || msg != MSG_WATCH) {
            return;
        }
        push(watchAction, buildWatchParams(object));
        long stallLevel = getStallLevel(object, msg);
        if (stallLevel > 0) {
            push(bitrateChangeAction, String.valueOf(stallLevel));
        }
    }

    public void onStatusChanged(int type, int index, Object object) {
    }

    public void onError(int type, int index, Object object) {
    }

    public void onProgress(int type, int index, Object object) {
    }

    @Override
    public void setPriority(int priority) {
    }

    @Override
    public void setListener(PipelineListener pipelineListener) {
    }

    @Override
    public void setInfo(MediaInfo mediaInfo) {
    }

    @Override
    public void setOption(OptionEnums.OptionType optionType) {
    }

    @Override
    public void setLimit(int limit) {
    }

    @Override
    public void setTimeout(int timeout) {
    }
}
