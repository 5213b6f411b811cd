package com.dorviria.scan.fun;

import com.dorviria.scan.config.MRegisterScanConfig;
import com.dorviria.scan.listener.OnRegisterListener;
import com.welnotec.MMFrame;
import com.welnotec.facescanner.ScannerInfo;
import com.welnotec.videoprocessor.VideoInfo;
import com.welnotec.videoprocessor.VideoParams;

/**
 * Stand-in for the native scan SDK's frame manager, which no registry serves: runs the stand-in
 * scan engine (FaceScanEngine) over the luminance of an NV21 camera frame and reports the faces
 * found; a bound listener hears of a frame without a face.
 */
public class MScanManager {
    private OnRegisterListener listener;
    private boolean released;

    public void bindScanListener(OnRegisterListener listener) {
        this.listener = listener;
    }

    public VideoInfo processVideoFrameBuffer(MRegisterScanConfig config, byte[] nv21) {
        if (released || nv21 == null || config.width <= 0 || config.height <= 0
                || nv21.length < config.width * config.height) {
            return null;
        }
        MMFrame frame = new MMFrame();
        frame.width_ = config.width;
        frame.height_ = config.height;
        frame.format_ = 4;
        frame.step_ = config.width * 4;
        frame.data_ptr_ = new byte[config.width * config.height * 4];
        for (int i = 0; i < config.width * config.height; i++) {
            byte y = nv21[i];
            frame.data_ptr_[i * 4] = y;
            frame.data_ptr_[i * 4 + 1] = y;
            frame.data_ptr_[i * 4 + 2] = y;
            frame.data_ptr_[i * 4 + 3] = (byte) 0xff;
        }
        frame.data_len_ = frame.data_ptr_.length;
        VideoParams params = new VideoParams();
        params.max_faces_ = config.maxFace;
        params.rotate_degree_ = config.rotateDegree;
        params.restore_degree_ = config.restoreDegree;
        params.save_features_ = config.saveFeatures;
        ScannerInfo scannerInfo = new ScannerInfo();
        boolean found = FaceScanEngine.getInstance().process(frame, params, 0, scannerInfo);
        if (!found && listener != null) {
            listener.onNoFace();
        }
        VideoInfo info = new VideoInfo();
        info.facesinfo_ = scannerInfo.facesinfo_;
        return info;
    }

    /** The stand-in keeps nothing per camera. */
    public void switchCamera() {
    }

    public void release() {
        released = true;
        listener = null;
    }
}
