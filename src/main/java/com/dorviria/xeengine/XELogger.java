/*
 * Holds the engine's log switch and two optional Java callbacks for plain and error output from
 * native code. Enabling logs updates both the Java console logger and the native side. Setting a
 * printer tells native code to start routing output to printForCPP or printErrorForCPP, and
 * clearing it stops that.
 */
package com.dorviria.xeengine;

import unnamed.ConsoleLogger;

public final class XELogger {
    /**
     * Remembered so reset can push the same value to native code once the library loads.
     */
    private boolean logable = false;
    private XELogger.Printer printPrinter;
    private XELogger.Printer errorPrinter;

    private static class _Holder {
        static XELogger instance = new XELogger();
    }

    public static XELogger getInstance() {
        return _Holder.instance;
    }

    /**
     * 设置日志是否打印出来
     */
    public void setLogEnable(boolean enable) {
        logable = enable;
        ConsoleLogger.setEnabled(enable);
        // Throwable is swallowed so this can run before the native library exists; only the
        // Java-side setting applies then.
        try {
            nativeSetLogEnable(enable);
        } catch (Throwable e) {
            // ignore
        }
    }

    void reset() {
        setLogEnable(logable);
    }

    public void setPrintPrinter(XELogger.Printer printPrinter) {
        this.printPrinter = printPrinter;
        // Passing null unregisters the native hook rather than leaving it pointed at a missing
        // printer.
        if (this.printPrinter != null) {
            nativeSetPrintFunc();
        } else {
            nativeCleanPrintFunc();
        }
    }

    public void setErrorPrinter(XELogger.Printer errorPrinter) {
        this.errorPrinter = errorPrinter;
        if (this.errorPrinter != null) {
            nativeSetPrintErrorFunc();
        } else {
            nativeCleanPrintErrorFunc();
        }
    }

    public static void printForCPP(String content) {
        // Output is dropped when no printer is registered.
        if (getInstance().printPrinter != null) {
            getInstance().printPrinter.print(content);
        }
    }

    public static void printErrorForCPP(String content) {
        if (getInstance().errorPrinter != null) {
            getInstance().errorPrinter.print(content);
        }
    }

    private native void nativeSetLogEnable(boolean enable);

    private native void nativeSetPrintFunc();

    private native void nativeCleanPrintFunc();

    private native void nativeSetPrintErrorFunc();

    private native void nativeCleanPrintErrorFunc();


    /**
     * 日志输出接口
     */
    public interface Printer {
        void print(String content);
    }
}
