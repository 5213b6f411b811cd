/*
 * Replaces each frame's audio with a pitch-shifted copy of a background track. startPitchShift
 * runs once on a worker thread. That thread either loads shifted PCM cached at outputPath, or it
 * decodes bgmPath into pcmBuffer, runs the whole recording through PitchShift and writes the
 * result to outputPath. process then hands out successive chunks of pcmBuffer in place of each
 * frame's bytes, while restart and seek move the read position. stop ends the decode loop,
 * releases the pitch shifter under lock and drops the listener.
 */
package com.talvetra.moment.mediautils;

import com.momoap.pitchshift.Ctrl_Params_Tune;
import com.momoap.pitchshift.PitchShift;
import com.core.glcore.util.FileUtil;
import com.core.glcore.util.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import unnamed.AudioFrame;
import unnamed.MediaCallbacks;
import unnamed.ThreadNames;

public class PitchShiftProcessor extends AudioFilter {

    private String outputPath;
    /**
     * Passed to listener.onFail when PitchProcessTask catches an exception; decoder info events
     * are reported with 101 instead.
     */
    private final int decodeErrorCode = -100;
    private final int processErrorCode = -101;
    private Runnable pitchTask;
    private PitchShift pitchShifter;
    /**
     * Holds the decoded audio until it is replaced by the shifted output that process reads from;
     * a cached file is read only up to this fixed capacity.
     */
    private ByteBuffer pcmBuffer = ByteBuffer.allocate(5767168);
    private MediaCallbacks.ProgressCallback listener;
    private ByteBuffer inputBuffer;
    private ByteBuffer outputBuffer;
    /**
     * Set on the first startPitchShift call and never cleared in this class, so later calls start
     * nothing.
     */
    private Thread worker;
    private boolean useFfmpegDecoder = true;
    /**
     * Set by stop; PitchProcessTask checks it before each decode step and before writing the cache
     * file.
     */
    private boolean stopped = false;
    /**
     * Shared with PitchProcessTask so PitchShift.pitchRelease in stop cannot run during
     * pitchProcess or while pcmBuffer is being swapped.
     */
    Object lock = new Object();
    private AudioSourceBase decoder;
    Ctrl_Params_Tune tuneParams;
    byte[] bufferA;
    byte[] bufferB;

    public PitchShiftProcessor() {
    }

    public void setListener(MediaCallbacks.ProgressCallback listener) {
        this.listener = listener;
    }

    public void setOutputPath(String path) {
        if (path != null)
            this.outputPath = path;
    }


    public void startPitchShift(final String bgmPath, int pitch) {
        if (null == worker) {
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reuse the previously shifted PCM data when it was already written to outputPath.
                    if (outputPath != null && FileUtil.exists(outputPath)) {
                        try {
                            FileInputStream fileInputStream = new FileInputStream(outputPath);
                            int totalRead = fileInputStream.read(pcmBuffer.array());
                            fileInputStream.close();
                            // A non-empty read ends the worker: the listener gets full progress
                            // and begin with no decoding. An empty file or an I/O error falls
                            // through to decoding.
                            if (totalRead > 0) {
                                pcmBuffer.limit(totalRead);
                                pcmBuffer.position(0);
                                if (listener != null) {
                                    listener.onUpdate(1.0f);
                                    listener.onBegin();
                                }
                                return;
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    // The decoding path runs only while no decoder exists.
                    if (null == decoder) {
                        decoder = useFfmpegDecoder ? new FfmpegDecoder() : new SoftwareDecoder();
                        decoder.setInfoListener(new MediaCallbacks.InfoCallback() {
                            @Override
                            public void onInfo(int type, int arg1, String arg2) {
                                if (null != listener)
                                    listener.onFail(101, new Exception(arg2));
                            }
                        });

                        // Preset values go to the decoder; otherwise the track's own channel count
                        // and sample rate are adopted after opening, and the pitch parameters use
                        // whichever values result.
                        if (sampleRate > 0 && channelCount > 0)
                            decoder.configure(sampleRate, channelCount, format);

                        if (decoder.setOutputPath(bgmPath)) {
                            if (channelCount <= 0)
                                channelCount = decoder.getChannelCount();
                            if (sampleRate <= 0)
                                sampleRate = decoder.getSampleRate();
                            decoder.pause();
                            if (pitchShifter == null) {
                                pitchShifter = PitchShift.getInstance();
                                tuneParams = new Ctrl_Params_Tune();
                                tuneParams.nChannels = channelCount;
                                tuneParams.rate = sampleRate;
                                tuneParams.pitch = pitch;
                                pitchShifter.pitchInit(tuneParams);
                            }
                            if (pitchTask == null) {
                                pitchTask = new PitchProcessTask();
                                // run() is called directly, so decoding and shifting happen on
                                // this worker thread, and startPitchShift returns before they
                                // finish.
                                pitchTask.run();
                            }
                        }
                    }
                }
            }, "AudioPitchShift" + ThreadNames.nextSuffix());
            worker.start();
        }

    }

    // Replaces the frame's samples with the pitch-shifted samples (gain 0 for inputA, 1 for inputB).
    private ByteBuffer passThroughMix(ByteBuffer inputA, ByteBuffer inputB, int sizeInBytes) {
        if ((inputA == null || inputB == null || sizeInBytes == 0)) {
            return null;
        }

        if (bufferA == null || bufferA.length < sizeInBytes) {
            bufferA = new byte[sizeInBytes];
        }
        if (bufferB == null || bufferB.length < sizeInBytes) {
            bufferB = new byte[sizeInBytes];
        }

        inputA.get(bufferA, 0, sizeInBytes);
        inputB.get(bufferB, 0, sizeInBytes);

        short sa,sb;
        for (int i = 0; i < sizeInBytes / 2; i++) {
            sa = (short) ((bufferA[i * 2 + 1] << 8) & 0xFF00 | bufferA[i * 2] & 0x00FF);
            // Scaling sa by 0 and sb by 1 makes the output equal the shifted sample, so no
            // clamping is needed; compound assignment casts each product back to short.
            sa *= 0.0f;
            sb = (short) ((bufferB[i * 2 + 1] << 8) & 0xFF00 | bufferB[i * 2] & 0x00FF);
            sb *= 1.0f;
            short outputSample = (short)(sa + sb);


            bufferA[2 * i + 1] = (byte) ((outputSample >> 8) & 0xFF);
            bufferA[2 * i] = (byte) ((outputSample) & 0xFF);
        }

        inputA.clear();
        inputA.put(bufferA);
        inputA.rewind();

        return inputA;
    }

    @Override
    public AudioFrame process(AudioFrame inputfFrame, int size, long pts) {
        if (inputBuffer == null || size > inputBuffer.capacity()) {
            inputBuffer = ByteBuffer.allocate(size);
        }
        if (outputBuffer == null || size > outputBuffer.capacity()) {
            outputBuffer = ByteBuffer.allocate(size);
        }
        ByteBuffer audioBufferA = inputfFrame.getBuffer();
        audioBufferA.position(0);
        audioBufferA.get(inputBuffer.array(), 0, size);
        // pcmBuffer's position advances by the bytes copied, so it tracks playback through the
        // shifted track; restart and seek move it.
        if (pcmBuffer.remaining() > 0) {
            outputBuffer.clear();
            int readLen = Math.min(pcmBuffer.remaining(), outputBuffer.array().length);
            pcmBuffer.get(outputBuffer.array(), 0, readLen);
        } else
            outputBuffer.clear();
        outputBuffer.position(0);
        inputBuffer.position(0);
        passThroughMix(inputBuffer, outputBuffer, size);
        inputfFrame.setBuffer(inputBuffer);
        return inputfFrame;
    }


    @Override
    public void stop() {
        pitchShifter = null;
        stopped = true;
        synchronized (lock) {
            PitchShift.pitchRelease();
            if (listener != null)
                listener = null;
        }
    }

    @Override
    public boolean restart() {
        // Rewinding sends process back to the start of the shifted data before the superclass
        // restart runs.
        if (null != pcmBuffer)
            pcmBuffer.position(0);
        return super.restart();
    }

    /**
     * Maps seekTime / duration onto pcmBuffer up to its limit, then rounds down to a multiple of
     * sampleRate bytes. For example, 3000 / 12000 of 5767168 is 1441792, and with sampleRate 44100
     * that becomes 1411200. The zero check keeps the modulo from dividing by zero.
     */
    public void seek(long seekTime, long duration) {
        if (null != pcmBuffer && sampleRate != 0 && channelCount != 0) {
            // A duration of 0 makes the quotient infinity or NaN; the int cast turns these into
            // Integer.MAX_VALUE or 0, and a target past the limit makes position throw
            // IllegalArgumentException.
            int targetPos = (int) ((float) seekTime / duration * pcmBuffer.limit());
            int remainder = targetPos % sampleRate;
            pcmBuffer.position(targetPos - remainder);
        }
    }

    public void setUseFirstDecoder(boolean useFirstDecoder) {
        this.useFfmpegDecoder = useFirstDecoder;
    }

    /**
     * Decodes the whole track into pcmBuffer, requesting 1024 per call and passing the running
     * total totalLen, until writeSamples returns 0.
     */
    class PitchProcessTask implements Runnable {
        @Override
        public void run() {
            pcmBuffer.position(0);
            int bufferSizePerTime = 1024;
            int writeLen = 0;
            int totalLen = 0;

            while (!stopped) {
                try {
                    writeLen = decoder.writeSamples(pcmBuffer, bufferSizePerTime, totalLen);
                    // A zero return ends decoding: the totalLen bytes collected are shifted into a
                    // new array of the same size, which replaces pcmBuffer, and the result is
                    // saved to outputPath so a later run can load it instead of decoding again.
                    if (writeLen == 0) {
                        byte[] output = new byte[totalLen];
                        int[] sampleSize = new int[1];
                        // If stop has already cleared pitchShifter, nothing is processed and the
                        // loop goes on until stopped ends it.
                        if (null != pitchShifter) {
                            Logger.log("buffer size is " + totalLen);
                            synchronized (PitchShiftProcessor.this.lock) {
                                pitchShifter.pitchProcess(pcmBuffer.array(), totalLen / 2, tuneParams, output, sampleSize);
                                pcmBuffer = ByteBuffer.wrap(output);
                                pcmBuffer.position(0);
                                lock.notifyAll();
                            }
                            if (!stopped && outputPath != null) {
                                FileOutputStream outputStream = new FileOutputStream(outputPath);
                                outputStream.write(pcmBuffer.array());
                                outputStream.close();
                            }
                            break;
                        }
                    } else
                        totalLen += writeLen;
                } catch (Exception e) {
                    // An error ends the task. With a listener set, it is reported as -100.
                    if (listener != null) {
                        listener.onFail(decodeErrorCode, e);
                    }
                    return;
                }
            }
            // Reached after a successful shift or when stopped ends the loop; stop also clears
            // listener, so a stop that finished first leaves nothing to notify.
            if (listener != null) {
                listener.onUpdate(1.0f);
                listener.onBegin();
            }
        }
    }
}
