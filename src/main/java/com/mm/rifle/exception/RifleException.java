package com.mm.rifle.exception;

/**
 * An exception the app reports itself (Rifle.reportException): its kind, class name, message and
 * call stack, one line a frame.
 */
public class RifleException {
    private final RifleExceptionType type;
    private final String name;
    private final String message;
    private final String[] callStack;

    public RifleException(RifleExceptionType type, String name, String message, String[] callStack) {
        this.type = type;
        this.name = name;
        this.message = message;
        this.callStack = callStack;
    }

    public static RifleException fromThrowable(Throwable throwable) {
        StackTraceElement[] trace = throwable.getStackTrace();
        String[] stack = new String[trace.length];
        for (int i = 0; i < trace.length; i++) {
            stack[i] = trace[i].toString();
        }
        return new RifleException(RifleExceptionType.JAVA, throwable.getClass().getName(), throwable.getMessage(), stack);
    }

    public RifleExceptionType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String[] getCallStack() {
        return callStack;
    }
}
