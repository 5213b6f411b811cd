/*
 * Renders frames into the input surface of a MediaCodec video encoder and forwards the encoded
 * output to a RecorderCallbacks sink such as MuxerRecorder. enable builds the encoder from
 * config.video and installs its input surface as this renderer's target. Each drawn frame gets a
 * presentation time, and then encoder output is drained without blocking. The first output format
 * change calls the sink's addTrack, which gives the track index used for writeFrame. After
 * disable, or on a frame marked end of stream, the next drawFrame signals end of input, drains
 * until the end-of-stream buffer, and then releases the codec and its surfaces.
 */
package unnamed;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGLSurface;
import android.os.Build;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SurfaceEncoder extends SurfaceRenderer {

    private final String tag="SurfaceEncoder";
    private RecorderCallbacks muxerSink;
    private MediaCodec encoder;
    private EncoderConfig config=new EncoderConfig();
    private boolean encoding =false;
    private Surface inputSurface;

    private int trackIndex =-1;
    /**
     * Despite its name, this holds the first frame's timestampNs in nanoseconds, and -1 until that
     * frame arrives.
     */
    private long startTimeUs=-1;
    private boolean eosRequested=false;
    /**
     * Each dequeueOutputBuffer call waits at most 1000 us, which is 1 ms.
     */
    private static final int FRAME_TIMEOUT_US=1000;

    @Override
    protected void onDraw(EGLSurface renderSurface, RenderFrame renderFrame) {
        drawWithTimestamp(renderSurface,renderFrame);
        drainEncoder(null,false);
    }

    private void drawWithTimestamp(EGLSurface renderSurface, RenderFrame renderFrame) {
        // An explicit time in microseconds is turned into nanoseconds, so 33_333 becomes
        // 33_333_000.
        if(renderFrame.presentationTimeUs!=-1){
            //user said the presentation time==renderFrame.presentationTimeUs
            renderFrame.env.setPresentationTime(renderSurface,renderFrame.presentationTimeUs*1000);
        }else{
            //use the original timestamp as presentation time
            if(startTimeUs==-1){
                startTimeUs=renderFrame.timestampNs;
            }
            // Example: a first frame at 5_000_000_000 ns gets time 0, and a later frame at
            // 5_033_000_000 ns gets 33_000_000 ns.
            renderFrame.env.setPresentationTime(renderSurface,renderFrame.timestampNs-startTimeUs);
        }
    }

    @Override
    public void drawFrame(RenderFrame renderFrame) {
        // The end-of-stream drain runs before super.drawFrame. releaseEncoder clears eglSurface
        // and surface, so nothing more is drawn to the encoder's surface.
        if(renderFrame.endOfStream||eosRequested){
            drainEncoder(renderFrame.env,true);
        }
        super.drawFrame(renderFrame);
    }

    public void setConfig(EncoderConfig config){
        this.config=config;
    }

    public void setMuxerSink(RecorderCallbacks muxerSink){
        this.muxerSink=muxerSink;
    }



    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // prepareEncoder builds the format from these values, so setSize must come before enable.
        config.video.width=width;
        config.video.height=height;
    }

    protected MediaFormat buildFormat(EncoderConfig.VideoConfig video){
        MediaFormat format=MediaFormat.createVideoFormat(video.mimeType,video.width,video.height);
        format.setInteger(MediaFormat.KEY_BIT_RATE,video.bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE,video.frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL,video.iFrameInterval);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        return format;
    }

    private void prepareEncoder(){
        try {
            MediaFormat format=buildFormat(config.video);
            encoder= MediaCodec.createEncoderByType(config.video.mimeType);
            // No output surface or crypto is passed. Input arrives through createInputSurface,
            // which MediaCodec requires between configure and start.
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            inputSurface=encoder.createInputSurface();
            super.setSurface(inputSurface);
            super.setSize(config.video.width,config.video.height);
            encoder.start();
            // encoding becomes true only on success; if encoder creation throws IOException,
            // drainEncoder returns at once.
            encoding=true;
        } catch (IOException e) {
            ConsoleLogger.logException(e);
        }
    }

    private void releaseEncoder(EglEnv ctx){
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (encoder != null) {
            encoder.stop();
            encoder.release();
            encoder = null;
        }
        if(eglSurface!=null&&ctx!=null){
            ctx.destroySurface(eglSurface);
        }
        surface=null;
        eglSurface=null;
    }

    /**
     * Both onDraw and drawFrame reach this method.
     */
    private synchronized boolean drainEncoder(EglEnv ctx,boolean endOfStream) {
        if(!encoding){
            return false;
        }

        if(endOfStream){
            encoder.signalEndOfInputStream();
        }
        ByteBuffer outputBuffer;
        MediaCodec.BufferInfo info=new MediaCodec.BufferInfo();
        while (true){
            int status=encoder.dequeueOutputBuffer(info, FRAME_TIMEOUT_US);
            if(status>=0){
                if((info.flags&MediaCodec.BUFFER_FLAG_CODEC_CONFIG)!=0){
                    // Codec configuration buffers are forwarded with size 0, so their bytes are
                    // not written as sample data.
                    info.size=0;
                }
                outputBuffer=CodecBufferUtil.getOutputBuffer(encoder,status);
                if(muxerSink!=null){

                    EncodedPacket sample=new EncodedPacket(outputBuffer,info);
                    // trackIndex stays -1 until the format change below, and MuxerRecorder ignores
                    // negative tracks.
                    muxerSink.writeFrame(trackIndex,sample);

                }
                encoder.releaseOutputBuffer(status,false);
                if((info.flags&MediaCodec.BUFFER_FLAG_END_OF_STREAM)!=0){
                    releaseEncoder(ctx);
                    encoding=false;
                    break;
                }
            }else if(status==MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
                // Only after this point can the sink add a track; with MuxerRecorder, this may
                // also start the muxer.
                MediaFormat format=encoder.getOutputFormat();
                if(muxerSink!=null){
                    trackIndex=muxerSink.addTrack(format);
                }

            }else if(status==MediaCodec.INFO_TRY_AGAIN_LATER){
                // During an end-of-stream drain, polling continues until the buffer flagged end of
                // stream arrives.
                if(!endOfStream){
                    break;
                }
            }
        }
        return false;
    }

    @Override
    public void enable() {
        eosRequested=false;
        prepareEncoder();
        super.enable();
    }

    @Override
    public void disable() {
        super.disable();
        // eosRequested is cleared only by enable. Resetting startTimeUs makes the next session's
        // times start again at 0.
        eosRequested=true;
        startTimeUs=-1;
    }
}
