// Stand-in for the Tencent room adapter (com.tencent.adapter.OneSecAdapter), which no registry
// serves. Rooms live in this process: a join puts the adapter's user in the named room and tells
// the members already there (onMemberIn both ways), a quit takes it out (onMemberOut). The first
// custom video texture a joined, unmuted user sends announces its video to the others
// (onRoomHasVideo); stream messages and data reach the other members; mute changes reach them as
// toggles. CDN publishing, mix configs and cross-room links answer through the delegate; a link
// succeeds only to a user who is in the named room. Settings are kept as given.
package com.tencent.adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.tencent.iliveroom.TXILiveRoomDefine;
import com.tencent.iliveroom.TXILiveRoomVideoRenderDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OneSecAdapter {
    private static final Map<String, List<OneSecAdapter>> ROOMS = new HashMap<>();

    private final TXILiveRoomDefine.TXILiveConfig config;
    private final TXILiveRoomDelegateAdapter delegate;
    private String roomName;
    private int role;
    private boolean paused;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean allRemoteAudioMuted;
    private boolean allRemoteVideoMuted;
    private boolean videoAnnounced;
    private final Set<Long> mutedRemoteAudio = new HashSet<>();
    private final Set<Long> mutedRemoteVideo = new HashSet<>();
    private final Map<Long, SurfaceView> remoteViews = new HashMap<>();
    private final Map<Long, TXILiveRoomVideoRenderDelegate> renderDelegates = new HashMap<>();
    private final Map<Integer, String> effects = new HashMap<>();
    private TXILiveRoomAudioDelegateAdapter audioDelegate;
    private TXILiveRoomDefine.TXILiveRoomTranscodingConfig mixConfig;
    private TXILiveRoomDefine.TXILiveSize videoSize;
    private int videoBitrate;
    private String cdnUrl;
    private String linkedRoom;
    private String musicPath;
    private long musicDuration;
    private long musicStartedAt;
    private long musicPausedAt;
    private float micVolume = 1f;
    private float musicVolume = 1f;
    private float playbackVolume = 1f;
    private double effectsVolume = 100;
    private int audioMode;
    private int volumeType;
    private int musicPitch;
    private int volumeIndicationMs;
    private String logPath;

    private OneSecAdapter(TXILiveRoomDefine.TXILiveConfig config, TXILiveRoomDelegateAdapter delegate) {
        this.config = config;
        this.delegate = delegate != null ? delegate : new TXILiveRoomDelegateAdapter();
    }

    public static OneSecAdapter create(Context context, TXILiveRoomDefine.TXILiveConfig config, TXILiveRoomDelegateAdapter delegate) {
        return new OneSecAdapter(config, delegate);
    }

    private List<OneSecAdapter> others() {
        List<OneSecAdapter> list = new ArrayList<>();
        synchronized (ROOMS) {
            List<OneSecAdapter> members = roomName != null ? ROOMS.get(roomName) : null;
            if (members != null) {
                for (OneSecAdapter member : members) {
                    if (member != this) {
                        list.add(member);
                    }
                }
            }
        }
        return list;
    }

    public void joinRoom(OneSecAdapterParams params, TXILiveRoomDefine.TXILiveRoomConfig roomConfig) {
        if (params == null || params.roomName == null || params.roomName.isEmpty()) {
            delegate.onJoinRoomFailed(params != null ? params.roomName : null, -1, "no room name");
            return;
        }
        if (roomName != null) {
            delegate.onJoinRoomFailed(params.roomName, -2, "already in room " + roomName);
            return;
        }
        roomName = params.roomName;
        role = params.roomRole;
        if (roomConfig != null) {
            videoBitrate = roomConfig.videoBitrate;
        }
        synchronized (ROOMS) {
            List<OneSecAdapter> members = ROOMS.get(roomName);
            if (members == null) {
                members = new ArrayList<>();
                ROOMS.put(roomName, members);
            }
            members.add(this);
        }
        for (OneSecAdapter other : others()) {
            other.delegate.onMemberIn(roomName, config.userId);
            delegate.onMemberIn(roomName, other.config.userId);
        }
        delegate.onJoinRoomSuccess(roomName);
    }

    public void quitRoom() {
        if (roomName == null) {
            delegate.onQuitRoomFailed(null, -1, "not in a room");
            return;
        }
        String room = roomName;
        List<OneSecAdapter> others = others();
        synchronized (ROOMS) {
            List<OneSecAdapter> members = ROOMS.get(room);
            members.remove(this);
            if (members.isEmpty()) {
                ROOMS.remove(room);
            }
        }
        roomName = null;
        videoAnnounced = false;
        linkedRoom = null;
        for (OneSecAdapter other : others) {
            other.delegate.onMemberOut(room, config.userId, 0);
        }
        delegate.onQuitRoomSuccess(room);
    }

    public void destroy() {
        if (roomName != null) {
            quitRoom();
        }
        effects.clear();
        musicPath = null;
    }

    public void switchRole(int newRole) {
        int oldRole = role;
        role = newRole;
        if (roomName != null && oldRole != newRole) {
            delegate.onRoomRoleChanged(roomName, oldRole, newRole);
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** 0 when the frame went to the room; -1 outside a room, paused or with local video muted. */
    public int sendCustomVideoTexture(int textureId, int format, int width, int height, int rotation, boolean mirror, Object eglContext) {
        if (roomName == null || paused || localVideoMuted) {
            return -1;
        }
        if (!videoAnnounced) {
            videoAnnounced = true;
            for (OneSecAdapter other : others()) {
                other.delegate.onRoomHasVideo(roomName, config.userId);
            }
        }
        return 0;
    }

    public void muteLocalAudio(boolean muted) {
        if (localAudioMuted != muted) {
            localAudioMuted = muted;
            for (OneSecAdapter other : others()) {
                other.delegate.onAudioToggled(roomName, config.userId, !muted);
            }
        }
    }

    public void muteLocalVideo(boolean muted) {
        if (localVideoMuted != muted) {
            localVideoMuted = muted;
            for (OneSecAdapter other : others()) {
                other.delegate.onVideoToggled(roomName, config.userId, !muted);
            }
        }
    }

    public void muteRemoteAudio(long userId, boolean muted) {
        if (muted) {
            mutedRemoteAudio.add(userId);
        } else {
            mutedRemoteAudio.remove(userId);
        }
    }

    public void muteAllRemoteAudio(boolean muted) {
        allRemoteAudioMuted = muted;
    }

    public void muteRemoteVideo(long userId, boolean muted) {
        if (muted) {
            mutedRemoteVideo.add(userId);
        } else {
            mutedRemoteVideo.remove(userId);
        }
    }

    public void muteAllRemoteVideo(boolean muted) {
        allRemoteVideoMuted = muted;
    }

    public void sendStreamMessage(int streamId, byte[] message, boolean reliable, boolean ordered) {
        for (OneSecAdapter other : others()) {
            other.delegate.onRecvStreamMessage(roomName, config.userId, message);
        }
    }

    public void sendMessageEx(byte[] message) {
        for (OneSecAdapter other : others()) {
            other.delegate.onRecvData(roomName, config.userId, 0, message);
        }
    }

    public void connectOtherRoom(String remoteRoomId, long remoteUserId) {
        boolean found = false;
        synchronized (ROOMS) {
            List<OneSecAdapter> members = ROOMS.get(remoteRoomId);
            if (members != null) {
                for (OneSecAdapter member : members) {
                    found |= member.config.userId == remoteUserId;
                }
            }
        }
        if (found) {
            linkedRoom = remoteRoomId;
        }
        delegate.onConnectOtherRoom(remoteUserId, found ? 0 : -1, remoteRoomId);
    }

    public void disconnectOtherRoom() {
        int result = linkedRoom != null ? 0 : -1;
        linkedRoom = null;
        delegate.onDisconnectOtherRoom(result, "");
    }

    public void startPublishCDNStream(String url) {
        boolean ok = roomName != null && url != null && !url.isEmpty();
        if (ok) {
            cdnUrl = url;
        }
        delegate.onStartPublishCDNStream(ok ? 0 : -1, url);
    }

    public void stopPublishCDNStream() {
        String url = cdnUrl;
        cdnUrl = null;
        delegate.onStopPublishCDNStream(url != null ? 0 : -1, url);
    }

    public void setMixTranscodingConfig(TXILiveRoomDefine.TXILiveRoomTranscodingConfig config) {
        mixConfig = config;
        delegate.onSetMixTranscodingConfig(roomName != null ? 0 : -1, cdnUrl);
    }

    public void clearMixTranscodingConfig() {
        mixConfig = null;
        delegate.onClearMixTranscodingConfig(0, cdnUrl);
    }

    public void playMusicWithUrl(String path, boolean isLocal, int times) {
        musicPath = path;
        musicDuration = 0;
        if (isLocal) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                musicDuration = duration != null ? Long.parseLong(duration) : 0;
            } catch (RuntimeException e) {
                musicDuration = 0;
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        musicStartedAt = SystemClock.elapsedRealtime();
        musicPausedAt = 0;
    }

    public void stopMusic() {
        musicPath = null;
        musicDuration = 0;
    }

    public void pauseMusic() {
        if (musicPath != null && musicPausedAt == 0) {
            musicPausedAt = SystemClock.elapsedRealtime();
        }
    }

    public void resumeMusic() {
        if (musicPausedAt != 0) {
            musicStartedAt += SystemClock.elapsedRealtime() - musicPausedAt;
            musicPausedAt = 0;
        }
    }

    public long getMusicDuration() {
        return musicPath != null ? musicDuration : 0;
    }

    /** Time played since the music started, less pauses, up to its duration when that is known. */
    public long getMusicCurrentPosition() {
        if (musicPath == null) {
            return 0;
        }
        long now = musicPausedAt != 0 ? musicPausedAt : SystemClock.elapsedRealtime();
        long played = now - musicStartedAt;
        return musicDuration > 0 ? Math.min(played, musicDuration) : played;
    }

    public void playEffectWithId(int effectId, String url, boolean isLocal, boolean publish) {
        effects.put(effectId, url);
    }

    public void stopEffectWithId(int effectId) {
        effects.remove(effectId);
    }

    public void stopAllEffect() {
        effects.clear();
    }

    public int setEffectsVolume(double volume) {
        effectsVolume = volume;
        return 0;
    }

    /** -1 for an effect that is not playing. */
    public int setVolumeOfEffect(int effectId, double volume) {
        return effects.containsKey(effectId) ? 0 : -1;
    }

    public void setMicVolume(float volume) {
        micVolume = volume;
    }

    public void setMusicVolume(float volume) {
        musicVolume = volume;
    }

    public void setPlaybackVolume(float volume) {
        playbackVolume = volume;
    }

    public void setAudioMode(int mode) {
        audioMode = mode;
    }

    public void setVolumeType(int type) {
        volumeType = type;
    }

    public void setMusicPitch(int pitch) {
        musicPitch = pitch;
    }

    public void setCustomVideoParam(TXILiveRoomDefine.TXILiveSize size, int bitrateKbps) {
        videoSize = size;
        videoBitrate = bitrateKbps;
    }

    public void setLogPath(String path) {
        logPath = path;
    }

    public void setSurfaceSize(long userId, int width, int height) {
    }

    public void startRemoteRender(long userId, SurfaceView view) {
        remoteViews.put(userId, view);
    }

    public void stopRemoteRender(long userId) {
        remoteViews.remove(userId);
    }

    public void setAudioVolumeIndication(int intervalMs) {
        volumeIndicationMs = intervalMs;
    }

    public void setAudioDelegate(TXILiveRoomAudioDelegateAdapter delegate) {
        audioDelegate = delegate;
    }

    public void setVideoRenderDelegate(long userId, TXILiveRoomVideoRenderDelegate delegate) {
        renderDelegates.put(userId, delegate);
    }
}
