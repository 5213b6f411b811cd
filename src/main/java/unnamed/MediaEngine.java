/*
 * Declares only abstract operations, so every behavior, call order and state rule comes from the
 * class that implements it; the interface itself adds no defaults, constants or shared state.
 */
package unnamed;

import com.talvetra.baseutil.SimpleMediaLogsUpload;
import com.talvetra.mediacore.audio.pcmDataAvailableCallback;
import com.talvetra.mediacore.coninf.MRtcAudioHandler;
import com.talvetra.mediacore.coninf.MRtcAudioHandlerEx;

/**
 * Contract every media engine implements, on top of the MediaEngineParams members it inherits.
 * EngineLifecycle extends it with start, stop and release, so all members here stay abstract until
 * an implementer supplies them.
 */
public interface MediaEngine extends MediaEngineParams {
	
	void setPaused(boolean paused);

	void setMuted(boolean muted);

	void reset();

	FrameListener getState();

	void flush();

	void prepare();

	Recorder.RecordState getConfig();

	long getTimestamp();

	long getDuration();

	void finish();

	int getWidth();

	int getHeight();

	int getChannels();

	int getFps();

	/**
	 * Returns an int produced by the implementer; this interface gives no meaning to its int and
	 * String arguments or to the result.
	 */
	int loadPage(int i, String s);

	void uploadLogs(int i, int j, SimpleMediaLogsUpload logsUpload);

	void setListener(RecordConfig config);

	void setOptionType(OptionEnums.OptionType optionType);

	/**
	 * The three audio hooks take callback and handler types from the mediacore library; the two
	 * int arguments of setAudioHandler are passed through with no meaning fixed here.
	 */
	void setAudioCallback(pcmDataAvailableCallback callback);

	void setAudioHandler(MRtcAudioHandler handler, int i, int j);

	void setAudioHandlerEx(MRtcAudioHandlerEx handler);

	/**
	 * getValue, putOption and setOption offer key-based access, either a String key with a String
	 * value or an int option with a String value; how keys are stored or applied is left to
	 * implementers.
	 */
	String getValue(String key);

	void putOption(String key, String value);

	void setOption(int option, String value);

	void setTimeFlag(long l, boolean b);

	void setEnabled2(boolean enabled);

	void setTimeTrack(long l, boolean b);

	void setPath(String path);

	void seek(long l);

	void setDebug(boolean debug);

	void setLevel(int level);

	void setBitrate(int bitrate);

	void setName(String name);

	void setFrameRate(int frameRate);

	void setTag(String tag);

	void setSoftware(boolean software);

	void setBufferSize(int bufferSize);

	void setSmooth(boolean smooth);

	void setPriority(int priority);

	void setLooping(boolean looping);

	void setMirrored(boolean mirrored);

	void setRotation(int rotation);

	void setSync(boolean sync);

	void setScale(int scale);

	void setTrace(boolean trace);

	void setThreshold(int threshold);

	void setHardware(boolean hardware);

	void pauseAll();

	void setVisible(boolean visible);

	void setAutoplay(boolean autoplay);

	void setStatus(int status);

	void setStopReason(int reason);

	void releaseCapture();

}
