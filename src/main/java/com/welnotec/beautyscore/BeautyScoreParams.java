package com.welnotec.beautyscore;

/**
 * Options of one beauty-score pass: the frame's rotation and the faces to score (rectangles as
 * x, y, width, height).
 */
public class BeautyScoreParams {
    public int rotate_degree_;
    public float[][] face_rects_;
}
