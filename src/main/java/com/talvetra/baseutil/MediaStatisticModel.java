package com.talvetra.baseutil;

import com.galravan.mdlog.MDLog;

/**
 * The media pipeline's running statistics for the quality reports: frame, face, filter and CPU counts
 * and costs, the beauty levels in use, the camera state and the network kind. All start at zero.
 */
public class MediaStatisticModel {

    private static final MediaStatisticModel INSTANCE = new MediaStatisticModel();

    public static MediaStatisticModel getInstance() {
        return INSTANCE;
    }

    private long captureFrame;
    private long faceDetectCount;
    private long faceDetect;
    private long filterCount;
    private long filterCost;
    private long cpuProcessCount;
    private long cpuProcessCost;
    private float faceSmooth;
    private float faceLighting;
    private float bigEye;
    private float thinFace;
    private int bodyDetect;
    private int expressDetect;
    private int gestureDetect;
    private int imageDetect;
    private int useDoki;
    private int signalStrength;
    private int wifiOrOther;
    private int useCamera2;
    private int cameraId;
    private int cameraISO;
    private boolean haveFaces;
    private String faceRect = "";
    private String cameraFocusPosition = "";
    private String cameraExposurePosition = "";
    private String filterName = "";

    /** Starts a new measuring window for the face, filter and CPU costs. */
    public synchronized void resetFeatureTimeCost() {
        faceDetectCount = 0;
        faceDetect = 0;
        filterCount = 0;
        filterCost = 0;
        cpuProcessCount = 0;
        cpuProcessCost = 0;
    }

    public synchronized void print() {
        MDLog.d("MediaStatistic", "frames=%d face=%d/%dms filter=%d/%dms cpu=%d/%dms filterName=%s",
                captureFrame, faceDetectCount, faceDetect, filterCount, filterCost, cpuProcessCount,
                cpuProcessCost, filterName);
    }

    public long getCaptureFrame() { return captureFrame; }
    public long getFaceDetectCount() { return faceDetectCount; }
    public long getFaceDetect() { return faceDetect; }
    public long getFilterCount() { return filterCount; }
    public long getFilterCost() { return filterCost; }
    public long getCpuProcessCount() { return cpuProcessCount; }
    public long getCpuProcessCost() { return cpuProcessCost; }
    public float getFaceSmooth() { return faceSmooth; }
    public float getFaceLighting() { return faceLighting; }
    public float getBigEye() { return bigEye; }
    public float getThinFace() { return thinFace; }
    public int getBodyDetect() { return bodyDetect; }
    public int getExpressDetect() { return expressDetect; }
    public int getGestureDetect() { return gestureDetect; }
    public int getImageDetect() { return imageDetect; }
    public int getUseDoki() { return useDoki; }
    public int getSignalStrength() { return signalStrength; }
    public int getWifiOrOther() { return wifiOrOther; }
    public int getUseCamera2() { return useCamera2; }
    public int getCameraId() { return cameraId; }
    public int getCameraISO() { return cameraISO; }
    public boolean getHaveFaces() { return haveFaces; }
    public String getFaceRect() { return faceRect; }
    public String getCameraFocusPosition() { return cameraFocusPosition; }
    public String getCameraExposurePosition() { return cameraExposurePosition; }
    public String getFilterName() { return filterName; }
}
