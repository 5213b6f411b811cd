package unnamed;

import com.talvetra.framework.image.bean.Video;
import com.talvetra.moment.mediautils.cmds.EffectModel;

/**
 * Stand-in for the moment media SDK's video transcoder (native, not served by any registry). There
 * is no transcoder here: start() reports an error to the listener, so callers take their own
 * "compression failed" path; cancel() stops nothing.
 */
public class VideoCompressor {

    public interface OnCompressListener {
        void onSuccess(String outputPath);

        void onError(String msg);

        void onProgress(float progress);
    }

    /** A compression's progress for one picked video. */
    public interface CompressCallback {
        void onStart();

        void onProgress(float progress);

        void onComplete(Video video);

        void onError(Video video);
    }

    private OnCompressListener listener;

    public static void cancel() {
    }

    public void setOutputDir(String outputPath) {
    }

    public void setEffectModel(EffectModel model) {
    }

    public void setOutputParams(int width, int height, int fps, int bitrate, int iFrameInterval, boolean hardware) {
    }

    public void setListener(OnCompressListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (listener != null) {
            listener.onError("no video transcoder");
        }
    }
}
