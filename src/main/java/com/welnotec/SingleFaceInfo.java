package com.welnotec;

/**
 * One face found in a frame: its rectangle (x, y, width, height in frame pixels), Euler angles,
 * detection probability, feature bytes and their quality.
 */
public class SingleFaceInfo {
    public float[] orig_face_rect_;
    public float[] euler_angles_;
    public float face_prob_;
    public byte[] features_;
    /** 1 when the features are good enough to compare faces by. */
    public int features_quality_;
    public float feature_quality_score_;
}
