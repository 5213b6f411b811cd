package com.lanrerix.wwhttp.exception;

/**
 * Failure of an API call: the cause, the error code (the server's "ec", or a local code such as
 * 1001 for an answer that could not be parsed) and the message shown to the user.
 */
public class ApiException extends Exception {

    /** No code given: the error came from the transport, not from the server's envelope. */
    public static final int UNKNOWN = -1;

    private final int code;
    private final String message;

    public ApiException(Throwable cause, int code) {
        this(cause, code, cause != null ? cause.getMessage() : null);
    }

    public ApiException(Throwable cause, String message) {
        this(cause, UNKNOWN, message);
    }

    public ApiException(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
