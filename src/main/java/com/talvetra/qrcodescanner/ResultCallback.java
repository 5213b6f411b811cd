/*
 * Callback given candidate points while scanning and each decoded ScanResult.
 */
package com.talvetra.qrcodescanner;

import com.google.zxing.ResultPoint;

import java.util.List;

public interface ResultCallback {

    void onPossiblePoints(List<ResultPoint> points);

    boolean onResult(ScanResult result);

}
