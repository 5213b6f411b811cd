package unnamed;

import com.galravan.mdlog.MDLog;

/**
 * The app's handled errors and trace lines, written to the log.
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void debug(Object msg) {
        Logger.debug(TAG, msg);
    }

    public void warn(Object msg) {
        Logger.warn(msg);
    }

    public void log(Object msg) {
        Logger.debug(TAG, msg);
    }

    public void log(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public void error(Throwable t) {
        MDLog.printErrStackTrace(TAG, t);
    }

    public void logError(Throwable t) {
        MDLog.printErrStackTrace(TAG, t);
    }

    public void report(Throwable t) {
        MDLog.printErrStackTrace(TAG, t);
    }
}
