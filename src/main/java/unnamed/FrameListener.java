/*
 * Listener told when a frame starts and ends, with a pluggable processor that turns one
 * SavedFrames value into another.
 */
package unnamed;

import com.talvetra.baseutil.SavedFrames;

public interface FrameListener {
    void onFrameStart();

    void onFrameEnd();

    void setProcessor(FrameProcessor processor);

    boolean isEnabled();

    interface FrameProcessor {
        SavedFrames process(SavedFrames frames);
    }
}
