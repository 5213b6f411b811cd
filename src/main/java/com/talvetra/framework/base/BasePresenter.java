package com.talvetra.framework.base;

import android.content.Context;

/**
 * A presenter bound to the screen that made it, holding its view between attach and detach.
 */
public class BasePresenter<V extends MvpView> implements WowoPresenter<V> {

    protected final Context context;
    protected V mvpView;

    public BasePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(V mvpView) {
        this.mvpView = mvpView;
    }

    @Override
    public void detachView() {
        this.mvpView = null;
    }
}
