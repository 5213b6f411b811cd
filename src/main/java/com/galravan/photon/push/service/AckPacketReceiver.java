/*
 * Decodes an incoming push packet as a PushResponse, takes its ack part and passes it to
 * PushMessageHandler when the target package is still installed; otherwise it only logs the
 * package name.
 */
package com.galravan.photon.push.service;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.baseim.push.PacketReceiver;
import com.galravan.photon.push.PushMessageHandler;
import com.galravan.photon.push.util.DeviceInfo;
import com.google.protobuf.InvalidProtocolBufferException;

import unnamed.AckMessage;
import unnamed.PushResponse;

final class AckPacketReceiver implements PacketReceiver {
	
	private PushService service;
	
	AckPacketReceiver(PushService service) {
		this.service = service;
	}

	@Override
	public final void onReceivePacket(byte[] data) {
		try {
			// parseFrom throws InvalidProtocolBufferException on malformed bytes, and the catch
			// below logs it, so a bad packet never reaches the handler.
			PushResponse resp = PushResponse.parseFrom(data);
			AckMessage ack = resp.getAck();
			if ( !DeviceInfo.isPackageInstalled(ack.getPackageName()) ) {
				MDLog.e("MoPush-Notify"
						, "pkg[%s] uninstall"
						, ack.getPackageName()
						);
			} else {
				PushMessageHandler.handleAck(ack);
			}
		} catch (InvalidProtocolBufferException e) {
			MDLog.printErrStackTrace("MoPush-", e);
		}
	}


}
