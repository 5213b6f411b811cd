package com.mm.rifle;

import android.app.Application;
import android.content.Context;

import com.mm.rifle.exception.RifleException;
import com.mm.rifle.exception.RifleExceptionHandler;

import app.crash.ActivityTracker;
import app.crash.CommonUtils;
import app.crash.CrashReporter;
import app.crash.ErrorLogger;
import app.crash.FastUploader;
import app.crash.JavaCrashHandler;
import app.crash.SdkState;

/**
 * Crash collection: init installs the Java crash handler and sends the crashes earlier runs left
 * on disk; reportException records a caught exception the same way.
 */
public class Rifle {

    public static synchronized void init(Context context, String appKey, boolean debug, UserStrategy strategy) {
        if (SdkState.initialized) {
            return;
        }
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        SdkState.appContext = appContext;
        SdkState.strategy = strategy;
        SdkState.debugMode = debug;
        SdkState.cache.setAppKey(appKey);
        SdkState.crashRootPath = CommonUtils.getCrashCollectorDir(appContext);
        SdkState.logRootPath = CommonUtils.getLogDir().getAbsolutePath();
        if (appContext instanceof Application) {
            ActivityTracker.register((Application) appContext);
        }
        if (strategy == null || strategy.isEnableJavaCollector()) {
            JavaCrashHandler.install();
        }
        SdkState.initialized = true;
        ErrorLogger.debug("rifle init, crash dir %s", SdkState.crashRootPath);
        new FastUploader().uploadPending();
    }

    public static void reportException(Throwable throwable) {
        if (!SdkState.initialized || throwable == null) {
            return;
        }
        Thread thread = Thread.currentThread();
        CrashReporter.getInstance().report(new RifleExceptionHandler(thread, thread, RifleException.fromThrowable(throwable), throwable));
    }

    public static void setUserId(String userId) {
        SdkState.cache.setUserId(userId);
    }

    public static void putUserKeyValue(String key, String value) {
        SdkState.cache.putUserValue(key, value);
    }
}
