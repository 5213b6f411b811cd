/*
 * Decodes a push packet into its notification message and reports the outcome to PushService:
 * target package uninstalled, handled, or unhandled, each with the package name and message id. A
 * parse failure is only logged and nothing is reported.
 */
package com.galravan.photon.push.service;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.baseim.push.PacketReceiver;
import com.galravan.photon.push.MessageRecorder;
import com.galravan.photon.push.PushMessageHandler;
import com.galravan.photon.push.util.DeviceInfo;
import com.google.protobuf.InvalidProtocolBufferException;

import unnamed.NotificationMessage;
import unnamed.PushResponse;

final class ChannelPushPacketReceiver implements PacketReceiver {
	
	private PushService service;
	
	ChannelPushPacketReceiver(PushService service) {
		this.service = service;
	}

	@Override
	public final void onReceivePacket(byte[] data) {
		try {
			PushResponse resp = PushResponse.parseFrom(data);
			NotificationMessage noti = resp.getNotification();
			// Checking installation first keeps notifications for removed packages away from the
			// handler.
			if ( !DeviceInfo.isPackageInstalled(noti.getPackageName()) ) {
				
				MDLog.e("MoPush-Notify"
						, "pkg[%s] uninstall"
						, noti.getPackageName()
						);
				service.onPackageUninstalled(noti.getPackageName(), noti.getMsgId());
			} else {
				boolean handled = PushMessageHandler.handleNotification(noti);
				if(handled){
					// Only handled messages are recorded, by id and content, and the record is
					// made before the service is told.
					MessageRecorder.getInstance().record(noti.getMsgId(), noti.getContent());
					service.onMessageHandled(noti.getPackageName(), noti.getMsgId());
				}
				else{
					service.onMessageUnhandled(noti.getPackageName(), noti.getMsgId());
				}
			}
		} catch (InvalidProtocolBufferException e) {
			MDLog.printErrStackTrace("MoPush-", e);
		}
	}


}
