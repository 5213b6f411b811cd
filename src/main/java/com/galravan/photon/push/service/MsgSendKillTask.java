/*
 * Runnable that logs the rejected executeAction together with the mismatching saved device id and
 * channel id, then stops the service held by the MsgSendBinder.
 */
package com.galravan.photon.push.service;

import com.galravan.mdlog.MDLog;

final class MsgSendKillTask implements Runnable {
	
	private MsgSendBinder msgSendBinder;
	
	private String executeAction;
	
	private String fromPkg;
	
	private String savedDeviceId;
	
	private String channelId;
	
	MsgSendKillTask(MsgSendBinder msgSendBinder
			, String executeAction
			, String fromPkg
			, String savedDeviceId
			, String channelId) {
		this.msgSendBinder = msgSendBinder;
		this.executeAction = executeAction;
		this.fromPkg = fromPkg;
		this.savedDeviceId = savedDeviceId;
		this.channelId = channelId;
	}

	@Override
	public final void run() {
		MDLog.e("MoPush-Channel"
				, "MsgSendBinder executeAction[%s] kill due to : fromPkg[%s] savedDeviceId[%s] != channelId[%s]"
				, executeAction
				, fromPkg
				, savedDeviceId
				, channelId
				);
		// Goes through the binder's service field, so the whole service stops, not only this call.
		msgSendBinder.service.stopSelf();
	}

}
