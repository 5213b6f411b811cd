package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A log event that records key/value parameters: a subclass fills them in fillParams and names its
 * record by getKey; the event type is that key.
 */
public abstract class LogEventBase extends LogEvent {
	private final JSONObject record = new JSONObject();

	protected void fillParams() {
	}

	protected void put(String key, Object value) {
		try {
			record.put(key, value);
		} catch (JSONException e) {
		}
	}

	public String getKey() {
		return eventType;
	}

	@Override
	public String computeEventType() {
		return getKey();
	}

	public boolean canRecord() {
		return getKey() != null;
	}

	public JSONObject getRecord() {
		fillParams();
		return record;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put(KEY_TYPE, eventType);
			json.put(KEY_T_ALL, timestamp);
			json.put(KEY_DATA, getRecord());
		} catch (JSONException e) {
		}
		return json;
	}

	@Override
	public boolean isValid() {
		return canRecord();
	}
}
