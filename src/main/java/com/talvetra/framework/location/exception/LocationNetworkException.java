package com.talvetra.framework.location.exception;

public class LocationNetworkException extends Exception {
    public LocationNetworkException(String message) {
        super(message);
    }
}
