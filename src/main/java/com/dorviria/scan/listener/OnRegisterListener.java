/*
 * Declares callbacks for a registration flow: a rectangle with points, an error code with a
 * direction, step start and end notices carrying an MNImage, a final image map, and no-face
 * notices.
 */
package com.dorviria.scan.listener;

import com.dorviria.scan.bean.MNImage;

import java.util.HashMap;

public interface OnRegisterListener {

    void onRect(float[] rect, float[] points);

    void onErrorFactRect(int error, int direction);

    void onStepFrontStart();

    void onStepFrontEnd(MNImage image);

    void onStepSideStart();

    void onStepTopEnd(MNImage image);

    void onStepBottomEnd(MNImage image);

    void onStepLeftEnd(MNImage image);

    void onStepRightEnd(MNImage image);

    /**
     * Receives the images together in one HashMap keyed by Integer.
     */
    void onFinish(HashMap<Integer, MNImage> akaImages);

    void onNoFace();

    void onNoFrontFace();

    void onNoUnFrontFace();
}
