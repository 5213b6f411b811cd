package com.talvetra.framework.location.exception;

public class MoniLocationException extends Exception {
    public MoniLocationException(String message) {
        super(message);
    }
}
