/*
 * Service that, when created, listens through the local broadcast manager for
 * deamonxservice.foreground and announces itself with xservice.foreground; the listening receiver
 * then briefly runs it in the foreground and stops it. Binding is not supported.
 */
package com.galravan.photon.push.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.galravan.mdlog.MDLog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 收到 deamonxservice.foreground 本地广播后，短暂进入前台再自行停止的 Service, 名为DeamonX
 * 
 * <p>启动时会发出 xservice.foreground 本地广播
 * 
 */
public class DeamonXService extends Service {

    private BroadcastReceiver foregroundReceiver = new DeamonXForegroundReceiver(this);
    
    private LocalBroadcastManager localBroadcastManager;

	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
	    super.onCreate();
	    MDLog.i("MoPush-", "DeamonXService init");
	    localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter("deamonxservice.foreground");
        // Registering before sending means any deamonxservice.foreground sent in response to this
        // broadcast already finds the receiver.
        localBroadcastManager.registerReceiver(foregroundReceiver, intentFilter);
        localBroadcastManager.sendBroadcast(new Intent("xservice.foreground"));
	}
	
	@Override
	public void onDestroy() {
        // Pairs with the registration in onCreate, so the local broadcast manager keeps no
        // reference to the destroyed service.
        localBroadcastManager.unregisterReceiver(foregroundReceiver);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    return super.onStartCommand(intent, flags, startId);
	}

}
