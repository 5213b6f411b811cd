// Part of the API server stand-in (see ApiServer): an answer with a non-zero "ec".
package com.talvetra.mmhttp.server;

public class ApiError extends Exception {
    /** The code the app treats as "login expired". */
    public static final int NOT_LOGGED_IN = 40101;
    public static final int BAD_PARAM = 40001;
    public static final int NOT_FOUND = 40004;

    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
