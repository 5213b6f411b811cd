package com.welnotec.beautyscore;

/**
 * Result of a beauty-score pass: one score (0..100) per face asked for.
 */
public class BeautyScoreInfo {
    public float[] beauty_scores_;
}
