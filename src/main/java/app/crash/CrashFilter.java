package app.crash;

/**
 * Decides whether a failure thrown while a crash is dumped may be swallowed: an Exception from the
 * dump is dropped, an Error (out of memory, stack overflow...) is not.
 */
public class CrashFilter {
    public static boolean shouldIgnore(Throwable throwable) {
        return !(throwable instanceof Error);
    }
}
