package com.talvetra.framework.im.exception;

/**
 * No answer came from the IM server in time.
 */
public class ResponseTimeoutException extends Exception {
    public ResponseTimeoutException(String message) {
        super(message);
    }
}
