/*
 * Collects the fields of one statistics event through chained setters, then passes itself to
 * MkFragment's constructor in build(). Each setter stores its value and returns the builder.
 * setParams and setParamsJson leave params unchanged on null or empty input, and malformed JSON is
 * logged rather than thrown.
 */
package com.galravan.photon.push.stats;

import android.text.TextUtils;

import com.galravan.mdlog.MDLog;

import java.util.Map;

import org.json.JSONObject;

public final class EventBuilder {

	int type;

	long timestamp;

	String eventId;

	JSONObject params;

	int priority;

	int count;

	/**
	 * Fields never set keep Java defaults: 0 for the numbers, null for eventId and params.
	 */
	public final MkFragment build() {

		return new MkFragment(this, (byte) 0);
	}

	public final EventBuilder setType(int t) {
		type = t;
		return this;
	}

	public final EventBuilder setTimestamp(long ts) {
		timestamp = ts;
		return this;
	}

	public final EventBuilder setEventId(String eid) {
		eventId = eid;
		return this;
	}

	public final EventBuilder setParams(Map p) {
		if (p == null)
			return this;
		params = new JSONObject(p);
		return this;
	}

	public final EventBuilder setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public final EventBuilder setParamsJson(String p) {
		if (TextUtils.isEmpty(p))
			return this;
		try {
			params = new JSONObject(p);
		} catch (Exception e) {
			MDLog.printErrStackTrace("MoPush-STATISTIC", e);
		}
		return this;
	}

	public final EventBuilder setCount(int c) {
		count = c;
		return this;
	}

}
