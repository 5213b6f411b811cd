/*
 * Stand-in for the ijkplayer SDK's player-state callback type (the vendor's live/player SDK is not
 * served by any registry). Players hand state changes to it; the callers here only pass it on.
 */
package tv.danmaku.ijk.media.player;

public interface OnPlayerStateCallback {
}
