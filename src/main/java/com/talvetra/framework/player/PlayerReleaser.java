/*
 * Stops and releases ijk players inside TaskRunner tasks instead of on the caller's thread,
 * logging an IllegalStateException rather than throwing it. releasePlayerAndSurface also returns
 * or frees the video SurfaceTexture on the main thread, but only after the player has been
 * released.
 */
package com.talvetra.framework.player;

import android.graphics.SurfaceTexture;

import androidx.annotation.UiThread;

import com.galravan.mdlog.MDLog;

import tv.danmaku.ijk.media.momoplayer.IjkVodMediaPlayer;

import unnamed.MainThreadExecutor;
import unnamed.TaskRunner;

public class PlayerReleaser {
    public static void releasePlayer(final IjkVodMediaPlayer player) {
        // A null player is allowed; the task then only writes its log line.
        TaskRunner.execute(3, new Runnable() {
            @Override
            public void run() {
                MDLog.d("ijkPlayer", "jdoe release player " + player);
                if (player != null) {
                    try {
                        player.stop();
                        player.release();
                    } catch (IllegalStateException e) {
                        MDLog.printErrStackTrace("ijkPlayer", e);
                    }
                }
            }
        });
    }

    // 播放器释放后，再把 surface 交回 textureLayout 或直接释放
    @UiThread
    public static void releasePlayerAndSurface(final IjkVodMediaPlayer player, final ExoTextureLayout textureLayout, final SurfaceTexture surfaceTexture) {
        // The layout is released on the calling UI thread before the player, while the player
        // release waits in the queued task.
        if (textureLayout != null) {
            textureLayout.release();
        }

        TaskRunner.execute(3, new Runnable() {
            @Override
            public void run() {
                MDLog.d("ijkPlayer", "jdoe release player " + player);
                if (player != null) {
                    try {
                        player.stop();
                        player.release();
                    } catch (IllegalStateException exception) {
                        MDLog.printErrStackTrace("ijkPlayer", exception);
                    }
                }

                // The SurfaceTexture is posted back only after player.release, so it is reused or
                // freed only once the player no longer holds it; without a layout the texture is
                // released directly.
                MainThreadExecutor.INSTANCE.post(new Runnable() {
                    @Override
                    public void run() {
                        if (textureLayout != null) {
                            textureLayout.handleSurface(surfaceTexture);
                        } else if (surfaceTexture != null) {
                            surfaceTexture.release();
                        }
                    }
                });
            }
        });
    }
}
