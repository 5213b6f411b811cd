/*
 * Four callbacks, for show, hide, pause and resume transitions, that implementers receive.
 */
package com.talvetra.framework.player;

public interface PlayerLifecycle {
    void onShow();

    void onHide();

    void onPauseState();

    void onResumeState();
}
