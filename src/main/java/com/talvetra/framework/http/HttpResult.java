/*
 * Holds a response's code, message and payload for ApiResult; a code of 0 counts as success, the
 * same value ApiCallback treats as OK.
 */
package com.talvetra.framework.http;

import com.lanrerix.wwhttp.model.ApiResult;

public class HttpResult<T> extends ApiResult<T> {
    int code;
    String msg;
    T data;
    @Override
    public T getData() {
        return data;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public boolean isOk() {
        return code == 0;
    }
}
