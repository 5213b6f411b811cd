/*
 * Receives events from the mmfile library and writes each event's numeric id and message to the
 * debug log under the push statistics tag.
 */
package com.galravan.photon.push.stats;

import com.galravan.mdlog.MDLog;
import com.mm.mmfile.core.IMMFileEventListener;

final class MMFileEventListener implements IMMFileEventListener {

	private MMFileConfigProvider provider;

	MMFileEventListener(MMFileConfigProvider provider) {
		this.provider = provider;
	}

	@Override
	public void onEvent(int eventId, String eventMessage) {
		MDLog.d("MoPush-STATISTIC", "mmfile event : %d %s", eventId, eventMessage);
	}

}
