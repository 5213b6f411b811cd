package com.talvetra.qrcodescanner;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * Runs a scan in an activity: asks for the camera permission, drives the barcode view's camera
 * with the host's lifecycle, hands each decoded frame to the result callback, and on
 * decodeSuccess returns the text to the activity's caller (SCAN_RESULT) and finishes it.
 */
public class CaptureManager {

    public static final String SCAN_RESULT = "SCAN_RESULT";
    public static final String SCAN_RESULT_FORMAT = "SCAN_RESULT_FORMAT";
    private static final String SAVED_FINISHED = "qrcodescanner.finished";
    private static final int CAMERA_PERMISSION_REQUEST = 0xc0de;

    private final Activity activity;
    private final DecoratedBarcodeView barcodeView;
    private ResultCallback resultCallback;
    private boolean finished = false;
    private boolean destroyed = false;
    private boolean permissionAsked = false;

    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        this.activity = activity;
        this.barcodeView = barcodeView;
    }

    /** A scan that already returned its result before the state was saved stays finished. */
    public void initialize(Intent intent, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            finished = savedInstanceState.getBoolean(SAVED_FINISHED, false);
        }
    }

    public void setResultCallback(ResultCallback callback) {
        this.resultCallback = callback;
    }

    /** Starts decoding preview frames into the result callback. */
    public void start() {
        if (!finished && !destroyed && resultCallback != null) {
            barcodeView.decodeContinuous(resultCallback);
        }
    }

    /** Opens the camera, once the permission is there (it is asked for once otherwise). */
    public void resume() {
        if (finished || destroyed) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!permissionAsked) {
                permissionAsked = true;
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
            }
            return;
        }
        barcodeView.resume();
    }

    public void pause() {
        barcodeView.pause();
    }

    public void shutdown() {
        destroyed = true;
        barcodeView.stopDecoding();
        barcodeView.pause();
    }

    public void saveState(Bundle outState) {
        outState.putBoolean(SAVED_FINISHED, finished);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != CAMERA_PERMISSION_REQUEST) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            barcodeView.resume();
        }
    }

    /** Stops scanning and returns the result's text to whoever started the activity. */
    public void decodeSuccess(ScanResult result) {
        finished = true;
        barcodeView.stopDecoding();
        barcodeView.pause();
        Intent data = new Intent();
        data.putExtra(SCAN_RESULT, result.getText());
        if (result.getBarcodeFormat() != null) {
            data.putExtra(SCAN_RESULT_FORMAT, result.getBarcodeFormat().toString());
        }
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
