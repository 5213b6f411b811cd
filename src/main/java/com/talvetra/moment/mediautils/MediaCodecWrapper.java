/*
 * Abstract contract for a track-based media source or sink: prepare or open by path, list or add
 * MediaFormat tracks, read samples with MediaCodec.BufferInfo, seek, and release.
 */
package com.talvetra.moment.mediautils;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.List;

public abstract class MediaCodecWrapper {

    public abstract boolean prepare(String path);

    public abstract boolean open(String path);

    public abstract List<MediaFormat> getTrackFormats();
    /**
     * Returns 0 unless overridden, whatever getTrackFormats holds.
     */
    public int getTrackCount(){
        return 0;
    }

    public abstract boolean addTrack(MediaFormat format);

    public abstract void release();

    public abstract int readSampleData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);

    public abstract void seekTo(long time);

}
