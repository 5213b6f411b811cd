package com.welnotec.videoprocessor;

/**
 * Options of one face detection pass over a frame.
 */
public class VideoParams {
    public int max_faces_;
    public int rotate_degree_;
    public int restore_degree_;
    public boolean fliped_show_;
    public boolean detect_single_frame_;
    public boolean save_features_;
    public boolean use_npd_;
    public boolean asynchronous_save_features_;
    public boolean use_mix_;
    public boolean debug_on_;
    public boolean feature_strict_;
    public int pose_estimation_type_;
    public int save_features_version_;
    public boolean do_facedect_corp_center_;
}
