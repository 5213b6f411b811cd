/*
 * Declares paired bind and unbind callbacks; implementations define what each does.
 */
package com.talvetra.framework.player;

public interface PlayerBinder {
    void onBind();

    void onUnbind();
}
