package unnamed;

import android.util.SparseIntArray;

import com.dorviria.pipline.PipelineCallbacks;

/**
 * A named stage of a pipeline: it follows the pipeline's state and keeps the settings sent to
 * it.
 */
public class DefaultStage implements PipelineStage, StageSettings, PipelineCallbacks.InfoCallback,
        PipelineCallbacks.StateCallback, PipelineCallbacks.ErrorCallback {
    private final String name;
    private final SparseIntArray intSettings = new SparseIntArray();
    private String stringSetting;
    private int intSetting;
    private boolean started;
    private int state;

    public DefaultStage(String name) {
        this.name = name;
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void stop() {
        started = false;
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
    public void setStats(StatsProvider statsProvider) {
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

    @Override
    public void applyStringSetting(String settingString) {
        stringSetting = settingString;
    }

    @Override
    public void applyIntSetting(int value) {
        intSetting = value;
    }

    @Override
    public void applyIntPairSetting(int param, int value) {
        intSettings.put(param, value);
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onStateChanged(int state) {
        this.state = state;
    }

    @Override
    public void onError(int code, String message) {
    }
}
