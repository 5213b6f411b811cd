package com.galravan.photon.push.stats;

import org.json.JSONObject;

/**
 * One statistics event as EventBuilder builds it: its type, time, id, parameters, priority and
 * count.
 */
public final class MkFragment {
	public final int type;
	public final long timestamp;
	public final String eventId;
	public final JSONObject params;
	public final int priority;
	public final int count;

	/** The byte is EventBuilder's mark that only it builds events. */
	MkFragment(EventBuilder builder, byte fromBuilder) {
		type = builder.type;
		timestamp = builder.timestamp;
		eventId = builder.eventId;
		params = builder.params;
		priority = builder.priority;
		count = builder.count;
	}
}
