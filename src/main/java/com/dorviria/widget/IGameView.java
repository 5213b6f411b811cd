/*
 * Lifecycle contract shared by GameSurfaceView and GameTextureView, plus the controller callbacks
 * they call.
 */
package com.dorviria.widget;

import android.graphics.Bitmap;

public interface IGameView {
    void startGame();
    void endGame();
    void pauseGame();
    void resumeGame();

    interface IGameController {
        String getGameResPath();
        void onGameStart();
        void onShot(Bitmap bitmap);
    }
}
