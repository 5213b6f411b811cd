/*
 * Bridges AR data between Java and the native AR module. The camera projection, view matrix and
 * anchor lists go to native code only while the engine runs and only when their arrays are long
 * enough. Hit tests use the first registered listener: setHitPose packs its poses into one float
 * array and a matching id array. getHitTestLen and getHitTestIds then each hand their value back
 * once and reset it.
 */
package com.dorviria.xeengine.ar;

import com.dorviria.xeengine.XE3DEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  调用ARCore的native
 */
public class ARCore {

    private IARCoreListener arCoreListener;
    private static List<IARCoreListener> listeners = new ArrayList<>();


    private static double[] hitTestIds;
    private static int hitTestLen;

    private static native void nProjection(float[] projections);
    private static native void nCameraViewMatrix(float[] poseMatrix);
    private static native void nSetAnchorList(float[] anchorList, double[] ids);
    private static native void nSetListener();
    private static native long nGetInstance();

    public interface IARCoreListener {
        Map<Double, float[]> onHitPose(float x, float y);
    }

    public static void setProjections(float [] projections) {
        if(!XE3DEngine.getInstance().isRunning()) {
            return;
        }
        // Arrays shorter than 16 floats, or null, are ignored rather than passed to native code.
        if(projections == null || projections.length < 16) {
            return;
        }

        nProjection(projections);
    }

    public static void setCameraViewMatrix(float [] poseMatrix) {
        if(!XE3DEngine.getInstance().isRunning()) {
            return;
        }
        if(poseMatrix == null || poseMatrix.length < 16) {
            return;
        }

        nCameraViewMatrix(poseMatrix);
    }

    public static void updateAnchors(float [] anchorList, double[] ids) {
        if(!XE3DEngine.getInstance().isRunning()) {
            return;
        }
        // At least 24 floats are required; ids is not checked here.
        if(anchorList == null || anchorList.length < 24) {
            return;
        }

        nSetAnchorList(anchorList, ids);
    }

    public static void addListener(IARCoreListener listener) {
        // Duplicates are skipped, so adding the same listener twice registers it once.
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void setARHitTestListener() {
        nSetListener();
    }



    public static void removeListener(IARCoreListener listener) {
        listeners.remove(listener);
    }

    private static float[] setHitPose(float x, float y) {
        if (listeners == null || listeners.isEmpty()) {
            return null;
        }

        // Only the first listener is asked, even when several are registered.
        Map<Double, float[]> hitPoses = listeners.get(0).onHitPose(x, y);
        if (hitPoses == null || hitPoses.isEmpty()) {
            return null;
        }

        // Each pose takes 17 floats. For example, 2 hits give a result of 34 floats, ids of length
        // 2 and hitTestLen 34. Any pose shorter than 17 floats makes arraycopy throw.
        int size = hitPoses.size();
        float [] result = new float[17 * size];
        hitTestIds = new double[size];
        int index = 0;
        // Ids and float blocks are filled in the same key order, so hitTestIds[i] belongs to
        // floats i*17 to i*17+16.
        for (double id: hitPoses.keySet()) {
            float [] temp = hitPoses.get(id);
            System.arraycopy(temp, 0, result, index * 17, 17);
            hitTestIds[index] = id;
            index++;
        }
        hitTestLen = result.length;
        return result;
    }

    private static int getHitTestLen() {
        // Read once: the length resets to 0, so a second read without a new hit test returns 0.
        int len = hitTestLen;
        hitTestLen = 0;
        return len;
    }

    private static double[] getHitTestIds() {
        // Read once: the array reference is cleared after it is handed out.
        double[] ids = hitTestIds;
        hitTestIds = null;
        return ids;
    }

    public static long getInstance(){
        return nGetInstance();
    }
}
