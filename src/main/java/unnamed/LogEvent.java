/*
 * Abstract base for log events: constructing one records the creation time and asks the subclass
 * for its event type. Subclasses supply the JSON form and validity, and may opt into reporting.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 日志事件
 */
public abstract class LogEvent {
	public static final String KEY_TYPE = "type";
	public static final String KEY_BID = "bid";
	public static final String KEY_NAME= "name";
	public static final String KEY_URL = "url";
	public static final String KEY_NET = "net";
	public static final String KEY_DATA = "data";
	public static final String KEY_LOG_TYPE = "log_type";
	public static final String KEY_T_ALL = "t_all";

	public static final String EVENT_OPEN_URL = "OpenURL";
	public static final String EVENT_DOWNLOAD_PACKAGE = "DownloadPackage";
	public static final String EVENT_MK_LOG = "MKLog";

	public static final String EVENT_WOLF_GAME_TIMESTAMP = "WolfGameTimeStamp";
	public static final String EVENT_WOLF_GAME_TIMESTAMP_START = "WolfGameTimeStampStart";

	private String tag;
	protected String timestamp;
	protected String eventType;

	public LogEvent() {
		// Stores the creation time as decimal millisecond text.
		timestamp = "" + System.currentTimeMillis();
		// This runs inside the base constructor, before subclass field initializers and
		// constructor bodies, so an override must not rely on subclass state; a subclass
		// constructor can still overwrite the result.
		eventType = computeEventType();
	}

	/**
	 * 设置日志tag
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public String getTag() {
		return tag;
	}
	
	public String getTimestamp() {
		return timestamp;
	}
	
	/**
	 * 计算事件类型
	 */
	public abstract String computeEventType();

	/**
	 * 如果返回true,表示该事件需要上报
	 */
	public boolean isReportable() {
		// Defaults to not reportable; subclasses override this to opt in.
		return false;
	}
	
	/**
	 * 获取JSON表达形式
	 */
	public abstract JSONObject toJson();

	public abstract boolean isValid();
}
