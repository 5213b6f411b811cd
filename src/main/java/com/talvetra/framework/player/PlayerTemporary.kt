/*
 * Parks the shared IjkVideoPlayer's video for one tag and replays it later into the same layout.
 * saveVideo must run first: it records the Uri and layout, saves the position and stops playback,
 * and restoreVideo does nothing unless both saved values are non-null.
 */
package com.talvetra.framework.player

import android.net.Uri

/**
 * 暂存播放器
 */
class PlayerTemporary(private val playingTag: Int) {

    private var savedUri: Uri? = null
    private var savedLayout: ExoTextureLayout? = null

    fun saveVideo() {
        val ijkPlayer = IjkVideoPlayer.getInstance()
        if (ijkPlayer.playerId == playingTag) {
            savedUri = ijkPlayer.currentUri
            savedLayout = ijkPlayer.layout
            ijkPlayer.savePosition()
            ijkPlayer.stopById(playingTag)
        } else {
            // Another id owns the player, so both are cleared and a later restoreVideo is a no-op.
            savedUri = null
            savedLayout = null
        }
    }

    /**
     * @param silent 恢复时是否静音
     */
    fun restoreVideo(silent: Boolean) {
        savedUri?.also { uri ->
            savedLayout?.also { layout ->
                val ijkPlayer = IjkVideoPlayer.getInstance()
                // Any cached position is dropped if the player has moved to another id since
                // saving.
                if (ijkPlayer.playerId != playingTag) {
                    ijkPlayer.clearPositionCache()
                }
                ijkPlayer.playWithId(
                    uri,
                    playingTag,
                    "",
                    false,
                    null,
                    null
                )
                layout.bindPlayer(layout.context, ijkPlayer)
                ijkPlayer.startById(playingTag)
                ijkPlayer.setMuted(silent)
            }
        }
    }

    fun release() {
        savedUri = null
        savedLayout = null
    }
}
