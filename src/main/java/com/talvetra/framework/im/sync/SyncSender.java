/*
 * Holds SyncProperties for sending, but send has an empty body, so calling it has no effect.
 */
package com.talvetra.framework.im.sync;

import org.json.JSONObject;

public class SyncSender
{
	SyncProperties properties = null;
	JSONObject data = null;

	public SyncSender(SyncProperties props)
	{
		properties = props;
	}

	public void send(JSONObject properties)
	{
		//do nothing
	}
}
