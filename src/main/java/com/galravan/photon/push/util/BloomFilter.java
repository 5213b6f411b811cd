/*
 * Records strings in a fixed-size bit set, setting one bit per hash seed, and answers membership
 * with possible false positives but no false negatives until a reset. count grows by one per seed
 * on every add, whether or not that bit was already set, and the fill ratio is count divided by
 * bitSize.
 */
package com.galravan.photon.push.util;

import java.io.Serializable;
import java.util.BitSet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 布隆过滤器
 */
public final class BloomFilter implements Serializable {

    private Double maxFillRatio;

    private BitSet bits;

    private int bitSize;

    private AtomicInteger count;

    private int[] hashSeeds;

    /**
     * @param maxFillRatio once this share of the bits is set, the next add starts the filter over
     *                     empty; null keeps it growing
     */
    public BloomFilter(int bitSize, int[] hashSeeds, Double maxFillRatio) {
        this.bitSize = bitSize;
        this.hashSeeds = hashSeeds;
        this.maxFillRatio = maxFillRatio;
        this.bits = new BitSet(bitSize);
        this.count = new AtomicInteger();
    }

    private double fillRatio(){
        return ((double)count.intValue())/bitSize;
    }

    // 以字符下标为乘数累积字符值，再乘以种子对位数取模得到位下标
    private int hash(String value, int seed) {
        // Example: for "ab" with seed 3 and bitSize 100, result is 97 after 'a', then 1*97+98=195;
        // 195*3=585 and 585%100=85. Math.abs turns a negative remainder from int overflow into a
        // valid index.
        int result = 0;
        int len = value.length();
        for (int i = 0; i < len; i++) {
            result = i * result + value.charAt(i);
        }
        return Math.abs(result * seed % bitSize);
    }

    public final void add(String element) {
        Double maxFillRatio = this.maxFillRatio;
        if (maxFillRatio != null && fillRatio() >= this.maxFillRatio){
            // The ratio is rechecked under the lock, so concurrent adders that both saw a full
            // filter clear it only once.
            synchronized (this){
                if (fillRatio() >= this.maxFillRatio){
                    bits.clear();
                    count.set(0);
                }
            }
        }

        for (int hashSeed : hashSeeds) {
            int index = hash(element, hashSeed);
            count.incrementAndGet();
            bits.set(index, true);
        }
    }

    public final boolean mightContain(String element) {
        for (int hashSeed : hashSeeds) {
            int index = hash(element, hashSeed);
            if (!bits.get(index)) {
                return false;
            }
        }
        return true;
    }
}
