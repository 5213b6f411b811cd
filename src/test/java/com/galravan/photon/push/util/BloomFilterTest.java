package com.galravan.photon.push.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BloomFilterTest {

    @Test
    public void remembersWhatWasAddedUntilTheFillRatioStartsItOver() {
        BloomFilter filter = new BloomFilter(1 << 16, new int[]{7, 11, 13, 31, 37, 61}, 0.5);
        filter.add("msg-1");
        assertTrue(filter.mightContain("msg-1"));
        assertFalse(filter.mightContain("msg-2"));

        // 2 seeds over 8 bits: the third add finds 4 of 8 set (>= 0.5) and starts over
        BloomFilter small = new BloomFilter(8, new int[]{3, 5}, 0.5);
        small.add("a");
        small.add("b");
        assertTrue(small.mightContain("a"));
        small.add("c");
        assertFalse(small.mightContain("a"));
        assertFalse(small.mightContain("b"));
        assertTrue(small.mightContain("c"));
    }
}
