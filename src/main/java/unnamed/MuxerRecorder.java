/*
 * Writes encoded audio and video packets into an MPEG-4 file through MediaMuxer, using one
 * background thread per recording session. Encoders call addTrack with their output format. When
 * the needed tracks exist (both tracks if useBothTracks is set, otherwise the first one), the
 * muxer starts and a thread runs muxLoop. writeFrame copies each packet into a pooled buffer and
 * puts it in a queue that holds 30 packets, dropping the oldest when the queue is full; muxLoop
 * takes packets off the queue and writes them with non-decreasing timestamps. resetTracks ends a
 * session. The mux thread then stops and releases the muxer, and wakes any addTrack call waiting
 * to start the next session. setOutputPath must be called before the first addTrack.
 */
package unnamed;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MuxerRecorder implements RecorderCallbacks {

    private final String tag=getClass().getSimpleName();
    private MediaMuxer muxer;
    private String outputPath;
    /**
     * A value of -1 means no track has been added. When both indexes are -1, addTrack opens a
     * fresh muxer.
     */
    private int audioTrackIndex =-1;
    private int videoTrackIndex =-1;
    private final Object lock=new Object();
    /**
     * running is true from muxer start until resetTracks; stopping is true from resetTracks until
     * muxLoop has finished releasing the muxer.
     */
    private boolean running=false;
    private boolean stopping=false;
    private long lastPresentationTimeUs;
    private final boolean useBothTracks;
    private OnRecordDone listener;

    private LinkedBlockingQueue<EncodedPacket> sampleQueue;
    private BufferPool<EncodedPacket> bufferPool;

    public MuxerRecorder(boolean useBothTracks){
        this.useBothTracks=useBothTracks;
        // The queue is bounded at 30 packets so a slow writer drops old packets instead of letting
        // memory grow.
        sampleQueue=new LinkedBlockingQueue<>(30);
        bufferPool=new BufferPool<>();
    }

    @Override
    public void resetTracks() {
        // Has no effect unless muxing has already started; it then makes muxLoop exit and blocks
        // new sessions until cleanup ends.
        synchronized (lock) {
            if(running){
                audioTrackIndex =-1;
                videoTrackIndex =-1;
                running=false;
                stopping=true;
            }
        }
    }

    /**
     * Example: nanoTime 5_000_123_456 ns gives 5_000_123 us. If that is below the last written
     * time, the last time is returned, so timestamps never decrease, though they may repeat.
     */
    protected long nextTimestampUs(){
        long tmp=System.nanoTime()/1000;
        return tmp<lastPresentationTimeUs?lastPresentationTimeUs:tmp;
    }

    @Override
    public void setOnFinishedListener(OnRecordDone listener) {
        this.listener=listener;
    }

    private void muxLoop(){
        int index=-1;
        while (running){
            try {
                // The 50 ms timeout makes the loop recheck running at least that often, even when
                // no packets arrive.
                EncodedPacket sample=sampleQueue.poll(50, TimeUnit.MILLISECONDS);
                synchronized (lock){
                    // Checked again under the lock, because resetTracks may have cleared running
                    // while poll was waiting.
                    if(!running){
                        break;
                    }
                    if(sample!=null){
                        MediaCodec.BufferInfo info=sample.info;
                        index=sample.index;
                        // The encoder's own timestamp is replaced by the time of writing.
                        info.presentationTimeUs=nextTimestampUs();
                        ConsoleLogger.logDebug(tag,"muxRun: index:"+index+",data:"+sample.buffer+",info:"+info);
                        muxer.writeSampleData(index,sample.buffer,info);
                        lastPresentationTimeUs=info.presentationTimeUs;

                        // After writing, the packet goes back into bufferPool under its track so
                        // writeFrame can reuse it.
                        bufferPool.put(index,sample);
                    }
                }

            } catch (InterruptedException e) {
                ConsoleLogger.logException(e);
                break;
            }catch (Exception e){
                ConsoleLogger.logDebug(tag,"muxRun:recoding error--------------------------------\n "+e);
            }
        }
        synchronized (lock){
            // stop can throw IllegalStateException; release still runs in finally, and the cleanup
            // below always follows.
            try{
                muxer.stop();
            }
            catch (IllegalStateException e){
                ConsoleLogger.logException(e);
            }
            finally {
                muxer.release();
            }
            muxer=null;
            sampleQueue.clear();
            bufferPool.clear();
            stopping=false;
            // Wakes addTrack calls that are blocked while stopping is true.
            lock.notifyAll();
        }
        // Called on the mux thread, outside the lock.
        if(listener!=null) {
            listener.onRecordDone();
        }

    }

    @Override
    public int addTrack(MediaFormat format) {
        synchronized (lock){
            // Waits until the previous recording's muxing thread has finished its cleanup.
            while (stopping){
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return -1;
                }
            }
            int index=-1;
            // While a session is running, further addTrack calls return -1 and add nothing.
            if(!running){
                if(audioTrackIndex ==-1&&videoTrackIndex ==-1){
                    try {
                        muxer=new MediaMuxer(outputPath,MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                    } catch (IOException | IllegalArgumentException e) {
                        ConsoleLogger.logException(e);
                        return index;
                    }
                }
                String mime=format.getString(MediaFormat.KEY_MIME);
                // The track type is chosen by MIME prefix; a format that is neither audio nor
                // video leaves index at -1.
                if(mime.startsWith("audio")){
                    audioTrackIndex =muxer.addTrack(format);
                    index= audioTrackIndex;
                }else if(mime.startsWith("video")){
                    videoTrackIndex =muxer.addTrack(format);
                    index=videoTrackIndex;
                }

                startMuxingIfReady();
            }
            return index;
        }
    }

    private void startMuxingIfReady() {

        // Example: with useBothTracks false, the first added track starts the muxer; with it true,
        // an audio track alone waits until a video track is also added.
        boolean readyToStart=!useBothTracks||(audioTrackIndex !=-1&& videoTrackIndex !=-1);
        if(readyToStart){
            muxer.start();
            running=true;
            // Each session gets a new thread, which ends after muxLoop's cleanup.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    muxLoop();
                }
            }).start();
        }

    }

    @Override
    public int writeFrame(int track, EncodedPacket sample) {
        // A negative track, such as the -1 from a failed addTrack, is ignored. So is a track that
        // no longer matches after resetTracks has set the indexes to -1. The method returns 0 in
        // every case.
        if(track>=0){
            sample.index=track;

            if(track== audioTrackIndex || track== videoTrackIndex){

                //if found an available buffer, then copy the buffer,else copy the sample and use the sample as new buffer
                EncodedPacket newSample=bufferPool.get(track);
                if(newSample==null){
                    newSample=sample.copy();
                }
                else{
                    newSample.copyFrom(sample);
                }

                //discard old sample when queue is full!
                while (!sampleQueue.offer(newSample)){
                    EncodedPacket dropped=sampleQueue.poll();
                    bufferPool.put(dropped.index,dropped);
                }


            }
        }
        return 0;
    }



    @Override
    public void setOutputPath(String outputPath){
        this.outputPath=outputPath;
    }
}
