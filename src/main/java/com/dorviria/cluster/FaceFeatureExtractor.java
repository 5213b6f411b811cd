/*
 * Gets a face feature vector from a bitmap. The bitmap is turned into a byte buffer, and reusable
 * frame and parameter objects are filled in to ask for a single-frame scan of at most one face.
 * The shared face scan engine is then run, and the features of the first non-null face entry are
 * returned. Null is returned at each failure point. Each call overwrites the same frame, parameter
 * and result objects held by the instance.
 */
package com.dorviria.cluster;

import android.graphics.Bitmap;

import com.dorviria.scan.fun.FaceScanEngine;
import com.dorviria.scan.utils.BitmapUtils;
import com.welnotec.MMFrame;
import com.welnotec.facescanner.ScannerInfo;
import com.welnotec.facescanner.SingleScannerInfo;
import com.welnotec.videoprocessor.VideoParams;

import java.util.HashMap;
import java.util.Map;

public class FaceFeatureExtractor {
  private MMFrame frame;
  private VideoParams videoParams;
  private ScannerInfo scannerInfo;

  public FaceFeatureExtractor() {
    init();
  }

  private void init() {
    frame = new MMFrame();
    videoParams = new VideoParams();
    scannerInfo = new ScannerInfo();
  }

  public byte[] extractFeatures(Bitmap bitmap) {
    if (bitmap == null) {
      return null;
    }
    //设置frame
    int length = bitmap.getWidth();
    frame.width_ = bitmap.getWidth();
    frame.height_ = bitmap.getHeight();
    frame.format_ = 4;
    // The row step is the width times four; a bitmap 640 pixels wide gives 2560.
    frame.step_ = length * 4;
    //设置videoParam
    videoParams.max_faces_ = 1;
    videoParams.rotate_degree_ = 0;
    videoParams.restore_degree_ = 0;
    videoParams.fliped_show_ = false;
    videoParams.detect_single_frame_ = true;
    videoParams.save_features_ = true;
    videoParams.use_npd_ = false;
    videoParams.asynchronous_save_features_ = false;

    byte[] bgra = BitmapUtils.toBgraBytes(bitmap);
    // A failed conversion returns null before the engine is called.
    if (bgra == null) {
      return null;
    }
    frame.data_ptr_ = bgra;
    frame.data_len_ = bgra.length;
    // The engine writes its results into scannerInfo, which is read below only when process
    // returns true.
    boolean processed = FaceScanEngine.getInstance().process(frame, videoParams, 1, scannerInfo);
    if (!processed) {
      return null;
    }
    //取出features成员
    if (scannerInfo == null) {
      return null;
    }
    HashMap<Integer, SingleScannerInfo> scannerInfos = scannerInfo.scanner_infos_;
    if (scannerInfos == null || scannerInfos.isEmpty()) {
      return null;
    }
    // HashMap order is not defined, so if several entries came back, which one is returned would
    // be arbitrary. max_faces_ is set to 1 above.
    for (Map.Entry<Integer, SingleScannerInfo> entry : scannerInfos.entrySet()) {
      //一次只出一个人脸
      SingleScannerInfo singleScannerInfo = entry.getValue();
      if (singleScannerInfo == null) {
        continue;
      }
      //返回的是单个人脸的特征值
      return singleScannerInfo.features_;
    }
    return null;
  }
}
