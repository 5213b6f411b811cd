/*
 * Decodes a push packet into its forward message and tells PushService how it ended: target
 * package uninstalled, handled, or unhandled, each with package name and message id. Malformed
 * bytes are only logged.
 */
package com.galravan.photon.push.service;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.baseim.push.PacketReceiver;
import com.galravan.photon.push.MessageRecorder;
import com.galravan.photon.push.PushMessageHandler;
import com.galravan.photon.push.util.DeviceInfo;
import com.google.protobuf.InvalidProtocolBufferException;

import unnamed.ForwardMessage;
import unnamed.PushResponse;

final class ForwardPacketReceiver implements PacketReceiver {
	
	private PushService service;
	
	ForwardPacketReceiver(PushService service) {
		this.service = service;
	}

	@Override
	public final void onReceivePacket(byte[] data) {
		try {
			PushResponse resp = PushResponse.parseFrom(data);
			ForwardMessage forward = resp.getForward();
			if ( !DeviceInfo.isPackageInstalled(forward.getPackageName()) ) {
				MDLog.e("MoPush-Notify"
						, "pkg[%s] uninstall"
						, forward.getPackageName()
						);
				service.onPackageUninstalled(forward.getPackageName(), forward.getMsgId());
			} else {
				// The boolean from handleForward chooses between recording the message and
				// reporting it handled, or reporting it unhandled.
				boolean handled = PushMessageHandler.handleForward(forward);
				if(handled){
					// The record by message id and content is written before onMessageHandled, so
					// it exists when the service is told.
					MessageRecorder.getInstance().record(forward.getMsgId(), forward.getContent());
					service.onMessageHandled(forward.getPackageName(), forward.getMsgId());
				}
				else{
					service.onMessageUnhandled(forward.getPackageName(), forward.getMsgId());
				}
			}
		} catch (InvalidProtocolBufferException e) {
			MDLog.printErrStackTrace("MoPush-", e);
		}
	}


}
