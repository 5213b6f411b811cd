package com.talvetra.framework.base;

/**
 * The presenter side of a screen's contract: the screen attaches its view when it is created and
 * detaches it when it goes away.
 */
public interface WowoPresenter<V extends MvpView> {

    void attachView(V mvpView);

    void detachView();
}
