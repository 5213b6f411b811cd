package com.talvetra.framework.base;

/**
 * The view side of a screen's contract: a presenter is attached to one through
 * {@link WowoPresenter#attachView(MvpView)}.
 */
public interface MvpView {
}
