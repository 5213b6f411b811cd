package com.dorviria.scan.fun;

import com.welnotec.MMFrame;
import com.welnotec.SingleFaceInfo;
import com.welnotec.facescanner.ScannerInfo;
import com.welnotec.facescanner.SingleScannerInfo;
import com.welnotec.videoprocessor.VideoParams;

import java.util.HashMap;

/**
 * Stand-in for the native scan engine, which no registry serves: runs the stand-in scanner
 * (FaceScanner) over the frame and files each face found under its track id in
 * scannerInfo.scanner_infos_. Returns false when no face is found.
 */
public class FaceScanEngine {
    private static final FaceScanEngine INSTANCE = new FaceScanEngine();

    public static FaceScanEngine getInstance() {
        return INSTANCE;
    }

    public boolean process(MMFrame frame, VideoParams params, int mode, ScannerInfo scannerInfo) {
        FaceScanner.getInstance().processScannerBitmapFrame(frame, params, scannerInfo);
        HashMap<Integer, SingleScannerInfo> infos = new HashMap<>();
        SingleFaceInfo[] faces = scannerInfo.facesinfo_;
        for (int i = 0; faces != null && i < faces.length; i++) {
            SingleScannerInfo info = new SingleScannerInfo();
            info.features_ = faces[i].features_;
            infos.put(i, info);
        }
        scannerInfo.scanner_infos_ = infos;
        return !infos.isEmpty();
    }
}
