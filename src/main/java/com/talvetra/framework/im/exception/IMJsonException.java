package com.talvetra.framework.im.exception;

/**
 * An IM request that cannot be made in the connection's present state.
 */
public class IMJsonException extends Exception {
    public IMJsonException(String message) {
        super(message);
    }
}
