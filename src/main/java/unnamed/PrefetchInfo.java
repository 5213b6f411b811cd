/*
 * Keeps request and wait times that are read from, and written back to, a nested "prefetch" object
 * inside a wrapped JSON object. Loading keeps a reference to the given object, and toJson mutates
 * that same object, so its other keys survive a round trip.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class PrefetchInfo {
	private static final String KEY_REQUEST_TIME = "requestTime";
	private static final String KEY_WAIT_TIME = "waitTime";
	private static final String KEY_PREFETCH = "prefetch";

	private JSONObject json;
	/**
	 * -1 means the time was never loaded or set.
	 */
	private long requestTime = -1;
	private long waitTime = -1;

	public PrefetchInfo() {
	}

	public PrefetchInfo(String value) {
		loadFromString(value);
	}

	public PrefetchInfo(JSONObject json) {
		loadFromJson(json);
	}

	public void loadFromJson(JSONObject json) {
		this.json = json;

		JSONObject prefetch = json.optJSONObject(KEY_PREFETCH);
		// Without a prefetch object, both times keep their previous values.
		if (prefetch != null) {
			requestTime = prefetch.optLong(KEY_REQUEST_TIME, -1);
			waitTime = prefetch.optLong(KEY_WAIT_TIME, -1);
		}
	}

	public void loadFromString(String value) {
		try {
			JSONObject json = new JSONObject(value);
			loadFromJson(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObject getJson() {
		return json;
	}

	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}

	public void setWaitTime(long waitTime) {
		this.waitTime = waitTime;
	}

	public JSONObject toJson() {
		try {
			if (this.json == null)
				this.json = new JSONObject();
			JSONObject json = this.json;
			JSONObject prefetch = new JSONObject();
			// Both values are always written, including -1 for unset times.
			prefetch.putOpt(KEY_REQUEST_TIME, requestTime);
			prefetch.putOpt(KEY_WAIT_TIME, waitTime);
			json.putOpt(KEY_PREFETCH, prefetch);

			return json;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	@Override
	public String toString() {
		JSONObject json = toJson();
		if (json != null)
			return json.toString();

		return null;
	}
}
