/*
 * Stops the push service when an auth event of type 409 or 403 arrives; any other event type is
 * ignored.
 */
package com.galravan.photon.push.service;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.AuthEventCallback;

final class AuthEventListener implements AuthEventCallback {
	
	private PushService service;
	
	AuthEventListener(PushService service) {
		this.service = service;
	}

	@Override
	public final void onAuthEvent(int eventType) {
		if ( 409 == eventType
				|| 403 == eventType ) {
			MDLog.i("MoPush-IM", "PushService stopSelf onAuthEvent(%d)", eventType);
			service.stopSelf();
		} 
	}
}
