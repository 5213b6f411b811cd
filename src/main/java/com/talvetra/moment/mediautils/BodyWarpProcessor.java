/*
 * Passes body keypoints and user-set shape values to a BeautyProcessor to compute warped body
 * points, and attaches the result to the frame. setBodyParams and warpBody are synchronized, so
 * each warp reads all three shape values from the same update. warpParams and its warp group are
 * created lazily on the first warpBody call and reused afterwards. warpInfo is reused too, and
 * release frees the processor.
 */
package com.talvetra.moment.mediautils;

import com.welnotec.MMJoint;
import com.welnotec.beauty.BeautyProcessor;
import com.welnotec.beauty.BodyWarpGroup;
import com.welnotec.beauty.BodyWarpInfo;
import com.welnotec.beauty.BodyWarpParams;
import com.welnotec.bodylandmark.BodyLandmarkPostInfo;

import unnamed.FrameInfo;

public class BodyWarpProcessor {
    private BodyWarpParams warpParams;
    private float bodyWidth = 0.0f;
    /**
     * This default scale takes effect until setBodyParams is called, while width and leg length
     * default to 0.
     */
    private float upBodyScale = 0.55f;
    private float legsLength = 0.0f;

    private boolean gradualSwitch = true;
    private BodyWarpGroup warpGroup;

    private BeautyProcessor beautyProcessor;
    public BodyWarpInfo warpInfo;

    public BodyWarpProcessor() {
        beautyProcessor = new BeautyProcessor();
    }

    public synchronized void setBodyParams(float bodyWidth, float upBodyScale, float legsLength) {
        this.bodyWidth = bodyWidth;
        this.upBodyScale = upBodyScale;
        this.legsLength = legsLength;
    }

    public synchronized void warpBody(FrameInfo frameInfo, int image_width_, int image_height_, int rotate_degree_,
                                      int restore_degree, boolean fliped_show_, BodyLandmarkPostInfo bodyLandmarkPostInfo) {
        if (warpParams == null) {
            warpParams = new BodyWarpParams();
        }

        // The group is created once and installed as the only entry of the params' group array.
        // Later writes to its fields therefore reach warpParams without reassigning the array.
        if (warpGroup == null) {
            warpGroup = new BodyWarpGroup();
            warpParams.body_warp_params_group_ = new BodyWarpGroup[1];
            warpParams.body_warp_params_group_[0] = warpGroup;
        }

        // Returning here leaves warpParams holding the previous frame's values and sets no warp
        // info on frameInfo.
        if (bodyLandmarkPostInfo == null) {
            return;
        }

        MMJoint[][] body_keypoints_ = bodyLandmarkPostInfo.multi_person_;
        if (body_keypoints_ == null) {
            return;
        }
        warpParams.image_width_ = image_width_;
        warpParams.image_height_ = image_height_;
        warpParams.body_keypoints_ = body_keypoints_;
        warpParams.rotate_degree_ = rotate_degree_;
        warpParams.restore_degree_ = restore_degree;
        warpParams.fliped_show_ = fliped_show_;
        warpParams.body_warp_gradual_switch_ = gradualSwitch;
        warpParams.body_warp_gradual_thresh_ = 1.0f;

        warpGroup.body_width_ = bodyWidth;
        warpGroup.legs_length_ = legsLength;
        warpGroup.up_body_scale_factor_ = upBodyScale;

        // One BodyWarpInfo object is refilled and set on every frame, so earlier frames see the
        // newest result.
        if (warpInfo == null) {
            warpInfo = new BodyWarpInfo();
        }
        beautyProcessor.GetWarpedBodyPoints(warpParams, warpInfo);
        frameInfo.setWarpInfo(warpInfo);
    }

    public synchronized void release() {

        if (beautyProcessor != null) {
            beautyProcessor.Release();
        }
    }

    /**
     * This setter is not synchronized; the value is read at the next warpBody call.
     */
    public void setGradualSwitch(boolean gradualSwitch) {
        this.gradualSwitch = gradualSwitch;
    }
}
