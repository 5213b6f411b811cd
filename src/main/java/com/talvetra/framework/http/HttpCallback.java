package com.talvetra.framework.http;

/**
 * The callback the request builders take: ApiCallback's envelope handling under the name most
 * callers use. Subclass it with a concrete T, e.g. new HttpCallback<UserBean>() {}.
 */
public abstract class HttpCallback<T> extends ApiCallback<T> {
}
