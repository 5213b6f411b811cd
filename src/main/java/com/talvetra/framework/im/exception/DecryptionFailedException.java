package com.talvetra.framework.im.exception;

/**
 * A packet from the IM server could not be decrypted.
 */
public class DecryptionFailedException extends Exception {
    public DecryptionFailedException(String message) {
        super(message);
    }
}
