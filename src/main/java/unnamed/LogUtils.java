/*
 * Thin static wrappers that send exceptions, info and debug messages to MDLog under fixed tags.
 */
package unnamed;

import com.galravan.mdlog.MDLog;

public class LogUtils {
   public static void logException(Throwable throwable) {
       MDLog.printErrStackTrace("common_exception", throwable);
   }

    public static void logInfo(String format) {
        MDLog.i("info====", format);
    }
    public static void logDebug(String format) {
        MDLog.d("debug====", format);
    }
}
