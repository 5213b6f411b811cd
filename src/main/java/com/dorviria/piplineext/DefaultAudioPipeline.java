/*
 * Implements the audio pipeline on top of BasePipeline. Frames reach the engine through a
 * processor installed on the frame listener: the volume indicator gets the bytes first, then the
 * optional extra processor, and the engine's result is returned. String and int settings are
 * fanned out to the stages that accept them. updateConfig and bindSource reconfigure video encoder
 * recorders on the engine thread of the current pipeline. The indicator lives from construction
 * until destroyResources releases and clears it.
 */
package com.dorviria.piplineext;

import androidx.annotation.NonNull;

import com.talvetra.baseutil.SavedFrames;
import com.talvetra.mediacore.audio.audio_Indicator;
import com.talvetra.mediacore.coninf.MRtcAudioHandler;
import com.dorviria.pipline.BasePipeline;
import com.dorviria.pipline.PipelineCallbacks;
import com.dorviria.pipline.codec.VideoEncoder;

import unnamed.DefaultStage;
import unnamed.FrameListener;
import unnamed.PipelineNode;
import unnamed.PipelineStage;
import unnamed.RecordConfig;
import unnamed.Recorder;
import unnamed.StageSettings;

public class DefaultAudioPipeline extends BasePipeline implements AudioPipeline {

    /**
     * Created with the object and given its user ID in the constructor; set to null by
     * destroyResources.
     */
    private audio_Indicator audioIndicator = new audio_Indicator();
    /**
     * Optional extra processor set through setProcessor; it is read on each frame, so a later call
     * takes effect without reinstalling the listener.
     */
    private FrameListener.FrameProcessor audioFrameCallback;

    public DefaultAudioPipeline(RecordConfig config) {
        super(config);
        audioIndicator.setUserID(config.userId);
    }

    /**
     * Each stage is a DefaultStage, so the casts below rely on DefaultStage implementing all three
     * callback interfaces.
     */
    @Override
    protected PipelineStage createStage(String name) {
        DefaultStage recorder = new DefaultStage(name);
        stages.size();

        // 新建的节点同时注册为三种回调
        addCallback((PipelineCallbacks.InfoCallback) recorder);
        addCallback((PipelineCallbacks.StateCallback) recorder);
        addCallback((PipelineCallbacks.ErrorCallback) recorder);
        return recorder;
    }

    /**
     * 设置运行时帧事件监听器
     */
    @Override
    public synchronized void setFrameListener(FrameListener listener) {
        // A null listener clears the current one and then returns at the next check. onFrameEnd is
        // called on the old listener first.
        if (listener == null) {
            if (frameListener != null) {
                frameListener.onFrameEnd();
            }
            frameListener = null;
        }

        // Passing the listener that is already installed changes nothing and sends it no end or
        // start calls.
        if (listener == frameListener)
            return;

        // The old listener's enabled state is carried over: if it was running, the new one is
        // started below. With no old listener the new one is not started here.
        boolean listenerEnabled = false;
        if (frameListener != null) {
            listenerEnabled = frameListener.isEnabled();
            frameListener.onFrameEnd();
        }

        frameListener = listener;
        // The installed processor reads audioIndicator and audioFrameCallback on each frame, so
        // the null checks skip the indicator after destroyResources and skip the callback while
        // none is set.
        frameListener.setProcessor(new FrameListener.FrameProcessor() {
            @Override
            public SavedFrames process(SavedFrames savedFrames) {
                if (audioIndicator != null) {
                    audioIndicator.putAudioData(savedFrames.getFrameBytesData());
                }
                if (audioFrameCallback != null) {
                    audioFrameCallback.process(savedFrames);
                }
                // The extra processor's return value is ignored; only the engine's result goes
                // back to the listener.
                return engine.processFrames(savedFrames);
            }
        });
        if (listenerEnabled)
            frameListener.onFrameStart();
    }

    /**
     * 设置帧处理器
     */
    @Override
    public synchronized void setProcessor(FrameListener.FrameProcessor processor) {
        this.audioFrameCallback = processor;
    }

    @Override
    public void unlinkNode(@NonNull PipelineNode node) {
        // Re-applies the user ID from the current recordConfig to the indicator before the base
        // class unlinks the node.
        audioIndicator.setUserID(recordConfig.userId);
        super.unlinkNode(node);
    }

    @Override
    public void destroyResources() {
        super.destroyResources();

        // After this, addAudioHandler, setIndicationParams, setIndicatorMuted and the frame
        // processor skip the indicator.
        if (audioIndicator != null) {
            audioIndicator.release();
            audioIndicator = null;
        }

    }


    @Override
    public void applyStringSetting(String settingString) {
        // Sent to every stage that implements StageSettings. Null entries and other stages are
        // skipped. The int overloads below work the same way.
        for (PipelineStage recorder : stages.values()) {
            if (recorder != null && recorder instanceof StageSettings) {
                ((StageSettings) recorder).applyStringSetting(settingString);
            }
        }
    }


    @Override
    public void applyIntSetting(int nIntValue) {
        for (PipelineStage recorder : stages.values()) {
            if (recorder != null && recorder instanceof StageSettings) {
                ((StageSettings) recorder).applyIntSetting(nIntValue);
            }
        }
    }

    @Override
    public void applyIntPairSetting(int param, int nIntValue) {
        for (PipelineStage recorder : stages.values()) {
            if (recorder != null && recorder instanceof StageSettings) {
                ((StageSettings) recorder).applyIntPairSetting(param, nIntValue);
            }
        }
    }

    @Override
    public void addAudioHandler(MRtcAudioHandler handler) {
        if (audioIndicator != null) {
            audioIndicator.addMRtcAudioHandler(handler);
        }
    }

    @Override
    public void setIndicationParams(int interval, int smooth) {
        if (audioIndicator != null) {
            audioIndicator.enableAudioVolumeIndication(interval, smooth);
        }
    }


    @Override
    public void updateConfig(final RecordConfig config) {
        // Nothing is queued when there is no engine or no pipeline; the work then runs on the
        // thread picked by the pipeline's thread key.
        if (engine != null && getPipeline() != null) {
            engine.runOnThread(new Runnable() {
                @Override
                public void run() {
                    // The pipeline is checked again inside the task because it runs later and may
                    // be gone by then. Only VideoEncoder recorders are touched.
                    for (Recorder recorder : recorders) {
                        if (recorder instanceof VideoEncoder && getPipeline() != null) {
                            ((VideoEncoder) recorder).setRenderSize(config.videoWidth, config.videoHeight);
                            // Each encoder is resized to the video size, restarted with the new
                            // config, attached again, and the frame rate is set to config.maxFps.
                            recorder.startWithPipeline(getPipeline(), config);
                            getPipeline().attachRecorder(recorder);
                            getPipeline().setFrameRate(config.maxFps);
                        }
                    }

                }
            }, getPipeline().getThreadKey());
        }
    }


    @Override
    public void bindSource(final RecordConfig config) {
        if (engine != null && getPipeline() != null) {
            engine.runOnThread(new Runnable() {
                @Override
                public void run() {
                    // Unlike updateConfig, this also sizes the renderer to the camera dimensions
                    // and leaves the frame rate unchanged.
                    if (renderer != null) {
                        renderer.setRenderSize(config.cameraWidth, config.cameraHeight);
                    }
                    for (Recorder recorder : recorders) {
                        if (recorder instanceof VideoEncoder && getPipeline() != null) {
                            ((VideoEncoder) recorder).setRenderSize(config.videoWidth, config.videoHeight);
                            recorder.startWithPipeline(getPipeline(), config);
                            getPipeline().attachRecorder(recorder);
                        }
                    }
                }
            }, getPipeline().getThreadKey());
        }

    }


    @Override
    public void setIndicatorMuted(boolean screenMuted) {
        if (audioIndicator != null) {
            audioIndicator.muteAudio(screenMuted);
        }
    }

    @Override
    public void setFrameRate(int frameRate) {
        // With no pipeline the call does nothing.
        if (getPipeline() != null) {
            getPipeline().setFrameRate(frameRate);
        }
    }
}
