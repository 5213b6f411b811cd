/*
 * Decodes a push packet into its status message and passes it to PushMessageHandler only when the
 * target package is installed; unlike the notification path, no outcome is reported back to
 * PushService.
 */
package com.galravan.photon.push.service;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.baseim.push.PacketReceiver;
import com.galravan.photon.push.PushMessageHandler;
import com.galravan.photon.push.util.DeviceInfo;
import com.google.protobuf.InvalidProtocolBufferException;

import unnamed.PushResponse;
import unnamed.StatusMessage;

final class StatusPacketReceiver implements PacketReceiver {
	
	private PushService service;
	
	StatusPacketReceiver(PushService service) {
		this.service = service;
	}

	@Override
	public final void onReceivePacket(byte[] data) {
		try {
			PushResponse resp = PushResponse.parseFrom(data);
			StatusMessage status = resp.getStatus();
			if ( !DeviceInfo.isPackageInstalled(status.getPackageName()) ) {
				MDLog.e("MoPush-Notify"
						, "pkg[%s] uninstall"
						, status.getPackageName()
						);
			} else {
				PushMessageHandler.handleStatus(status);
			}
		} catch (InvalidProtocolBufferException e) {
			// Malformed bytes are logged and the packet is dropped.
			MDLog.printErrStackTrace("MoPush-", e);
		}
	}


}
