package com.talvetra.moment.mediautils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import unnamed.MediaFrame;

public class AudioVolumeFilterTest {

    private static short[] run(AudioVolumeFilter filter, short... samples) {
        ByteBuffer in = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (short s : samples) in.putShort(s);
        MediaFrame frame = filter.process(new MediaFrame(in), in.capacity(), 0);
        ByteBuffer out = frame.getBuffer().order(ByteOrder.LITTLE_ENDIAN);
        short[] result = new short[samples.length];
        for (int i = 0; i < result.length; i++) result[i] = out.getShort(i * 2);
        return result;
    }

    @Test
    public void volumeScalesSignedSamplesAndStopRestoresUnity() {
        AudioVolumeFilter filter = new AudioVolumeFilter();
        filter.setVolume(0.5f);

        short[] half = run(filter, (short) 1000, (short) -3000, (short) 32767);
        assertEquals(500, half[0]);
        assertEquals(-1500, half[1]);
        assertEquals(16383, half[2]);

        filter.stop();
        assertEquals(-3000, run(filter, (short) -3000)[0]);
    }
}
