package unnamed;

import com.talvetra.baseutil.SavedFrames;

/**
 * Names the callback a recorder hands each captured block of data to.
 */
public class ScreenRecorder {

    public interface FrameAvailableCallback {
        SavedFrames process(SavedFrames frame);
    }
}
