package com.galravan.photon.push.service;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The push service's binder interface: one call that runs an action with its arguments in a Bundle
 * and answers with a Bundle.
 */
public interface IPushChannel extends IInterface {
	String DESCRIPTOR = "com.galravan.photon.push.service.IPushChannel";

	Bundle sendBundle(Bundle data, String action) throws RemoteException;
}
