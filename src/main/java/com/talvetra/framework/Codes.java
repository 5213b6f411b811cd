/*
 * Groups integer status codes; StatusCodes holds a start code and an end code.
 */
package com.talvetra.framework;

/**
 * 所有的状态码
 * <p>
 */
public interface Codes {

    interface StatusCodes {
        int CODE_START = 100;
        int CODE_END = 101;
    }
}
