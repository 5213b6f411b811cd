/*
 * Installs a process-wide handler for uncaught Java exceptions that writes a crash record and then
 * forwards the exception to whatever handler was installed before. install() starts a dump thread
 * that parks on the monitor of the string literal "RifleJavaDump" and turns dumpEnabled off. A
 * crash then passes its thread and throwable to that thread through the static fields and waits
 * for it, or dumps inline if the dump thread is not parked. Either way the dump runs through
 * handleCrash, safeHandleCrash, dumpCrash and reportCrash to CrashReporter, whose CrashRecord
 * callback calls dumpJavaStack to write the crash thread's and other threads' stacks as JSON into
 * jvm.dmp.
 */
package app.crash;

import android.util.Log;

import com.mm.rifle.CrashCallback;
import com.mm.rifle.UserStrategy;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 捕获java异常
 *
 */
public class JavaCrashHandler {

    /**
     * Shared by the crashing thread and the dump thread and volatile, so each sees the other's
     * last write; read under the monitor, false means the dump thread is parked in wait() and
     * ready to take a crash.
     */
    public static volatile boolean dumpEnabled = true;

    /**
     * Captured by install() before it is replaced, so crashes still reach the earlier handler;
     * null when none was set.
     */
    public static Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Slots for the hand-off: the crash handler fills both before notifying the dump thread, which
     * dumps only when both are non-null.
     */
    public static Thread crashThread;
    public static Throwable crashCause;

    /**
     * If nothing catches it, the exception reaches the installed handler and takes the same path
     * as a real crash.
     */
    public static void testCrash() {
        throw new RuntimeException("this crash is only for test");
    }

    public static Thread getCrashThread() {
        return crashThread;
    }

    public static Throwable getCrashCause() {
        return crashCause;
    }

    public static boolean isDumpEnabled() {
        return dumpEnabled;
    }

    public static Thread.UncaughtExceptionHandler getDefaultHandler() {
        return defaultHandler;
    }

    /**
     * The previous handler must be read before the new one is set; in the other order
     * defaultHandler would point at this class's own handler and each crash would be forwarded
     * back to it.
     */
    public static void install() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        // Dump thread: the dump runs on this separate thread, not on the one that failed, while
        // the failing thread blocks in the handler below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // String literals are interned, so this block and the handler's block lock the
                // same object; wait() releases it, which is what lets the handler enter.
                synchronized ("RifleJavaDump") {
                    try {
                        // Set while holding the monitor, so the handler, which reads the flag
                        // under the same monitor, can only see false once this thread is inside
                        // wait().
                        JavaCrashHandler.setDumpEnabled(false);
                        "RifleJavaDump".wait();

                        // This thread serves at most one crash and then ends; the handler that
                        // handed it the crash has already set dumpEnabled back to true.
                        ErrorLogger.debug("dump thread run");

                        if (JavaCrashHandler.getCrashThread() != null && JavaCrashHandler.getCrashCause() != null) {
                            // This runs while the monitor is still held, so the crashing thread,
                            // even after its timed wait expires, cannot resume until this block
                            // exits.
                            JavaCrashHandler.handleCrash(JavaCrashHandler.getCrashThread(), JavaCrashHandler.getCrashCause());
                        }

                        "RifleJavaDump".notifyAll();
                        ErrorLogger.debug("dump thread finish");

                    } catch (InterruptedException e) {
                        // If interrupted while parked, the thread gives up; setting the flag back
                        // to true makes later crashes dump inline on the crashing thread.
                        ErrorLogger.logException(e);
                        JavaCrashHandler.setDumpEnabled(true);
                    }
                }
            }
        }).start();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {

                try {
                    synchronized ("RifleJavaDump") {


                        // This is true before the dump thread reaches wait(), after it was
                        // interrupted, or once a crash was handed to it; the dump then runs
                        // inline on the crashing thread.
                        if (JavaCrashHandler.isDumpEnabled()) {
                            // Inline path: the dump runs on the crashing thread itself, still
                            // holding the monitor.
                            handleCrash(t, e);
                        } else {
                            // record crash info for the waiting dump thread
                            JavaCrashHandler.setCrashThread(t);
                            JavaCrashHandler.setCrashCause(e);
                            // The flag goes back to true before the notify, so any later crash,
                            // arriving after this dump thread has ended, takes the inline path.
                            JavaCrashHandler.setDumpEnabled(true);

                            // wake up the dump thread to handle the recorded crash
                            "RifleJavaDump".notifyAll();

                            // block and wait for dump finish
                            try {
                                "RifleJavaDump".wait(5 * 1000);
                            } catch (InterruptedException ie) {
                                ErrorLogger.logException(ie);
                            }
                            // The timed wait returns when the dump thread notifies or after 5000
                            // ms, but it must then reacquire the monitor, so it cannot get here
                            // while the dump thread is still inside its block.
                            ErrorLogger.debug("finish handle exception");
                        }
                    }
                } catch (Throwable throwable) {
                    // Errors from the block above, including a crash rethrown by safeHandleCrash
                    // on the inline path, are only logged, so forwarding below still happens.
                    ErrorLogger.logException(throwable);
                }

                // pass on to the previous UncaughtException handler
                if (getDefaultHandler() != null) {
                    // Runs after the monitor is released, whether the dump succeeded, failed or
                    // timed out.
                    getDefaultHandler().uncaughtException(t, e);
                }
            }
        });
    }

    public static void handleCrash(final Thread thread, final Throwable throwable) {
        safeHandleCrash(thread, throwable);
    }

    /**
     * Errors thrown while dumping are logged; only those that CrashFilter.shouldIgnore accepts are
     * swallowed. Others go back to the caller, which is the handler's catch on the inline path or,
     * on the dump thread, out of run(), which then skips its notifyAll and leaves the handler to
     * its 5-second timeout.
     */
    public static void safeHandleCrash(final Thread thread, final Throwable throwable) {
        try {
            dumpCrash(thread, throwable);
        } catch (Throwable e) {
            ErrorLogger.debug("catch recycle crash");
            ErrorLogger.logException(e);
            if (!CrashFilter.shouldIgnore(e)) {
                // Rethrowing a Throwable compiles here because dumpCrash declares no checked
                // exceptions.
                throw e;
            }
        }
    }

    /**
     * These setters return the value they store, not the previous one.
     */
    public static boolean setDumpEnabled(boolean dumpEnabled) {
        JavaCrashHandler.dumpEnabled = dumpEnabled;
        return dumpEnabled;
    }

    public static Thread setCrashThread(Thread crashThread) {
        JavaCrashHandler.crashThread = crashThread;
        return crashThread;
    }

    public static Throwable setCrashCause(Throwable crashCause) {
        JavaCrashHandler.crashCause = crashCause;
        return crashCause;
    }

    /**
     * Measures the wall-clock time of reportCrash in milliseconds and logs it.
     */
    public static void dumpCrash(final Thread thread, final Throwable throwable) {
        ErrorLogger.debug("crash happened, fuck !!!", throwable.getMessage());
        final long start = System.currentTimeMillis();


        reportCrash(thread, throwable);

        final long dumpTime = System.currentTimeMillis() - start;
        ErrorLogger.debug("dump java crash info cost time: %s", dumpTime);
    }

    /**
     * The CrashRecord's methods read the captured thread and throwable only when CrashReporter
     * calls them.
     */
    public static void reportCrash(final Thread thread, final Throwable throwable) {
        CrashReporter.getInstance()
                .report(new CrashRecord() {
                    @Override
                    public CrashCallback getCrashCallback() {
                        // If SdkState.strategy is unset, no crash callback is supplied.
                        UserStrategy strategy = SdkState.strategy;
                        return strategy == null ? null : strategy.getCrashCallback();
                    }

                    @Override
                    public String getStack() {
                        // Full text of the trace including its causes, formatted by
                        // Log.getStackTraceString.
                        return Log.getStackTraceString(throwable);
                    }

                    @Override
                    public boolean dumpStack(final File crashDir) {
                        // A null prefix keeps every frame in jvm.dmp.
                        return dumpJavaStack(crashDir, thread, throwable, null);
                    }

                    @Override
                    public String getThreadId() {
                        // Thread id as decimal text, e.g. 42 becomes "42".
                        return thread.getId() + "";
                    }

                    @Override
                    public String getThreadName() {
                        return thread.getName();
                    }

                    @Override
                    public void onBasicInfoCollect(final BasicInfo basicInfo) {

                    }

                    @Override
                    public boolean shortUpload() {
                        return true;
                    }

                    @Override
                    public void handleError(final String dumpPath) {
                        ErrorLogger.logError(dumpPath);
                    }

                    @Override
                    public int getType() {
                        return 1;
                    }
                });
    }

    /**
     * Writes a JSON array to dir/jvm.dmp: first the crash thread, then each other live thread with
     * a non-empty stack. Each entry holds threadName, threadId, isCrashThread (1 or 0) and a
     * stackList of {lineId, line} numbered from 1. Returns true once the file is written and false
     * on a JSON or I/O error.
     */
    public static boolean dumpJavaStack(final File dir, final Thread curThread, final Throwable crashThrowable, final String ignoreStackLinePrefix) {

        ErrorLogger.debug("start dump java stack");

        final File jvmFile = new File(dir, "jvm.dmp");

        try {

            JSONArray threadList = new JSONArray();

            // crashThread JSON
            {
                // crashThread & crashLine & crashName & crashMessage
                {
                    JSONObject thread = new JSONObject();

                    // threadName & threadId & isCrashThread
                    {
                        thread.put("threadName", curThread.getName());
                        thread.put("threadId", curThread.getId());
                        thread.put("isCrashThread", 1);
                    }

                    // stack
                    {
                        JSONArray stackArray = new JSONArray();
                        // last throwable in the cause chain that has a stack trace
                        Throwable lastWithStack = null;
                        // lineId numbers the crash thread's whole stackList across all causes, not
                        // per throwable.
                        int lineId = 1;
                        StackTraceElement[] stackTraces;
                        Throwable crashCauseThrowable = crashThrowable;
                        // Walks the cause chain from crashThrowable downward; throwables with an
                        // empty trace add no lines.
                        while (true) {
                            stackTraces = crashCauseThrowable.getStackTrace();
                            if (stackTraces != null && stackTraces.length > 0) {
                                if (lineId != 1) {
                                    JSONObject stackObj = new JSONObject();
                                    stackObj.put("lineId", lineId);
                                    stackObj.put("line", "Caused by:");
                                    stackArray.put(stackObj);
                                    lineId++;

                                    JSONObject stackLineObj = new JSONObject();
                                    stackLineObj.put("lineId", lineId);
                                    stackLineObj.put("line", crashCauseThrowable.getClass().getName() + ":" + crashCauseThrowable.getMessage());
                                    stackArray.put(stackLineObj);
                                    lineId++;
                                }

                                for (StackTraceElement element : stackTraces) {
                                    String stackTraceStr = element.toString();
                                    if (ignoreStackLinePrefix != null && stackTraceStr.startsWith(ignoreStackLinePrefix)) {
                                        continue;
                                    }
                                    JSONObject stackObj = new JSONObject();
                                    stackObj.put("lineId", lineId);
                                    stackObj.put("line", stackTraceStr);
                                    stackArray.put(stackObj);
                                    lineId++;
                                    // The cap is checked only after a frame. Once the entry with
                                    // lineId 299 is written, lineId is 300 and the frame loop
                                    // stops. Header lines are not checked, so lineId can pass 300
                                    // before a cause's first frame.
                                    if (lineId >= 300) {
                                        break;
                                    }
                                }
                                // The marker takes the next lineId and ends the whole cause walk,
                                // even if the last frame written was also that throwable's last.
                                // lastWithStack is not updated on this path, so the crash fields
                                // below describe the throwable being listed when the cap was hit.
                                if (lineId >= 300) {
                                    JSONObject stackLineObj = new JSONObject();
                                    stackLineObj.put("lineId", lineId);
                                    stackLineObj.put("line", "too long be cutted!");
                                    stackArray.put(stackLineObj);
                                    break;
                                }
                                lastWithStack = crashCauseThrowable;
                            }
                            // At the end of the chain, crashCauseThrowable and stackTraces switch
                            // to the deepest throwable that had frames; crashCauseThrowable is
                            // null if none had any.
                            if ((crashCauseThrowable = crashCauseThrowable.getCause()) == null) {
                                crashCauseThrowable = lastWithStack;
                                if (lastWithStack != null) {
                                    stackTraces = lastWithStack.getStackTrace();
                                }
                                break;
                            }
                        }

                        thread.put("stackList", stackArray);

                        // crashLine is taken from stackTraces, the trace of the cause described
                        // above. So these fields are written only when that trace is non-empty.
                        if (crashCauseThrowable != null && stackTraces != null && stackTraces.length > 0) {
                            // With a prefix, crashLine is the first frame that does not start with
                            // it; if every frame matches, crashLine is omitted but crashName and
                            // crashMessage are still written.
                            if (ignoreStackLinePrefix != null) {
                                for (StackTraceElement element : stackTraces) {
                                    String stackTraceStr = element.toString();
                                    if (stackTraceStr.startsWith(ignoreStackLinePrefix)) {
                                        continue;
                                    }
                                    thread.put("crashLine", stackTraceStr);
                                    break;
                                }
                            } else {
                                thread.put("crashLine", stackTraces[0].toString());
                            }
                            thread.put("crashName", crashCauseThrowable.getClass().getName());
                            // A null message leaves crashMessage out, since org.json's put with a
                            // null value stores no mapping.
                            thread.put("crashMessage", crashCauseThrowable.getMessage());
                        }
                    }

                    threadList.put(thread);
                }

                // other thread JSON
                {
                    // Thread.getAllStackTraces snapshots the live threads at this moment; the
                    // crash thread is skipped by id because it was written first.
                    Map<Thread, StackTraceElement[]> stackTraces = Thread.getAllStackTraces();
                    for (Thread thread : stackTraces.keySet()) {
                        if (thread.getId() == curThread.getId()) {
                            continue;
                        }
                        StackTraceElement[] threadStack = stackTraces.get(thread);
                        if (threadStack == null || threadStack.length == 0) {
                            continue;
                        }
                        JSONObject jsonThread = new JSONObject();
                        jsonThread.put("threadName", thread.getName());
                        jsonThread.put("threadId", thread.getId());
                        jsonThread.put("isCrashThread", 0);

                        {
                            int i = 1;
                            JSONArray jsonStackList = new JSONArray();
                            for (StackTraceElement stackTraceElement : threadStack) {
                                JSONObject stackJson = new JSONObject();
                                stackJson.put("lineId", i);
                                stackJson.put("line", stackTraceElement.toString());
                                jsonStackList.put(stackJson);
                                ++i;
                                if (i < 300) {
                                    continue;
                                }
                                JSONObject tooLongObj = new JSONObject();
                                tooLongObj.put("lineId", i);
                                tooLongObj.put("line", "too long be cutted!");
                                jsonStackList.put(tooLongObj);
                                break;
                            }
                            jsonThread.put("stackList", jsonStackList);
                        }

                        threadList.put(jsonThread);
                    }

                }

            }

            ErrorLogger.debug("start write java stack");

            // The whole array is built in memory and written in one call.
            CommonUtils.writeFile(jvmFile, threadList.toString());

            ErrorLogger.debug("write java stack finish");

            return true;
        } catch (JSONException e) {
            ErrorLogger.logException(e);
            return false;
        } catch (IOException e) {
            ErrorLogger.logException(e);
            CommonUtils.deleteRecursively(dir);
            return false;
        }
    }

}
