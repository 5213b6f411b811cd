/*
 * Wraps a native library loaded through JNI and turns its callbacks into Java listener events. The
 * constructor loads the two native libraries once per process; configure, create and start each
 * forward to a native method while holding lock, and release ends the session, after which those
 * calls return at once. create hands native code a WeakReference to this object, which comes back
 * in dispatchNativeEvent; that method parses the JSON payload, stores values in fields read by the
 * getters, builds a brace-wrapped summary string and passes it to the listeners. The listener
 * fields are static, so all instances share the ones set last.
 */
package com.dorviria.quic;

import android.util.Log;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class QuicSdk 
{
	//业务相关标志--------------
	private volatile boolean released = false; //是否调用了release接口
	/**
	 * create resets it to false before each native create, so the release that follows calls
	 * quicRelease.
	 */
	private boolean needsRelease = false; //为true时release不再调用quicRelease
		
	public QuicSdk() 
	{
		// Load failures are only logged, so construction succeeds even when the native methods
		// cannot be called.
		loadNativeLibrary();
	}
	public void start()
	{
		Log.e("QuicSdk", "start: begin...");
		synchronized (lock) 
		{
			// Checking inside the lock means a concurrent release either finishes first, making
			// start return here, or blocks until quicStart returns.
			if( released )
				return;
			
			quicStart();
			Log.e("QuicSdk", "start: end...");
		}
	}
	public void configure(String configFileName,int isGquic)
	{
		Log.e("QuicSdk", "config: begin...init=" + isGquic + ",param=" + configFileName);
		synchronized (lock) 
		{
			if( released )
				return;
			
			quicConfig(configFileName, isGquic);
			Log.e("QuicSdk", "config: end...");
		}
	}
	public void create(String authInfo, int isGquic,int connNum, String ip,int port, String param)
	{
		String s = "create: begin..." + port + "," + ip + ";port=" + isGquic + ",qos=" + param;
		// The log tags port 8443 as push and any other port as pull; the tag affects only the log
		// text.
		Log.e("QuicSdk", s + (port == 8443 ? "---push" : "---pull"));
		synchronized (lock) 
		{
			// Like start and configure, create does nothing after release.
			if( released )
				return;
			// Exceptions and Errors from quicCreate, such as UnsatisfiedLinkError when loading
			// failed, are swallowed, so create returns normally.
			try
			{
				needsRelease = false;
				// The WeakReference lets dispatchNativeEvent find this instance without the native
				// side keeping it reachable; once it is collected, events are dropped.
				quicCreate(authInfo, isGquic, connNum, ip, port, param, new WeakReference<QuicSdk>(this));
			}catch (Exception e) 
			{
			} catch (Error e) 
			{
			}
			Log.e("QuicSdk", "create: end...");
		}
	}
	public void release() 
	{
		Log.e("QuicSdk", "release: begin...");
		synchronized (lock) 
		{
			// Exceptions and Errors from the listener or from quicRelease are logged and absorbed,
			// so release does not throw them to its caller.
			try
			{
				// A second release returns here, so quicRelease and the release event run at most
				// once per instance.
				if( released )
					return;
				
				// Set before notifying the listener, so dispatchNativeEvent stops forwarding data
				// and errors from this point on.
				released = true;
				// If native code already sent EVENT_RELEASE, dispatchNativeEvent filled
				// releaseInfo and no second event is sent; otherwise the current time in
				// milliseconds is wrapped in braces and reported with null data.
				if( releaseInfo == null )
				{
					releaseInfo = "{"+System.currentTimeMillis() + "}";
					if (dataListener != null) 
					{
						try
						{
							dataListener.onData(QuicSdk.EVENT_RELEASE,releaseInfo,null);
						}catch (Exception e) {
							Log.e("QuicSdk", "release: listener failed", e);
						}
					}
				}
				if( !needsRelease )
				{
					quicRelease();
				}
			}catch (Exception e) {
				Log.e("QuicSdk", "release: failed", e);
			} catch (Error e) {
				Log.e("QuicSdk", "release: failed", e);
			}
			Log.e("QuicSdk", "release: end...");
		}
	}
	/**
	 * These getters return the last values parsed by dispatchNativeEvent, or 0 before the first
	 * matching event: bandwidth and direction from EVENT_BANDWIDTH, send speed and last speed from
	 * EVENT_SPEED.
	 */
	public long getBandwidth() 
	{
		return bandwidth;
	}
	public int getDirection() 
	{
		return direction;
	}
	public long getSendSpeed() 
	{
		return sendSpeed;
	}
	public long getLastSpeed() 
	{
		return lastSpeed;
	}
	/**
	 * Event codes arrive as what in dispatchNativeEvent and are compared by value, so EVENT_INFO
	 * and CODE_65531 share 65531 and cannot be told apart.
	 */
	public static final int EVENT_CONN_DELAY = 65520;//连线延迟事件
	public static final int EVENT_RELEASE = 65521;//释放事件
	public static final int CODE_65522 = 65522;
	public static final int CODE_65523 = 65523;
	
	public static final int EVENT_ERROR = 65524;//错误事件
	public static final int EVENT_BANDWIDTH = 65525;//带宽事件
	public static final int EVENT_SPEED = 65526;//速度事件
	public static final int EVENT_SERVER_INFO = 65527;//服务器信息事件
	public static final int EVENT_CONNECTION_ID = 65528;//连接事件
	public static final int EVENT_STREAM_ID = 65529;//流信息事件
	public static final int CODE_65530 = 65530;
	
	public static final int EVENT_INFO = 65531;//提示事件
	
	public static final int CODE_65531 = 65531;
	public static final int CODE_65532 = 65532;
	public static final int CODE_65533 = 65533;
	public static final int CODE_65534 = 65534;
	/**
	 * Keys looked up in the native JSON payloads; a missing key makes getString, getInt or getLong
	 * throw JSONException, which drops the whole event.
	 */
	public static final String KEY_SERVER_PORT = "ServerPort";
	public static final String KEY_SERVER_IP = "ServerIp";
	public static final String KEY_AGENT_PORT = "AgentPort";
	public static final String KEY_GQUIC_SERVER_ANNOTATION = "GquicServer_annotation";
	public static final String KEY_GQUIC_SERVER = "GquicServer";
	public static final String KEY_CONN_DELAY_ANNOTATION = "ConnDelay_annotation";
	public static final String KEY_CONN_DELAY = "ConnDelay";
	public static final String KEY_TIMESTAMP_ANNOTATION = "TimeStamp_annotation";
	public static final String KEY_TIMESTAMP = "TimeStamp";
	public static final String KEY_AUTH = "Auth";
	public static final String KEY_STATUS = "Status";
	public static final String KEY_STATUS_STR = "StatusStr";
	public static final String KEY_SEND_TOTAL = "SendTotal";
	public static final String KEY_BANDWIDTH = "Bandwith";
	public static final String KEY_DIRECTION = "direction";
	public static final String KEY_BUFFER_LEN = "BufferLen";
	public static final String KEY_INFLIGHT = "Inflight";
	public static final String KEY_RESEND = "Resend";
	public static final String KEY_DELAY = "Delay";
	public static final String KEY_LAST_SPEED = "LastSpeed";
	public static final String KEY_STREAM_ID = "StreamId";
	public static final String KEY_CONNECTION_ID = "ConnectionId";
	public static final String KEY_SEND_SPEED = "SendSpeed";
	public static final String KEY_SEND_SPEED_ANNOTATION = "SendSpeed_annotation";

	/**
	 * Several names share a value, for example CODE_0 through CODE_0_4 are all 0 and CODE_6_2
	 * equals CODE_6, so one switch cannot use both names as case labels.
	 */
	public static final int CODE_1  = 1;
	public static final int CODE_2  = 2;
	public static final int CODE_3  = 3;
	public static final int CODE_4  = 4;
	public static final int CODE_5  = 5;
	public static final int CODE_6  = 6;
	public static final int CODE_7  = 7;
	public static final int CODE_8  = 8;
	public static final int CODE_9  = 9;
	public static final int CODE_10 = 10;
	public static final int CODE_11 = 11;
	public static final int CODE_12 = 12;
	public static final int CODE_13 = 13;
	public static final int CODE_14 = 14;
	public static final int CODE_16 = 16;
	public static final int CODE_17 = 17;
	public static final int CODE_49 = 49;
	public static final int CODE_18 = 18;
	public static final int CODE_76 = 76;
	public static final int CODE_19 = 19;
	public static final int CODE_20 = 20;
	public static final int CODE_22 = 22;
	public static final int CODE_23 = 23;
	public static final int CODE_24 = 24;
	public static final int CODE_300 = 300;
	public static final int CODE_301 = 301;
	public static final int CODE_302 = 302;
	public static final int CODE_303 = 303;
	public static final int CODE_304 = 304;
	public static final int CODE_201 = 201;	
	public static final int CODE_202 = 202;
	public static final int CODE_203 = 203;
	public static final int CODE_204 = 204;
	public static final int CODE_205 = 205;
	public static final int CODE_206 = 206;
	public static final int CODE_207 = 207;
	public static final int CODE_208 = 208;	
	public static final int CODE_209 = 209;	
	public static final int CODE_210 = 210;	
	public static final int CODE_211 = 211;	
	public static final int CODE_0  = 0;
	public static final int CODE_0_2  = 0;
	public static final int CODE_0_3  = 0;
	public static final int CODE_0_4  = 0;
	public static final int CODE_88  = 88;
	public static final int CODE_89  = 89;
	public static final int CODE_77  = 77;
	public static final int CODE_6_2 = 6;
	public static final int CODE_7_2 = 7;
	public static final int CODE_8_2 = 8;
	public static final int CODE_57 = 57;
	public static final int CODE_58 = 58;
	public static final int CODE_60 = 60;
	public static final int CODE_78 = 78;
	public static final int CODE_9_2 = 9;
	public static final int CODE_1_2 = 1;
	public static final int CODE_2_2 = 2;
	public static final int CODE_3_2 = 3;
	public static final int CODE_4_2 = 4;
	public static final int CODE_48 = 48;
	public static final int CODE_5_2 = 5;
	public static final int CODE_46 = 46;
	public static final int CODE_87 = 87;
	public static final int CODE_61 = 61;
	public static final int CODE_25 = 25;
	public static final int CODE_67 = 67;
	public static final int CODE_26 = 26;
	public static final int CODE_86 = 86;
	public static final int CODE_27 = 27;
	public static final int CODE_51 = 51;
	public static final int CODE_50 = 50;
	public static final int CODE_56 = 56;
	public static final int CODE_97 = 97;
	public static final int CODE_59 = 59;
	public static final int CODE_63 = 63;
	public static final int CODE_64 = 64;
	public static final int CODE_62 = 62;
	public static final int CODE_68 = 68;
	public static final int CODE_69 = 69;
	public static final int CODE_70 = 70;
	public static final int CODE_71 = 71;
	public static final int CODE_73 = 73;
	public static final int CODE_75 = 75;
	public static final int CODE_85 = 85;	
	public static final int CODE_28 = 28;
	public static final int CODE_29 = 29;
	public static final int CODE_30 = 30;
	public static final int CODE_31 = 31;
	public static final int CODE_32 = 32;
	public static final int CODE_33 = 33;
	public static final int CODE_34 = 34;
	public static final int CODE_52 = 52;
	public static final int CODE_35 = 35;
	public static final int CODE_36 = 36;
	public static final int CODE_37 = 37;
	public static final int CODE_94 = 94;
	public static final int CODE_38 = 38;
	public static final int CODE_39 = 39;
	public static final int CODE_72 = 72;
	public static final int CODE_40 = 40;
	public static final int CODE_41 = 41;
	public static final int CODE_42 = 42;
	public static final int CODE_43 = 43;
	public static final int CODE_44 = 44;
	public static final int CODE_45 = 45;
	public static final int CODE_53 = 53;
	public static final int CODE_54 = 54;
	public static final int CODE_65 = 65;
	public static final int CODE_90 = 90;
	public static final int CODE_55 = 55;
	public static final int CODE_79 = 79;
	public static final int CODE_91 = 91;
	public static final int CODE_92 = 92;
	public static final int CODE_80 = 80;
	public static final int CODE_81 = 81;
	public static final int CODE_82 = 82;
	public static final int CODE_83 = 83;
	public static final int CODE_84 = 84;
	public static final int CODE_93 = 93;
	public static final int CODE_95 = 95;
	public static final int CODE_96 = 96;
	public static final int CODE_98 = 98;
	public static final int CODE_306 = 306;
	public static final int CODE_307 = 307;
	
	
	/**
	 * Serializes start, configure, create and release against each other; dispatchNativeEvent does
	 * not take it.
	 */
	private Object lock = new Object();
	private long serverInfoTime = 0;  //record by program
	private String serverIp = null;
	private int serverPort = 0;
	private int agentPort = 0;
	private long connDelay = 0;
	private long connTime = 0;
	private long firstSpeedTime = 0;
	private long bandwidth = 0;        //server return
	private long nowBitrate = 0;       //server return

	private int direction = 0;         //server return
	private long sendSpeed = 0;        //server return
	private long bufferLen = 0;        //server return
	private long inflight = 0;         //server return
	private int resend = 0;            //server return
	private int delay = 0;             //server return
	private int lastSpeed = 0;         //server return
	private String connectionId = null; //server return
	private String streamId = null;    //server return
	private long errorTime = 0;
	private long sendTotal = 0;  //server return
	private long errorValue = 0; 
	private int status = 0;    //server return
	private String statusStr = null;//server return
	private String releaseInfo = null;
	private String connInfo = null;
	private String serverInfo = null;
	private String speedInfo = null;
	private String errorInfo = null;
	private String pendingInfo = null;
	private String bandwidthInfo = null;
	private long lastTimestamp = 0;
	
	/**
	 * Static and volatile, so all instances share one load attempt; it stays false after a
	 * failure, and the next constructor tries again.
	 */
	private static volatile boolean libraryLoaded = false;
	private static void loadNativeLibrary()
	{
		synchronized (QuicSdk.class) 
		{
			if( !libraryLoaded )
			{
				try
				{
					Log.e("QuicSdk", "loadlib: begin...");
					// Both libraries must load before libraryLoaded becomes true; if quicpush
					// fails after quicsdk succeeds, the flag stays false.
					System.loadLibrary("quicsdk");
					System.loadLibrary("quicpush");
					libraryLoaded = true;
					Log.e("QuicSdk", "loadlib: sucess...");
					return;
				}
				catch(Error e)
				{
					libraryLoaded = false;
				}
				catch (Exception e) 
				{
					libraryLoaded = false;
				}
				Log.e("QuicSdk", "loadlib: failed");
				return;
			}
			Log.e("QuicSdk", "loadlib: repeat");
		}
	}	
	private native void quicConfig(String configFileName,int intParam);
	private native void quicCreate(String authInfo,int isGquic, int connNum, String ip,int port, String param, Object weak_this);
	private native void quicRelease();
	private native void quicStart();
	
	/**
	 * DataListener receives every dispatched event except EVENT_INFO, InfoListener only
	 * EVENT_INFO, and ErrorListener only qualifying EVENT_ERROR events.
	 */
	public static interface DataListener 
	{
		void onData(int event,String info, Object data);
	}
	public static interface InfoListener 
	{
		void onInfo(int what, int extra, String info);
	}
	public static interface ErrorListener 
	{
		void onError(int type,int error,String info,Object data);
	}
	
	/**
	 * Static, so setting a listener on any instance replaces it for all, and events from every
	 * instance reach it.
	 */
	static InfoListener infoListener;
	static ErrorListener errorListener;
	static DataListener dataListener;
	public void setInfoListener(InfoListener listener) 
	{
		infoListener = listener;
	}
	public void setErrorListener(ErrorListener listener) 
	{
		errorListener = listener;
	}
	public void setDataListener(DataListener listener)
	{
		dataListener = listener;
	}
	
	// Called from native code with the weak reference passed to quicCreate
	public static void dispatchNativeEvent(Object weakPlayer, int what,int arg1, int arg2, Object info)
	{
		// A null or cleared reference means the instance is gone, so the event is dropped without
		// calling any listener.
		if (weakPlayer == null)
			return;
		
		QuicSdk mp = (QuicSdk) ((WeakReference<?>) weakPlayer).get();
		if (mp == null)
			return;

		try{
			JSONObject jsonObj = null;
			String out = null;
			String jsonString = null;
			// Events with null info are ignored entirely, with no field change and no listener
			// call. The payload must be a byte array; it is decoded with the platform default
			// charset and parsed as one JSON object.
			if (info != null)
			{
				jsonString = new String((byte[]) info);
				jsonObj = new JSONObject(jsonString);
				switch (what) 
				{
				// Id events only store the id; out stays null, so dataListener receives a null
				// info string along with the raw bytes.
				case EVENT_STREAM_ID:
				{
					String streamId = jsonObj.getString(QuicSdk.KEY_STREAM_ID);
					mp.streamId = streamId;
				}
				break;
				case EVENT_CONNECTION_ID:
				{
					String connectionId = jsonObj.getString(QuicSdk.KEY_CONNECTION_ID);
					mp.connectionId = connectionId;
				}
				break;
				case EVENT_SERVER_INFO:
				{
					// Builds {ip,serverPort,agentPort,millis}; ServerIp host, ServerPort 443 and
					// AgentPort 5000 give "{host,443,5000,<millis>}".
					mp.serverInfoTime = System.currentTimeMillis();
					mp.agentPort = jsonObj.getInt(QuicSdk.KEY_AGENT_PORT);
					mp.serverPort = jsonObj.getInt(QuicSdk.KEY_SERVER_PORT);
					mp.serverIp =  jsonObj.getString(QuicSdk.KEY_SERVER_IP);
					mp.serverInfo = "{" + mp.serverIp + "," + mp.serverPort + "," + mp.agentPort +
							"," + mp.serverInfoTime + "}";
					out = mp.serverInfo;
				}
				break;
				case EVENT_CONN_DELAY:
				{
					mp.connTime = System.currentTimeMillis();
					mp.connDelay = jsonObj.getLong(QuicSdk.KEY_CONN_DELAY);
					// Uses serverIp from the latest EVENT_SERVER_INFO; before one arrives, the
					// first slot prints null, so a delay of 35 gives "{null,35,<millis>}".
					mp.connInfo = "{" + mp.serverIp + "," + mp.connDelay + "," + mp.connTime+"}";
					out = mp.connInfo;
				}
				break;
				case EVENT_SPEED:
				{
					// Only the first speed event sets firstSpeedTime; later ones leave it
					// unchanged.
					if( mp.firstSpeedTime == 0 )
						mp.firstSpeedTime = System.currentTimeMillis();
					// Values arrive as JSON strings and are parsed here; a non-numeric string
					// throws NumberFormatException, which the JSONException handler does not
					// catch, and fields assigned before it keep their new values.
					mp.sendSpeed = Long.parseLong(jsonObj.getString(QuicSdk.KEY_SEND_SPEED));
					mp.inflight = Long.parseLong(jsonObj.getString(QuicSdk.KEY_INFLIGHT));
					mp.bufferLen = Long.parseLong(jsonObj.getString(QuicSdk.KEY_BUFFER_LEN));
					mp.resend = Integer.parseInt(jsonObj.getString(QuicSdk.KEY_RESEND));
					mp.delay = Integer.parseInt(jsonObj.getString(QuicSdk.KEY_DELAY));
					mp.lastSpeed = Integer.parseInt(jsonObj.getString(QuicSdk.KEY_LAST_SPEED));
					mp.connectionId = jsonObj.getString(QuicSdk.KEY_CONNECTION_ID);
					mp.streamId = jsonObj.getString(QuicSdk.KEY_STREAM_ID);
					mp.nowBitrate = Long.parseLong(jsonObj.getString("NowBitrate"));
					// Slot order: nowBitrate, sendSpeed, bufferLen, inflight, resend, delay,
					// current millis, lastSpeed, streamId, connectionId.
					mp.speedInfo = "{" + mp.nowBitrate + "," + mp.sendSpeed
							+ "," + mp.bufferLen + "," + mp.inflight + "," + mp.resend + ","+ mp.delay + "," 
							+ System.currentTimeMillis() + ","+ mp.lastSpeed + "," + mp.streamId +"," + mp.connectionId + "}";
					out = mp.speedInfo;
				}					
				break;
				case EVENT_BANDWIDTH:
				{
					mp.bandwidth = jsonObj.getLong(QuicSdk.KEY_BANDWIDTH);
					mp.direction = jsonObj.getInt(QuicSdk.KEY_DIRECTION);
					mp.bandwidthInfo = "{"+mp.bandwidth+","+ mp.direction+"}";
					out = mp.bandwidthInfo;
				}
				break;
				case EVENT_ERROR:
				{
					mp.errorTime = System.currentTimeMillis();
					mp.status = jsonObj.getInt(QuicSdk.KEY_STATUS);
					mp.statusStr = jsonObj.getString(QuicSdk.KEY_STATUS_STR);
					mp.sendTotal = jsonObj.getLong(QuicSdk.KEY_SEND_TOTAL);
					// errorValue is fixed at 0, so SendTotal 1000, Status 5 and StatusStr x give
					// "{1000,0,5,x,<millis>}".
					mp.errorValue = 0L;
					mp.errorInfo = "{" + mp.sendTotal + "," + mp.errorValue + "," + mp.status 
							+ "," + mp.statusStr + "," + mp.errorTime + "}";
					out = mp.errorInfo;	
					Log.e("QuicSdk", "onError: type:" + what + "; error:" + arg1
					+ "; info:" + jsonString);
					if (errorListener != null) {
						// errorListener is skipped when arg1 is 0, after release, or for CODE_306
						// and CODE_307; such errors still reach dataListener below unless released
						// is set.
						if (arg1 != 0 && !mp.released && arg1 != QuicSdk.CODE_306 && arg1 != QuicSdk.CODE_307)
						{
							errorListener.onError(what, arg1, out, info);
						}
					}
				}
				break;
				case EVENT_INFO:
				{
					Log.e("QuicSdk", "onInfo: type:" + what + "; msg:" + arg1 + "; info:" + jsonString);
					if (infoListener != null)
					{
						// infoListener gets the raw JSON text rather than a summary, and
						// EVENT_INFO is excluded from dataListener below.
						infoListener.onInfo(what, arg1, jsonString);
					}
				}
				break;
				case EVENT_RELEASE:
				{
					// Filling releaseInfo stops a later release() from sending a second release
					// event; forwarding below still requires released to be false.
					mp.releaseInfo = "{" + System.currentTimeMillis() + "}";
					out = mp.releaseInfo;
				}
				break;
				// Unknown codes change no fields but still reach dataListener with a null info
				// string.
				default:
				break;
				}
				// Every parsed event except EVENT_INFO ends here, with the summary built above as
				// info and the raw bytes as data.
				if( what!=EVENT_INFO && dataListener != null && !mp.released )
				{
					dataListener.onData(what,out, info);
				}
			}
		}
		catch(JSONException e)
		{
			// A missing key or malformed JSON drops the rest of the event, including listener
			// calls, after printing the stack trace.
			e.printStackTrace();
		}
	}//end public static void dispatchNativeEvent(Object weakPlayer, int what,int arg1, int arg2, Object info)
}
