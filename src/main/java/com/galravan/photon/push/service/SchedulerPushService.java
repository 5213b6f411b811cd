/*
 * Service that reads a command string from the intent's data extra and hands it, with the whole
 * intent, to a SchedulerCommandTask on TaskExecutor; a null intent or one without the extra does
 * nothing.
 */
package com.galravan.photon.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.notification.MoNotify;
import com.galravan.photon.push.util.TaskExecutor;

/**
 * 
 * 把 intent 中 data 字段携带的命令交给后台任务处理的service
 * 
 */
public class SchedulerPushService extends Service {


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// Setting MoNotify's class loader before reading extras lets parcelable extras of
			// classes it can see be unmarshalled.
			intent.setExtrasClassLoader( MoNotify.class.getClassLoader() );
			final String action = intent.getStringExtra("data");
			if ( action != null ) {
				
				try {
					TaskExecutor.execute(new SchedulerCommandTask(this, action, intent));
				} catch (Throwable t) {
					MDLog.printErrStackTrace("MoPush-Channel", t);
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
