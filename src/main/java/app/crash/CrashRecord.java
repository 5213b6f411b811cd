/*
 * Describes one crash to report: its type code, callback, thread name and id, and stack. It also
 * has hooks to receive basic info, handle an error message and dump the stack into a file.
 */
package app.crash;

import com.mm.rifle.CrashCallback;

import java.io.File;

public abstract interface CrashRecord {
    public abstract boolean shortUpload();

    public abstract int getType();

    public abstract CrashCallback getCrashCallback();

    public abstract void onBasicInfoCollect(BasicInfo basicInfo);

    public abstract void handleError(String error);

    public abstract boolean dumpStack(File file);

    public abstract String getThreadName();

    public abstract String getThreadId();

    public abstract String getStack();
}
