/*
 * Turns a reported exception into a CrashRecord. It holds the reporting thread, a separate thread
 * for the stack dump, the exception object and the throwable. Stack dumping goes to
 * JavaCrashHandler, using the dump thread and a fixed method-name string. Thread name and id come
 * from the reporting thread, and error text goes to ErrorLogger.
 */
package com.mm.rifle.exception;

import app.crash.BasicInfo;
import app.crash.CrashRecord;
import app.crash.ErrorLogger;
import app.crash.JavaCrashHandler;

import com.mm.rifle.CrashCallback;

import java.io.File;
import java.util.Arrays;

public class RifleExceptionHandler implements CrashRecord {
    public final Thread mThread;
    public final RifleException mException;
    public final Throwable mThrowable;
    public final Thread mDumpThread;

    public RifleExceptionHandler(Thread thread, Thread dumpThread, RifleException exception, Throwable t) {
        mThread = thread;
        mException = exception;
        mThrowable = t;
        mDumpThread = dumpThread;
    }

    @Override
    public boolean dumpStack(File stackFile) {
        // The dump uses mDumpThread and mThrowable, while getThreadName and getThreadId describe
        // mThread.
        return JavaCrashHandler.dumpJavaStack(stackFile, mDumpThread, mThrowable, "com.mm.rifle.Rifle.reportException");
    }

    @Override
    public boolean shortUpload() {
        return true;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public CrashCallback getCrashCallback() {
        return null;
    }

    @Override
    public String getStack() {
        // Returns the text "null" when no exception was given.
        return mException == null ? "null" : Arrays.toString(mException.getCallStack());
    }

    @Override
    public String getThreadName() {
        // mThread must not be null, both here and in getThreadId.
        return mThread.getName();
    }

    @Override
    public String getThreadId() {
        return "" + mThread.getId();
    }

    @Override
    public void onBasicInfoCollect(BasicInfo basicInfo) {
        basicInfo.setException(mException);
    }

    @Override
    public void handleError(String error) {
        ErrorLogger.logError(error);
    }
}
