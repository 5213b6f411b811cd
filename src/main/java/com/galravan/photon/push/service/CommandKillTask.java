/*
 * Runnable that logs why a command is rejected, a saved device id that differs from the channel
 * id, and then stops the push service; the string fields only feed that log line.
 */
package com.galravan.photon.push.service;

import com.galravan.mdlog.MDLog;

final class CommandKillTask implements Runnable {
	
	private PushService service;
	
	private String command;
	
	private String fromPkg;
	
	private String savedDeviceId;
	
	private String channelId;
	
	CommandKillTask(PushService service
			, String command
			, String fromPkg
			, String savedDeviceId
			, String channelId) {
		this.service = service;
		this.command = command;
		this.fromPkg = fromPkg;
		this.savedDeviceId = savedDeviceId;
		this.channelId = channelId;
	}

	@Override
	public final void run() {
		MDLog.e("MoPush-Channel"
				, "exeCommand[%s] kill due to : fromPkg[%s] savedDeviceId[%s] != channelId[%s]"
				, command
				, fromPkg
				, savedDeviceId
				, channelId
				);
		service.stopSelf();
	}

}
