package com.galravan.photon.push.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.galravan.photon.push.util.TaskExecutor;

/**
 * The push service's side of IPushChannel (PushChannelProxy is the caller's side in another
 * process): the action is one of the service's commands, "from_pkg" in the bundle names the
 * calling app. The answer holds "accepted".
 */
final class MsgSendBinder extends Binder implements IPushChannel {

	final PushService service;

	MsgSendBinder(PushService service) {
		this.service = service;
		attachInterface(this, DESCRIPTOR);
	}

	@Override
	public Bundle sendBundle(Bundle data, String action) {
		String fromPkg = data == null ? null : data.getString(PushService.EXTRA_FROM_PKG);
		if (fromPkg == null) {
			fromPkg = service.getPackageName();
		}
		Bundle result = new Bundle();
		String savedDeviceId = service.getSavedDeviceId(fromPkg);
		if (service.isStaleChannel(savedDeviceId)) {
			TaskExecutor.execute(new MsgSendKillTask(this, action, fromPkg, savedDeviceId, service.channelId));
			result.putBoolean("accepted", false);
			return result;
		}
		service.send(action, fromPkg);
		result.putBoolean("accepted", true);
		return result;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code != 1) {
			return super.onTransact(code, data, reply, flags);
		}
		data.enforceInterface(DESCRIPTOR);
		Bundle arg = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
		Bundle result = sendBundle(arg, data.readString());
		reply.writeNoException();
		if (result != null) {
			reply.writeInt(1);
			result.writeToParcel(reply, 0);
		} else {
			reply.writeInt(0);
		}
		return true;
	}
}
