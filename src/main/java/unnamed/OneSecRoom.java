/*
 * Wraps one OneSecAdapter room session in a facade. enterRoom destroys any earlier adapter,
 * creates a new one bound to the inner MkFragment callback, and asks it to join. Almost every
 * other public method forwards to the adapter only when one exists, so calls before enterRoom or
 * after destroy do nothing, or return 0. SDK events arrive in MkFragment, which updates joined and
 * videoUserIds and passes them to a RoomEventDispatcher. The dispatcher hands them to the app's
 * RoomEventListener, some on the calling thread and some posted to the main looper. The
 * constructor also sets the TXLiveBase library path and prepares a transcoding config; a static
 * helper reads a GL texture back into a Bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;

import com.tencent.adapter.OneSecAdapter;
import com.tencent.adapter.OneSecAdapterParams;
import com.tencent.adapter.TXILiveRoomAudioDelegateAdapter;
import com.tencent.adapter.TXILiveRoomDelegateAdapter;
import com.tencent.iliveroom.TXILiveRoomDefine;
import com.tencent.iliveroom.TXILiveRoomVideoRenderDelegate;
import com.tencent.rtmp.TXLiveBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class OneSecRoom {

    /**
     * Gates the formatted debug lines in RoomEventDispatcher. While it is true, each logged
     * callback also produces an extra onLog delivery to the app listener.
     */
    public static final boolean DEBUG = true;
    public final static int LICENSE_ID = 1253488539;
    public final static String LICENSE_KEY = "YOUR_LICENSE_KEY";
    public final static String SERVER_URL = "http://fcgi.video.qcloud.com";

    protected Context context;
    private final String logTag = "OneSec1";
    private final int joinTimeoutMs = 3000;
    /**
     * The dispatcher is created in the constructor with no target listener. Until setEventListener
     * installs one, every event is dropped.
     */
    private RoomEventDispatcher listener;
    private final String roomListUrl = "https://xzb.qcloud.com/roomlist/weapp/iliveroom/";

    /**
     * This initial value, and the one for userId below, is replaced by the constructor arguments.
     * enterRoom uses its own arguments, not these fields.
     */
    private long sdkAppId = 1400044820;
    private long userId = 12345;
    private String roomName = "";
    private int lastRole = -1;

    /**
     * Null until enterRoom runs, and null again after destroy. Each forwarding method checks it,
     * which is why calls made outside a session do nothing.
     */
    private OneSecAdapter adapter;

    private int defaultVolume = 62;
    private boolean hasVideo = false;
    /**
     * Set true by onJoinRoomSuccess, and false by a join failure or a successful quit. It follows
     * SDK callbacks, not the calls made on this class.
     */
    private boolean joined = false;
    private boolean renderEnabled = true;

    /**
     * Ids of users known to have video. onRoomHasVideo adds an id only if it is absent, but
     * enterRoom with createRoom adds the local id without that check.
     */
    private ArrayList<Long> videoUserIds = new ArrayList<>();

    /**
     * SDK 房间回调
     */
    private MkFragment callback = new MkFragment();
    /**
     * The same list object is assigned to transcodingConfig.mixUsers, so entries added through
     * getMixUsers show up in the config that getTranscodingConfig returns.
     */
    ArrayList<TXILiveRoomDefine.TXILiveRoomMixUser> mixUsers;
    public static final int STREAM_PORT = 8525;
    TXILiveRoomDefine.TXILiveRoomTranscodingConfig transcodingConfig;
    /**
     * The library path is built from the app-private directory "mm_source" plus
     * "/quick_chat_video". Android's getDir prefixes the name with "app_", giving for example
     * .../app_mm_source/quick_chat_video. It is set here, before enterRoom can create an adapter.
     */
    public OneSecRoom(Context context, long sdkAppId, long userId) {
        String path = context.getApplicationContext().getDir("mm_source", Context.MODE_PRIVATE).getAbsolutePath();
        String quickVideo = path + "/" + "quick_chat_video";
        Log.i("OneSec1","OneSec:"+quickVideo);

         TXLiveBase.setLibraryPath(quickVideo);

        this.context = context;

        // A null target is passed; the real listener arrives later through setEventListener.
        listener = new RoomEventDispatcher(null);

        this.sdkAppId = sdkAppId;
        this.userId = userId;


         mixUsers = new ArrayList<TXILiveRoomDefine.TXILiveRoomMixUser>();

         // Only audio fields are filled here: a bitrate of 64, 2 channels, and a 44100 Hz sample
         // rate. The mix-user list starts empty.
         transcodingConfig = new TXILiveRoomDefine.TXILiveRoomTranscodingConfig();
        transcodingConfig.audioBitrate = 64;
        transcodingConfig.audioChannels = 2;
        transcodingConfig.audioSampleRate = 44100;
        transcodingConfig.mixUsers = mixUsers;
    }

    public void setEventListener(RoomEventListener listener) {
        this.listener.setListener(listener);
    }

    /**
     * Maps true to role 1 and false to role 2. Nothing happens when no adapter exists.
     */
    public void changeAVRole(boolean talk) {
        Log.i(logTag,"changeAVRole->enable: " + talk);
        if(null != adapter){
            if(talk){
                adapter.switchRole(1);
            }
            else {
                adapter.switchRole(2);
            }
        }
    }

    /**
     * Only stores the flag; no adapter call is made.
     */
    public void setRenderEnabled(boolean enabled) {
        renderEnabled = enabled;
    }

    public void pause() {
        if(null != adapter){
            adapter.pause();
        }
    }


    public void resume() {
        if(null != adapter){
            adapter.resume();
        }
    }

    public void setMicVolume(float volume) {
        if(null != adapter){
            adapter.setMicVolume(volume);
        }
    }

    public void setMusicVolume(float volume) {
        if(null != adapter){
            adapter.setMusicVolume(volume);
        }
    }

    /**
     * Leaves the room but keeps the adapter. joined turns false only when onQuitRoomSuccess
     * arrives.
     */
    public void quitRoom() {
        if(null != adapter){
            adapter.quitRoom();
        }
    }
    /**
     * Nulling the field turns every later forwarding call into a no-op. enterRoom relies on this
     * to tear down an earlier session before it builds a new one.
     */
    public void destroy() {
        if(null != adapter){
            adapter.destroy();
            adapter = null;
        }
    }

    public void stopRemoteRender(long userId) {
        if(null != adapter){
            adapter.stopRemoteRender(userId);
        }
    }

    public void muteLocalAudio(boolean muted) {
        if(null != adapter){
            adapter.muteLocalAudio(muted);
        }
    }

    public void muteRemoteAudio(long userId, boolean muted) {
        if(null != adapter) {
            adapter.muteRemoteAudio(userId,muted);
        }
    }

    public void muteAllRemoteAudio(boolean muted) {
        if(null != adapter) {
            adapter.muteAllRemoteAudio(muted);
        }
    }

    /**
     * The flag is passed to the adapter unchanged. setLocalVideoEnabled is the inverted form of
     * this call.
     */
    public void muteLocalVideo(boolean publishVideo) {
        if(null != adapter){
            adapter.muteLocalVideo(publishVideo);
        }
    }

    /**
     * Does the same as muteLocalAudio; both forward the flag unchanged.
     */
    public void setLocalAudioMute(boolean muted) {
        if(null != adapter){
            adapter.muteLocalAudio(muted);
        }
    }


    public void muteRemoteVideo(long userId, boolean muted) {
        if(null != adapter){
            adapter.muteRemoteVideo(userId,muted);
        }
    }

    public void muteAllRemoteVideo(boolean muted) {
        if(null != adapter){
            adapter.muteAllRemoteVideo(muted);
        }
    }
    /**
     * Inverts the flag: setLocalVideoEnabled(true) sends muteLocalVideo(false).
     * setLocalAudioEnabled below does the same for audio.
     */
    public void setLocalVideoEnabled(boolean enabled) {
        if(null != adapter){
            adapter.muteLocalVideo(!enabled);
        }
    }
    public void setLocalAudioEnabled(boolean enabled) {
        if(null != adapter){
            adapter.muteLocalAudio(!enabled);
        }
    }
    /**
     * Returns 0 when no adapter exists, so a 0 result can mean either no music or no session.
     * getMusicPosition behaves the same way.
     */
    public long getMusicDuration() {
        return null != adapter ? adapter.getMusicDuration() : 0;
    }

    public long getMusicPosition() {
        return null != adapter ? adapter.getMusicCurrentPosition() : 0;
    }

    public String getSdkVersion() {
        return TXLiveBase.getSDKVersionStr();
    }




    /**
     * path, isLocal and times go to playMusicWithUrl unchanged.
     */
    public void playMusic(String path, boolean isLocal, int times ) {
        if(null != adapter) {
            adapter.playMusicWithUrl(path,isLocal,times);
        }
    }

    public void stopMusic() {
        if(null != adapter) {
            adapter.stopMusic();
        }
    }

    public void pauseMusic() {
        if(null != adapter) {
            adapter.pauseMusic();
        }
    }

    public void resumeMusic() {
        if(null != adapter) {
            adapter.resumeMusic();
        }
    }


    public void setLogPath(String path) {
        if (null != adapter) {
            adapter.setLogPath(path);
        }
    }

    /**
     * Receives the SDK's room events. Most handlers log through TraceLogger at error level and
     * pass the event on to the dispatcher. The role-change, mix-transcoding, texture and
     * cross-room handlers only call super, so the app listener never hears of them.
     */
    private class MkFragment extends TXILiveRoomDelegateAdapter {
        @Override
        public void onJoinRoomSuccess(String roomId) {
            TraceLogger.getInstance().error(logTag,"onJoinRoomSuccess->roomId: " + roomId);
            joined = true;
            // Success is signalled by errCode 0 and an empty message, through the same
            // onRoomEntered method that the failure path below uses.
            listener.onRoomEntered(roomId, 0, "");
        }

        @Override
        public void onJoinRoomFailed(String roomId, int errCode, String errMsg) {
            joined = false;
            TraceLogger.getInstance().error(logTag,"onJoinRoomFailed->roomId: " + roomId + ", errCode:" + errCode + ", errMsg: " + errMsg);
            listener.onRoomEntered(roomId, errCode, errMsg);
        }

        @Override
        public void onQuitRoomSuccess(String roomId) {
            joined = false;
            TraceLogger.getInstance().error(logTag,"onQuitRoomSuccess->roomId: " + roomId);
            listener.onRoomQuited(roomId, 0, "");
        }

        /**
         * Only logs: joined is left as it was, and the listener is not told.
         */
        @Override
        public void onQuitRoomFailed(String roomId, int errCode, String errMsg) {
            TraceLogger.getInstance().error(logTag,"onQuitRoomFailed->roomId: " + roomId);
        }

        @Override
        public void onError(long userId, int errCode, String errMsg) {
            TraceLogger.getInstance().error(logTag,"onError->userId: " + userId + ", errCode: " + errCode + ", errMsg: " + errMsg);
            // SDK errors are routed to the listener's onCdnEvent, which the dispatcher posts to
            // the main thread, and not to its onError.
            listener.onCdnEvent(errCode, errMsg);
        }

        @Override
        public void onWarning(long userId, int warningCode, String warningMsg) {
            TraceLogger.getInstance().error(logTag,"onWarning->userId: " + userId + ", warningCode: " + warningCode + ", warningMsg: " + warningMsg);
            // Each warning reaches the listener twice: first as a log line, then as onWarning. For
            // example, user 7, code 3 and message "x" give "[7][Warn]3-x".
            listener.onLog("[" + userId + "][Warn]" + warningCode + "-" + warningMsg);
            listener.onWarning(userId, warningCode, warningMsg);
        }

        @Override
        public void onEvent(long userId, int eventId, String eventMsg) {
            TraceLogger.getInstance().error(logTag,"onEvent->userId: " + userId + ", eventId: " + eventId +", eventMsg: " + eventMsg );
            listener.onEvent(userId, eventId, eventMsg);
        }

        @Override
        public void onMemberIn(String roomId, long userId) {

            listener.onMemberIn(roomId, userId);
        }

        @Override
        public void onMemberOut(String roomId, long userId, int intoMode) {

            // intoMode is dropped; the listener receives only the room and the user.
            listener.onMemberOut(roomId, userId);
        }

        @Override
        public void onRoomHasVideo(String roomId, long userId) {
            TraceLogger.getInstance().error(logTag,"onRoomHasVideo->roomId: " + roomId + ", userId: " + userId);
            // contains compares the boxed Long values by equals, so an id already in the list is
            // not added again.
            if (!videoUserIds.contains(userId)) {
                videoUserIds.add(userId);
            }
            // The resolution is always reported as 0 here.
            listener.onHasVideo(roomId, userId, 0);
        }

        @Override
        public void onAudioToggled(String roomId, long userId, boolean open) {
            if(listener != null){
                listener.onAudioToggled(roomId,userId,open);
            }
        }

        @Override
        public void onVideoToggled(String roomId, long userId, boolean open) {
            if(listener != null){
                listener.onVideoToggled(roomId,userId,open);
            }
        }

        @Override
        public void onVideoPlay(String roomId, long userId) {
            TraceLogger.getInstance().error(logTag,"onVideoPlay->roomId: " + roomId + ", userId: " + userId);
            // Also reports resolution 0 to onStartPlay.
            listener.onStartPlay(roomId, userId, 0);
        }

        @Override
        public void onRoomStatus(String roomId, ArrayList<TXILiveRoomDefine.TXILiveRoomStatus> roomStatusArray) {
            listener.onRoomStatus(roomId, roomStatusArray);
        }

        @Override
        public void onNetStatus(String roomId, long userId, int quality, int upBytes, int downBytes) {
            listener.onNetStatus(roomId, userId, quality, upBytes, downBytes);
        }

        @Override
        public void onRecvData(String roomId, long userId, int type, byte[] data) {
            listener.onRecvData(roomId, userId, type, data);
        }

        @Override
        public void onRecvStreamMessage(String roomId, long userId, byte[] message) {
            listener.onRecvStreamMessage(roomId, userId, message);
        }

        @Override
        public void onRoomRoleChanged(String roomId, int oldType, int newType) {
            super.onRoomRoleChanged(roomId, oldType, newType);
        }

        @Override
        public void onStartPublishCDNStream(int errSt, String url) {
            super.onStartPublishCDNStream(errSt, url);
            // super runs first, then the result code and URL are forwarded. The stop handler below
            // does the same.
            listener.onStartPublishCDNStream(errSt,url);
        }

        @Override
        public void onStopPublishCDNStream(int errSt, String url) {
            super.onStopPublishCDNStream(errSt, url);
            listener.onStopPublishCDNStream(errSt,url);
        }

        @Override
        public void onSetMixTranscodingConfig(int errSt, String url) {
            // The result of setMixTranscodingConfig stops here. The dispatcher's
            // onSetMixTranscodingConfig is never called from this class.
            super.onSetMixTranscodingConfig(errSt, url);
        }

        @Override
        public void onClearMixTranscodingConfig(int errSt, String url) {
            super.onClearMixTranscodingConfig(errSt, url);
        }

        @Override
        public int onTextureCustomProcess(int texture, int width, int height) {
            // Returns whatever the superclass returns, so the texture comes back unprocessed by
            // this class.
            return super.onTextureCustomProcess(texture, width, height);
        }

        @Override
        public void onDetectFacePoints(float[] points) {
            super.onDetectFacePoints(points);
        }

        @Override
        public void onTextureDestoryed() {
            super.onTextureDestoryed();
        }

        @Override
        public void onConnectOtherRoom(long userId,  int errCode,String param) {
            super.onConnectOtherRoom(userId, errCode, param);
        }

        @Override
        public void onDisconnectOtherRoom( int errCode,String param) {
            super.onDisconnectOtherRoom(errCode,param);
        }
    }

    public void setSurfaceSize(long userId, int width, int height) {
        if (null != adapter) {
            adapter.setSurfaceSize(userId,width, height);
        }
    }

    public void startRemoteRender(long userId, SurfaceView view) {
        if (null != adapter) {
            adapter.startRemoteRender(userId,view);
        }
    }
    public void setAudioMode(int audioType) {
        if(null != adapter) {
            adapter.setAudioMode(audioType);
        }
    }

    public void setPlaybackVolume(float volume) {
        if (null != adapter) {
            adapter.setPlaybackVolume(volume);
        }
    }

    public void setVolumeType(int type) {
        if (null != adapter) {
            adapter.setVolumeType(type);
        }
    }

    /**
     * The bitrate is divided by 1000 before it is forwarded; for example, 800000 becomes 800.
     * Integer division truncates, so values below 1000 become 0.
     */
    public void setCustomVideoParam(TXILiveRoomDefine.TXILiveSize resolution, int bitrate) {
        if (null != adapter) {
            adapter.setCustomVideoParam(resolution, bitrate / 1000);
        }
    }

    public void setMusicPitch(int pitch) {
        if (null != adapter) {
            adapter.setMusicPitch(pitch);
        }
    }
    /**
     * 轉推Cdn.
     */
    public void startPublishCDNStream(String url) {
        if (null != adapter) {
            adapter.startPublishCDNStream(url);
            Log.e(logTag,"startPublishCDNStream, url:" + url);
        }
    }

    public void stopPublishCDNStream() {
        if (null != adapter) {
            adapter.stopPublishCDNStream();
        }
    }

    /**
     * Returns the shared instance, not a copy. Edits take effect only when the object is later
     * passed to setMixTranscodingConfig.
     */
    public TXILiveRoomDefine.TXILiveRoomTranscodingConfig getTranscodingConfig() {
        return transcodingConfig;
    }

    public ArrayList<TXILiveRoomDefine.TXILiveRoomMixUser>getMixUsers() {
        return mixUsers;
    }
    /**
     * 設置轉碼配置.
     * @param config 轉碼配置
     */
    public void setMixTranscodingConfig( TXILiveRoomDefine.TXILiveRoomTranscodingConfig config){
        // A null config is ignored, just like a missing adapter. The result arrives asynchronously
        // in MkFragment.onSetMixTranscodingConfig.
        if (null != adapter) {
            if(config != null){
                Log.e(logTag,"setMixTranscodingConfig: " + config.toString());
                adapter.setMixTranscodingConfig(config);
            }
        }
    }
    /**
     * 清空轉碼配置.
     */

    public void clearMixTranscodingConfig(){
        if (null != adapter) {
            adapter.clearMixTranscodingConfig();
        }
    }

    /**
     * 多房间连麦，A画面主播连上B房间主播
     * @param remoteRoomId B房间主播的房间号
     * @param remoteUserId B房间主播的用户名
     */
    public void connectOtherRoom(String remoteRoomId, long remoteUserId){
        if (null != adapter) {
            adapter.connectOtherRoom(remoteRoomId,remoteUserId);
        }
    }

    /**
     * 关闭多房间连麦
     *
     */
    public void disconnectOtherRoom(){
        if (null != adapter) {
            adapter.disconnectOtherRoom();
        }
    }
    /**
     * Each call destroys any earlier adapter, then builds a new one and joins. The sdkAppId and
     * userId arguments here do not update the fields set in the constructor. roomName and hasVideo
     * are stored once the join is requested, not once it succeeds.
     */
    public void enterRoom(long sdkAppId, long userId, String roomName, int roomId, byte[] roomSign, int role, boolean createRoom, int bitrate, String userSign, int quality) {
        Log.i(logTag,"enterSdkRoom->sdkAppId: " + sdkAppId + ", userId: " + userId + ", roomId: " + roomName);
        OneSecAdapterParams params = new OneSecAdapterParams();
        params.roomName = roomName;
        // The int roomId and the roomSign bytes travel in the privateMap and privateMapKey fields.
        params.privateMap = roomId;
        params.privateMapKey = roomSign;
        params.roomRole = role;
        params.roomScenario = 1;
        params.appId = 1257931542;
        params.bizId = 35476;
        params.sdkAppId = sdkAppId;
        params.userId = userId;
        params.userSig = userSign;
        // An adapter from an earlier enterRoom is destroyed first, so it leaves its room.
        destroy();
        // Each new adapter is bound to the same MkFragment instance, so events from every session
        // reach the same dispatcher.
        adapter = OneSecAdapter.create(context, new TXILiveRoomDefine.TXILiveConfig(sdkAppId, userId), callback);
        TXILiveRoomDefine.TXILiveRoomConfig roomConfig = new TXILiveRoomDefine.TXILiveRoomConfig();
        roomConfig.customModeType = 2;
        roomConfig.autoSampleBufferSize = true;
        // The same divide-by-1000 as in setCustomVideoParam; for example, 1200000 becomes 1200.
        roomConfig.videoBitrate = bitrate / 1000;
        // Both branches choose the same resolution. The only difference is that creating the room
        // registers the local user in videoUserIds.
        if (createRoom) {
            roomConfig.videoResolution = 11;
            videoUserIds.add(userId);
        } else {
            roomConfig.videoResolution = 11;
        }
        roomConfig.audioEncQuality = quality;
        // Guards against create returning null; in that case no join is attempted and later calls
        // still do nothing.
        if (null != adapter) {
            adapter.joinRoom(params, roomConfig);
        }
        // Runs after joinRoom on the fresh adapter, so volume indication is set up again for each
        // session.
        setVolumeIndication(1000);
        this.roomName = roomName;
        hasVideo = createRoom;
    }

    public void setVolumeIndication(int interval) {
        if (null != adapter) {
            adapter.setAudioVolumeIndication(interval);
        }
    }

    public void setAudioDelegate(TXILiveRoomAudioDelegateAdapter delegate) {
        if (null != adapter) {
            adapter.setAudioDelegate(delegate);
        }
    }

    public void setVideoRenderDelegate(long userId, TXILiveRoomVideoRenderDelegate delegate) {
        if (null != adapter) {
            adapter.setVideoRenderDelegate(userId, delegate);
        }
    }
    /**
     * Any existing file is deleted first, so opening in append mode still starts an empty file.
     * The whole backing array is written, whatever the buffer's position, so srcBuff must have an
     * accessible array. IOExceptions are printed and swallowed; a file that can't be opened gets
     * nothing written.
     */
    private static void writeBufferToFile(int source_dataw,int source_datah,String name,
                                          ByteBuffer srcBuff) {
        File m_File = new File(name);
        if (m_File.exists()) {
            m_File.delete();
        }

        OutputStream out = null;
        try {
            out = new FileOutputStream(m_File, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        try {

            Log.i("write", "m_dstFormatBuf.length = "+srcBuff.array().length);
            out.write(srcBuff.array(), 0, srcBuff.array().length);

        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Flushing and closing sit in their own try block, so they run even when the write
            // failed.
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Needs a GL context current on the calling thread, and a new TextureRenderer is initialised
     * on every call. The buffer holds 4 bytes per pixel; for example, 640 by 480 gives 1228800
     * bytes, the exact size that copyPixelsFromBuffer needs for an ARGB_8888 bitmap.
     */
    public static Bitmap renderToBitmap(int textureID, int width, int height) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ByteBuffer buffer = ByteBuffer
                .allocate(width * height * 4) //4 bytes per pixel
                .order(ByteOrder.nativeOrder());
        ((Buffer) buffer).position(0);

        TextureRenderer textureRenderer = new TextureRenderer();
        textureRenderer.init();
        // The viewport must match the readback size, or glReadPixels would read pixels the draw
        // did not cover.
        GLES20.glViewport(0,0,width,height);
        textureRenderer.draw(textureID);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        // The raw RGBA bytes are written to a file before they are copied into the bitmap.
        writeBufferToFile(width, height,"/sdcard/test.rgb",buffer);
        output.copyPixelsFromBuffer(buffer);
        return output;
    }
    public  void sendCustomTexture(int textureId, int width, int height,int rotation, Object context) {
        if (null != adapter) {
          // Passes 0 and true as fixed arguments alongside the caller's values. A nonzero result
          // is only logged, never returned.
          int result = adapter.sendCustomVideoTexture(textureId, 0, width, height,
                    rotation, true, context);
           if (result != 0) {
                Log.i(logTag, "sendCustomVideoTexture: ret " + result);
            }
        }
    }

    public void playEffect(int effectId, String url, boolean isLocal, boolean publish){
        if (null != adapter) {
            adapter.playEffectWithId(effectId, url, isLocal, publish);
        }
    }

    public void stopEffect(int effectId) {
        if (null != adapter) {
            adapter.stopEffectWithId(effectId);
        }
    }

    public void sendStreamMessage(String message){
        if (null != adapter) {
            // Uses the fixed id 1 with both flags true. getBytes encodes with the platform default
            // charset, which is UTF-8 on Android.
            adapter.sendStreamMessage(1, message.getBytes(), true, true);
        }
    }

    public void sendMessageEx(String message) {
        if (null != adapter) {
            // A null message is skipped, so nothing is sent.
            if (message != null) {
                adapter.sendMessageEx(message.getBytes());
            }
        }
    }

    public void stopAllEffects() {
        if (null != adapter) {
            adapter.stopAllEffect();
        }
    }

    /**
     * Returns 0 when no adapter exists, which a caller cannot tell apart from a 0 returned by the
     * adapter. setEffectVolume behaves the same way.
     */
    public int setEffectsVolume(double volume) {
        if (null != adapter) {
            return adapter.setEffectsVolume(volume);
        }
        return 0;
    }

    public int setEffectVolume(int effectId, double volume) {
        if (null != adapter) {
            return adapter.setVolumeOfEffect(effectId, volume);
        }
        return 0;
    }
    public void touchAdapter(int x,int y) {
        OneSecAdapter current = adapter;
    }

    /**
     * Every method drops the event when no listener is set. Kicked-out, room-closed, CDN, log and
     * warning events are posted to the main thread. All other events call the listener at once on
     * whatever thread delivered them. Each posted Runnable checks the listener again, because
     * setListener may clear it between posting and running.
     */
    private class RoomEventDispatcher implements RoomEventListener {
        private RoomEventListener listener;
        private final Handler mainHandler;

        public RoomEventDispatcher(RoomEventListener listener) {
            this.listener = listener;
            // The Handler is tied to the main looper, so events are posted to the UI thread
            // wherever the dispatcher was built.
            mainHandler = new Handler(Looper.getMainLooper());
        }

        public void setListener(RoomEventListener listener) {
            this.listener = listener;
        }

        @Override
        public void onKickedOut() {
            // log itself posts an onLog to the main queue before the event is posted, so the
            // listener sees the debug line first.
            if (DEBUG) log("[OneSec] onKickedOut");
            if (listener == null) return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) return;
                    listener.onKickedOut();
                }
            });
        }

        @Override
        public void onRoomClosed(final String roomId) {
            if (DEBUG) log("[OneSec] onRoomClosed, RoomId {%s}", roomId);
            if (listener == null) return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) return;
                    listener.onRoomClosed(roomId);
                }
            });
        }

        @Override
        public void onRoomEntered(String roomId, int errCode, String errMsg) {
            // The log line is posted, but onRoomEntered runs at once. The listener therefore gets
            // the entry result before the matching log line.
            if (DEBUG) log("[OneSec] onRoomEntered, roomId {%s} errCode {%d} errMsg {%s}", roomId, errCode, errMsg);
            if (listener == null) return;
            listener.onRoomEntered(roomId, errCode, errMsg);
        }

        @Override
        public void onRoomQuited(String roomId, int errCode, String errMsg) {
            if (DEBUG) log("[OneSec] onRoomQuited, roomId {%s} errCode {%d} errMsg {%s}", roomId, errCode, errMsg);
            if (listener == null) return;
            listener.onRoomQuited(roomId, errCode, errMsg);
        }

        @Override
        public void onMemberIn(String roomId, long userId) {
            if (DEBUG) log("[OneSec] onMemberIn, roomId {%s} userId {%d}", roomId, userId);
            if (listener == null) return;
            listener.onMemberIn(roomId, userId);
        }

        @Override
        public void onMemberOut(String roomId, long userId) {
            if (DEBUG) log("[OneSec] onMemberOut, roomId {%s} userId {%d}", roomId, userId);
            if (listener == null) return;
            listener.onMemberOut(roomId, userId);
        }

        @Override
        public void onHasVideo(String roomId, long userId, int resolution) {
            if (DEBUG) log("[OneSec] onHasVideo, roomId {%s} userId {%d} type {%d}", roomId, userId, resolution);
            if (listener == null) return;
            listener.onHasVideo(roomId, userId, resolution);
        }

        @Override
        public void onVideoToggled(String roomId, long userId, boolean open) {
            if (listener == null) return;
            listener.onVideoToggled(roomId, userId, open);
        }
        @Override
        public void onAudioToggled(String roomId, long userId, boolean open) {
            if (listener == null) return;
            listener.onAudioToggled(roomId, userId, open);
        }

        @Override
        public void onStartPublishCDNStream(int errSt, String url) {
            if (listener == null) return;
            listener.onStartPublishCDNStream(errSt, url);
        }

        @Override
        public void onStopPublishCDNStream(int errSt, String url) {
            if (listener == null) return;
            listener.onStopPublishCDNStream(errSt, url);
        }

        @Override
        public void onSetMixTranscodingConfig(int errSt, String url) {
            if (listener == null) return;
            listener.onSetMixTranscodingConfig(errSt, url);
        }

        @Override
        public void onClearMixTranscodingConfig(int errSt, String url) {
            if (listener == null) return;
            listener.onClearMixTranscodingConfig(errSt, url);
        }

        @Override
        public void onNoVideo(String roomId, long userId, int resolution) {
            if (DEBUG) log("[OneSec] onNoVideo, roomId {%s} userId {%d} type {%d}", roomId, userId, resolution);
            if (listener == null) return;
            listener.onNoVideo(roomId, userId, resolution);
        }

        @Override
        public void onStartPlay(String roomId, long userId, int resolution) {
            if (DEBUG) log("[OneSec] onStartPlay, roomId {%s} userId {%d} type {%d}", roomId, userId, resolution);
            if (listener == null) return;
            listener.onStartPlay(roomId, userId, resolution);
        }

        @Override
        public void onRoomStatus(String roomId, ArrayList<TXILiveRoomDefine.TXILiveRoomStatus> roomStatusArray) {
            if (listener == null) return;
            listener.onRoomStatus(roomId, roomStatusArray);
        }

        @Override
        public void onNetStatus(String roomId, long userId, int quality, int upBytes, int downBytes) {
            if (listener == null) return;
            listener.onNetStatus(roomId, userId, quality, upBytes, downBytes);
        }

        @Override
        public void onRecvData(String roomId, long userId, int type, byte[] data) {
            if (listener == null) return;
            listener.onRecvData(roomId, userId, type, data);
        }

        @Override
        public void onRecvStreamMessage(String roomId, long userId, byte[] message) {
            if (listener == null) return;
            listener.onRecvStreamMessage(roomId, userId, message);
        }

        @Override
        public void onCdnEvent(final int errCode, final String msg) {
            if (listener == null) return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) return;
                    listener.onCdnEvent(errCode, msg);
                }
            });
        }


        /**
         * Formats with String.format; the braces are literal. For example, "onMemberIn, roomId
         * {%s} userId {%d}" with "r1" and 7L gives "onMemberIn, roomId {r1} userId {7}".
         */
        void log(String msg, Object... args) {
            onLog(String.format(msg, args));
        }

        @Override
        public void onLog(final String message) {
            // With no listener the message is dropped, not queued.
            if (listener == null) return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) return;
                    listener.onLog(message);
                }
            });
        }

        @Override
        public void onWarning(final long userId, final int warningCode, final String warningMsg) {
            if (listener == null) return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) return;
                    listener.onWarning(userId, warningCode, warningMsg);
                }
            });
        }

        @Override
        public void onEvent(long userId, int eventId, String eventMsg) {
            // Delivered at once on the caller's thread. onError and onCdnStatus below do the same.
            if (listener == null) return;
            listener.onEvent(userId, eventId, eventMsg);
        }

        @Override
        public void onError(long userId, int errCode, String errMsg) {
            if (listener == null) return;
            listener.onError(userId, errCode, errMsg);
        }

        @Override
        public void onCdnStatus(int code, String msg) {
            if (listener == null) return;
            listener.onCdnStatus(code,msg);
        }
    }


}
