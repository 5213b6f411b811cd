/*
 * Client-side IPushChannel proxy over a remote IBinder: sendBundle marshals a bundle and an action
 * into one transaction and unmarshals the bundle that comes back.
 */
package com.galravan.photon.push.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class PushChannelProxy implements IPushChannel {
	
	private IBinder remote;
	
	PushChannelProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final Bundle sendBundle(Bundle data, String action) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		
		try {
			_data.writeInterfaceToken("com.galravan.photon.push.service.IPushChannel");
			// A leading 1 or 0 marks whether a bundle follows, so null crosses as 0; the reply is
			// read with the same scheme.
			if (data != null) {
				_data.writeInt(1);
				data.writeToParcel(_data, 0);
			} else {
				_data.writeInt(0);
			}
			_data.writeString(action);
			remote.transact(1, _data, _reply, 0);
			// Rethrows an exception raised by the remote implementation before any result is read.
			_reply.readException();

			if (0 != _reply.readInt()) {
				Bundle _result = Bundle.CREATOR.createFromParcel(_reply);
				return _result;
			}
			
			return null;
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

	
}
