package com.talvetra.framework.im.exception;

/**
 * A packet could not be encrypted for the IM server.
 */
public class EncryptionFailedException extends Exception {
    public EncryptionFailedException(String message) {
        super(message);
    }
}
