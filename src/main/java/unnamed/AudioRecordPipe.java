/*
 * Manages one audio recorder across a frame session: onFrameStart builds, prepares and starts it
 * from the current config, and onFrameEnd stops and releases it. Each recorded frame passes
 * through an inner forwarder to the processor given by setProcessor. Start and end are
 * synchronized on this object.
 */
package unnamed;

import com.talvetra.baseutil.SavedFrames;
import com.dorviria.pipline.callback.PipelineEventCallback;

/**
 * Starts and stops audio recording and forwards the recorded frames to the attached processor.
 */
public class AudioRecordPipe implements FrameListener {


    private RecordConfig config;
    private PipelineEventCallback errorCallback;
    FrameListener.FrameProcessor listener;
    /**
     * A non-null recorder means recording is running, and isEnabled reports exactly that.
     */
    private AudioRecorder recorder = null;
    private boolean started =false;

    public AudioRecordPipe(RecordConfig config, PipelineEventCallback errorCallback) {
        this.config = config;
        this.errorCallback = errorCallback;
    }


    public void setConfig(RecordConfig config) {
        this.config = config;
    }


    @Override
    public synchronized void onFrameStart() {
        // Repeated start calls while recording do nothing, so only one recorder exists at a time.
        if(recorder == null) {
            TraceLogger.getInstance().debug("Pipeline_Normal_pip->PIPLINE", " startAudioRecord");
            //初始化录音
            int audioBuffer = config.audioSampleRate;
            int mChannelCount = config.audioChannelCount;
            int sampleBits = config.audioSampleBits;
            recorder = new AudioRecorder(audioBuffer, mChannelCount, 2048);
            recorder.setSampleRate(audioBuffer);
            recorder.setEventCallback(errorCallback);
            boolean state = recorder.prepare("", audioBuffer, sampleBits, mChannelCount, 2048);
            if (errorCallback != null && !state) {
                errorCallback.onEvent(37120, 0, 0, null);
            }
            recorder.setFrameCallback(new FrameForwarder());
            recorder.start();
        }
    }

    @Override
    public synchronized void onFrameEnd() {
        if(recorder != null) {
            TraceLogger.getInstance().debug("Pipeline_Normal_pip->PIPLINE", " stopAudioRecord");
            recorder.stop();
            recorder.release();
            recorder = null;
            // The processor is dropped here, so it must be set again before the next session or
            // frames pass through unchanged.
            listener = null;
        }

    }



    @Override
    public void setProcessor(FrameProcessor processor) {this.listener = processor;
    }

    @Override
    public boolean isEnabled() {
        return recorder!=null;
    }

    private class FrameForwarder implements ScreenRecorder.FrameAvailableCallback{
        @Override
        public SavedFrames process(SavedFrames frame) {
            // With no processor attached, the frame is returned as-is.
            return listener!=null?listener.process(frame):frame;
        }
    }
}
