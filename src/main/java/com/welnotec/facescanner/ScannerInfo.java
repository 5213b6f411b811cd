package com.welnotec.facescanner;

import com.welnotec.SingleFaceInfo;

import java.util.HashMap;

/**
 * Result of scanning one frame: the faces found, and the scan result of each by track id.
 */
public class ScannerInfo {
    public SingleFaceInfo[] facesinfo_;
    public HashMap<Integer, SingleScannerInfo> scanner_infos_;
}
