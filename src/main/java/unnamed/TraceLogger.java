/*
 * Provides a single shared logger that adds the caller's simple class name and method name to each
 * message, read from the stack trace of a new exception. It writes through DebugLog only while
 * DebugLog.ENABLE_ERROR is set. The debug forms also add the caller's line number. error also
 * passes the formatted line to an optional ErrorListener.
 */
package unnamed;

import android.annotation.TargetApi;

import com.talvetra.baseutil.DebugLog;

@TargetApi(16)
public class TraceLogger {
    private ErrorListener listener;

    private TraceLogger() {
    }

    /**
     * Keeps the text after the last dot, so a.b.Foo becomes Foo. A name with no dot, or whose only
     * dot is at index 0, is returned whole.
     */
    private static String simplifyClassName(String className) {
        if (className.lastIndexOf(".") > 0) {
            className = className.substring(className.lastIndexOf(".") + 1);
        }
        return className;
    }

    public static TraceLogger getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setListener(ErrorListener listener) {
        this.listener = listener;
    }

    /**
     * Stack index 1 is the method that called error, because index 0 is this method. The listener
     * runs only after the line has been logged.
     */
    public void error(String logTag, String logMsg) {
        if (DebugLog.ENABLE_ERROR) {
            Exception ex = new Exception();
            StackTraceElement[] stackTraces = ex.getStackTrace();
            if (stackTraces.length > 1) {
                String formattedLog = simplifyClassName(stackTraces[1].getClassName()) + "->" + stackTraces[1].getMethodName() + "->" + logMsg;
                DebugLog.e(logTag, formattedLog);
                if (listener != null) listener.onError(formattedLog);
            }
        }
    }

    /**
     * Gated by the error flag as well, not by a separate verbose flag.
     */
    public void verbose(String logTag, String logMsg) {
        if (DebugLog.ENABLE_ERROR) {
            Exception ex = new Exception();
            StackTraceElement[] stackTraces = ex.getStackTrace();
            if (stackTraces.length > 1) {
                String formattedLog = simplifyClassName(stackTraces[1].getClassName()) + "->" + stackTraces[1].getMethodName() + "->" + logMsg;
                DebugLog.v(logTag, formattedLog);
            }
        }
    }

    public void debug(String logTag, String logMsg) {
        if (DebugLog.ENABLE_ERROR) {
            Exception ex = new Exception();
            StackTraceElement[] stackTraces = ex.getStackTrace();
            if (stackTraces.length > 1) {
                String formattedLog = simplifyClassName(stackTraces[1].getClassName()) + "->" + stackTraces[1].getMethodName()
                        + "->" + stackTraces[1].getLineNumber() + "->" + logMsg;
                DebugLog.d(logTag, formattedLog);
            }
        }
    }

    /**
     * Index 2 names the caller's caller, so this needs at least three frames and logs nothing
     * otherwise.
     */
    public void debugFromCaller(String logTag, String logMsg) {
        if (DebugLog.ENABLE_ERROR) {
            Exception ex = new Exception();
            StackTraceElement[] stackTraces = ex.getStackTrace();
            if (stackTraces.length > 2) {
                String formattedLog = simplifyClassName(stackTraces[2].getClassName()) + "->" + stackTraces[2].getMethodName()
                        + "->" + stackTraces[2].getLineNumber() + "->" + logMsg;
                DebugLog.d(logTag, formattedLog);
            }
        }
    }

    /**
     * The instance is created when getInstance first loads this holder class, and the JVM's class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static TraceLogger INSTANCE = new TraceLogger();
    }
}
