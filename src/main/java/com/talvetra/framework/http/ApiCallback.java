/*
 * Turns raw JSON string responses into typed results for subclasses that implement onSuccess and
 * onError. Each factory method wraps an ApiListener in a CallBackProxy that reads the "ec" code,
 * "em" message and "data" payload, deserializes the payload to the subclass's type argument T, and
 * routes it to onSuccess, to onError, or to a toast plus ApiEvent. The tagged variant also records
 * its tag in a static list shared by all instances, and a response is handled only while its tag
 * is still listed.
 */
package com.talvetra.framework.http;

import android.text.TextUtils;
import android.util.Log;

import com.core.glcore.util.JsonUtil;
import com.talvetra.wwutil.CollectionUtils;
import com.lanrerix.wwhttp.exception.ApiException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.ApiEvent;
import unnamed.ApiListener;
import unnamed.CallBackProxy;
import unnamed.ProcessContext;
import unnamed.EventBus;
import unnamed.Logger;
import unnamed.ToastManager;

/**
 * Description :api封装回调
 */

public abstract class ApiCallback<T> extends HttpResult {

    private static final int CODE_OK = 0;

    /**
     * For this code neither onSuccess nor onError runs; the user sees the server message and an
     * ApiEvent is posted instead.
     */
    private static final int CODE_LOGIN_EXPIRED = 40101;

    /**
     * createCallback passes this code inside the ApiException; createTaggedCallback has no branch
     * for it and reports the message text instead.
     */
    public static final int CODE_SERVER_ERROR = 41210;

    private static final String KEY_CODE = "ec";
    private static final String KEY_MESSAGE = "em";
    private static final String KEY_DATA = "data";
    private static List<String> requestTags = new ArrayList<>();

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T data);

    public CallBackProxy createCallback() {

        return new CallBackProxy<HttpResult<String>, String>(new ApiListener<String>() {
            @Override
            public void onError(final ApiException ex) {
                ApiCallback.this.onError(ex);
            }

            @Override
            public void onSuccess(final String string) {
                if (TextUtils.isEmpty(string)) {
                    ToastManager.showDebug("请求失败");
                    ApiCallback.this.onError(new ApiException(new UnknownError(), "请求失败"));
                    return;
                }
                if (ProcessContext.initialized)
                    Log.e("HTTP", string);
                try {
                    JSONObject json = new JSONObject(string);
                    // A missing or non-numeric "ec" yields -1, which falls to the generic error
                    // branch with "em", an empty string when absent.
                    int code = json.optInt(KEY_CODE, -1);
                    String message = json.optString(KEY_MESSAGE);
                    if (code == CODE_OK) {
                        // getString throws if "data" is absent, and the catch below turns that
                        // into an onError.
                        String data = json.getString(KEY_DATA);
                        // Resolves T from the concrete subclass's generic superclass, e.g. new
                        // ApiCallback<User>(){} gives User; a non-parameterized superclass makes
                        // this cast throw, and the catch below reports it through onError.
                        Type $type = ((ParameterizedType) ApiCallback.this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                        T atomic = (T) JsonUtil.getInstance().fromJson(data, $type);
                        // An exception thrown inside the subclass's onSuccess is also caught
                        // below, so onError then runs after onSuccess.
                        ApiCallback.this.onSuccess(atomic);
                    } else if (code == CODE_LOGIN_EXPIRED) {
                        ToastManager.show(message);
                        EventBus.post(new ApiEvent("SimpleApiResult"));
                    } else if (code == CODE_SERVER_ERROR) {
                        ApiCallback.this.onError(new ApiException(new UnknownError(), CODE_SERVER_ERROR));
                    } else {
                        ApiCallback.this.onError(new ApiException(new UnknownError(), message));
                    }
                } catch (Exception ex) {
                    // Once ProcessContext is initialized the failure carries code 1001, otherwise a
                    // readable retry message.
                    if (ProcessContext.initialized)
                        ApiCallback.this.onError(new ApiException(ex, 1001));
                    else
                        ApiCallback.this.onError(new ApiException(ex, "请求失败，请重试"));
                    if (ProcessContext.initialized)
                        Logger.error("Json", ex);
                }
            }
        }) {
        };
    }


    /**
     * Each call appends the tag, so one tag can be listed several times and each response consumes
     * one occurrence.
     */
    public CallBackProxy createTaggedCallback(final String tag) {
        requestTags.add(tag);
        return new CallBackProxy<HttpResult<String>, String>(new ApiListener<String>() {
            @Override
            public void onError(ApiException ex) {
                // Errors reach the subclass only while the tag is still listed; the check also
                // removes it.
                if (!shouldDeliver(tag)) {
                    ApiCallback.this.onError(ex);
                }
            }

            @Override
            public void onSuccess(String string) {
                if (ProcessContext.initialized)
                    Logger.debug("HTTP", string);
                if (shouldDeliver(tag)) {
                    return;
                }
                // An empty body is not checked first here; it fails JSON parsing and is reported
                // with code 1001.
                try {
                    JSONObject json = new JSONObject(string);
                    int code = json.optInt(KEY_CODE, -1);
                    String message = json.optString(KEY_MESSAGE);
                    if (code == CODE_OK) {
                        String data = json.getString(KEY_DATA);
                        Type $type = ((ParameterizedType) ApiCallback.this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                        T atomic = (T) JsonUtil.getInstance().fromJson(data, $type);
                        ApiCallback.this.onSuccess(atomic);
                    } else if (code == CODE_LOGIN_EXPIRED) {
                        ToastManager.show(message);
                        EventBus.post(new ApiEvent("SimpleApiResult"));
                    } else {
                        ApiCallback.this.onError(new ApiException(new UnknownError(), message));
                    }
                } catch (Exception ex) {
                    ApiCallback.this.onError(new ApiException(ex, 1001));
                    if (ProcessContext.initialized)
                        Logger.error("Json", ex);
                }
            }
        }) {
        };
    }

    /**
     * Returns false and removes one occurrence when the tag is present, true when absent, and
     * false if the list access throws. Example: after createTaggedCallback("a"), the first
     * response finds "a", removes it and is processed; a second response for "a", or one after
     * cancelRequest("a"), gets true and is dropped.
     */
    private boolean shouldDeliver(String tag) {
        try {
            if (!CollectionUtils.isEmpty(requestTags) && requestTags.contains(tag)) {
                requestTags.remove(tag);
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Removes one occurrence, so the next response with this tag is dropped; a tag registered
     * twice still lets one response through.
     */
    public static void cancelRequest(String tag) {
        if (CollectionUtils.isEmpty(requestTags)){
            return;
        }
        requestTags.remove(tag);
    }

    public static void cancelAll() {
        if (CollectionUtils.isEmpty(requestTags)){
            return;
        }
        requestTags.clear();
    }
}
