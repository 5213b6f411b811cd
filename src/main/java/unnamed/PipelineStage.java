/*
 * Pipeline stage that is also an event, status and error listener, so one object can run and
 * receive stage callbacks. It adds start, stop, priority, limit, timeout and statistics settings.
 */
package unnamed;

import com.dorviria.pipline.listener.StageErrorListener;
import com.dorviria.pipline.listener.StageEventListener;
import com.dorviria.pipline.listener.StageStatusListener;

public interface PipelineStage extends StageEventListener, StageStatusListener, StageErrorListener {

    void start();

    void setPriority(int priority);

    void setListener(PipelineListener pipelineListener);

    void setInfo(MediaInfo mediaInfo);

    void setStats(StatsProvider statsProvider);

    void setOption(OptionEnums.OptionType optionType);

    void stop();

    void setLimit(int limit);

    void setTimeout(int timeout);
}
