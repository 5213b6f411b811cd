/*
 * Wraps an IjkPlayer built by PipelineFactory as a pipeline node and forwards each PlayerControl
 * call to it. Both constructors build the player from config.outputName, the decoder's decode
 * state and the flag. They apply config.minFps through setIndex, register the player with the
 * decoder via setNode and then call removeNodeFromGraph. Every control method first checks that
 * player is not null, so after release the setters do nothing and the getters return 0.
 * setScaleMode writes its value back into the shared config, and resetSpeed later reapplies it.
 */
package unnamed;

import android.content.Context;

import com.dorviria.piplineext.PipelineFactory;

import tv.danmaku.ijk.media.player.OnPlayerStateCallback;

public class IjkPipelinePlayer extends AbstractPipeline implements PlayerControl {
    IjkPlayer player;
    OnPlayerStateCallback stateCallback;

    public IjkPipelinePlayer(RecordConfig config,Decoder decoder,Context context,int flag){
        this.config = config;
        this.decoder = decoder;
        player = PipelineFactory.createIjkPlayer(context,config.outputName,this.decoder.getDecodeState(),flag);
        node = player;
        player.setIndex(config.minFps);
        this.decoder.setNode(player);
        this.decoder.removeNodeFromGraph(player);
        if (stateCallback != null){
            player.setStateCallback(stateCallback);
        }
    }

    /**
     * Same setup as the first constructor, except that supportTs3Blend is passed through to the
     * factory.
     */
    public IjkPipelinePlayer(RecordConfig config,Decoder decoder,Context context,int flag,boolean supportTs3Blend){
        this.config = config;
        this.decoder = decoder;
        player = PipelineFactory.createIjkPlayer(context,config.outputName,this.decoder.getDecodeState(),flag,supportTs3Blend);
        node = player;
        player.setIndex(config.minFps);
        this.decoder.setNode(player);
        this.decoder.removeNodeFromGraph(player);
        if (stateCallback != null){
            player.setStateCallback(stateCallback);
        }
    }

    @Override
    public void setScaleMode(int fill) {
        if (player != null){
            // Stored in the shared config so that resetSpeed can restore it; for example,
            // setScaleMode(2) followed by resetSpeed applies 2 again.
            config.minFps = fill;
            player.setIndex(fill);
        }
    }

    @Override
    public void setDimensions(int w, int h, int ratio) {
        if (player != null){
            player.setDimensions(w,h,ratio);
        }
    }

    @Override
    public void setMuted(boolean mute) {
        if (player != null){
            player.setMuted(mute);
        }
    }

    @Override
    public void setSource(DataSource dataSource) {
        if (player != null){
            player.setSource(dataSource);
        }
    }

    @Override
    public void setSpeed(float v) {
        if (player != null){
            player.setSpeed(v);
        }
    }

    @Override
    public void setLooping(int i) {
        if (player != null){
            player.setLooping(i);
        }
    }

    @Override
    public void setStateCallback(OnPlayerStateCallback callback) {
        // The callback is kept in the field even when the player is null; it is applied at once
        // only while a player exists.
        stateCallback = callback;
        if (player != null){
            player.setStateCallback(stateCallback);
        }
    }

    @Override
    public void start() {
        if (player != null){
            player.start();
        }
    }

    @Override
    public void pause() {
        if (player != null){
            player.pause();
        }
    }

    @Override
    public void seekTo(long l) {
        if (player != null){
            player.seekTo(l);
        }
    }

    @Override
    public long getCurrentPosition() {
        if (player != null){
            return player.getCurrentPosition();
        }
        // A released player reports position 0; getDurationMs does the same.
        return 0L;
    }

    @Override
    public long getDurationMs() {
        if (player != null){
            return player.getDurationMs();
        }
        return 0L;
    }

    @Override
    public void release() {
        if (player != null){
            // The decoder's output for this node is released before the player itself. The fields
            // are then cleared so that later calls become no-ops, while super.release still runs
            // on every call.
            decoder.getNodeOutput(player).release();
            player.release();
            stateCallback = null;
            player = null;
        }
        super.release();
    }

    @Override
    public PipelineNode getConfig() {
        // Returns the player as the pipeline node; this is null after release.
        return player;
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void resetSpeed() {
        if (player != null){
            player.setIndex(config.minFps);
        }
    }
}
