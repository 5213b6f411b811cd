/*
 * Wraps a native scene element behind the address kept in nativePtr. Static factories create model
 * or particle elements through native calls and wrap the returned address only when it is
 * positive, and instance methods pass that address with their arguments to the matching native
 * method. Scene-wide operations need no instance: scene init and destroy, camera direction, the
 * matrix helper and the FXAA/SSAA switches. Several entry points first ask XE3DEngine whether it
 * is running and return null or do nothing otherwise, and some check array arguments for null and
 * minimum length before calling native code.
 */
package com.dorviria.xeengine.xnative;

import com.dorviria.xeengine.XE3DEngine;

public final class XEArElement {
    /**
     * Address of the native element. The factories only store positive values, and deleteElement
     * sets it to 0 after releasing the element.
     */
    protected long nativePtr;

    /**
     * Stores the address as given, with no check; the static factories call it only when the
     * native side returned a positive address.
     */
    public XEArElement(long ptr) {
        nativePtr = ptr;
    }

    /**
     * Returns null without touching native code while the engine is stopped; otherwise it returns
     * whatever string the native scene init produces.
     */
    public static String initScene(boolean editMode) {
        if (!XE3DEngine.getInstance().isRunning()) {
            return null;
        }
        return nativeInitScene(editMode);
    }

    /**
     * Does nothing while the engine is stopped.
     */
    public static void detroy() {
        if (!XE3DEngine.getInstance().isRunning()) {
            return;
        }
        natvieDestroyScene();
    }

    /**
     * Needs at least three components; a null or shorter array is ignored silently. Unlike
     * initScene, this does not check whether the engine is running.
     */
    public static void setCameraDir(float[] cameraDir) {
        if (null == cameraDir || cameraDir.length < 3) {
            return;
        }
        nativeSetCameraDir(cameraDir);
    }

    /**
     * Returns null when the engine is stopped or the native side returns 0 or a negative address,
     * so a native result of 0 yields null rather than an element.
     */
    public static XEArElement createModelElement(String filePath) {
        if (!XE3DEngine.getInstance().isRunning()) {
            return null;
        }
        long ptr = nativeCreateModelElement(filePath);
        if (ptr > 0) {
            return new XEArElement(ptr);
        }
        return null;
    }

    /**
     * Each of the three vectors needs at least three entries, otherwise the result is null and no
     * native call is made; speed is passed through unchanged.
     */
    public static float[] getMatrix(float[] from, float[] to, float speed, float[] right) {
        if (null == from || from.length < 3 || null == to || to.length < 3 || null == right || right.length < 3) {
            return null;
        }
        return nativeGetMatrix(from, to, speed, right);
    }

    /**
     * The instance methods pass nativePtr without checking it, so after deleteElement they hand 0
     * to the native side.
     */
    public void addAnimation(String fileName, boolean isLoop) {
        nativeAddAnimation(nativePtr, fileName, isLoop);
    }

    public void removeAnimWrapper(String fileName) {
        nativeRemoveAnimWrapper(nativePtr, fileName);
    }

    public void removeAnimWrapperForAddIndex(int index) {
        nativeRemoveAnimWrapperForAddIndex(nativePtr, index);
    }

    public void removeAllAnimWrapper() {
        nativeRemoveAllAnimWrapper(nativePtr);
    }

    public void playAnimation(int index) {
        nativePlayAnimation(nativePtr, index);
    }

    public void autoSizeFit() {
        nativeAutoSizeFit(nativePtr);
    }

    public void autoSizeFitWithScale(float scale) {
        nativeAutoSizeFitWithScale(nativePtr, scale);
    }

    /**
     * Needs at least 2 entries in faceRect and faceSize and at least 3 in faceCenter; otherwise it
     * returns null without a native call.
     */
    public float[] fitToScreenRectangles(float[] faceRect, float[] faceSize, float[] faceCenter) {
        if (null == faceRect || faceRect.length < 2 || null == faceSize || faceSize.length < 2 || null == faceCenter || faceCenter.length < 3) {
            return null;
        }
        return nativeFitToScreenRectangles(nativePtr, faceRect, faceSize, faceCenter);

    }

    /**
     * Same rules as createModelElement: null when the engine is stopped or the native address is
     * not positive.
     */
    public static XEArElement createParticleElement(String filePath) {
        if (!XE3DEngine.getInstance().isRunning()) {
            return null;
        }
        long ptr = nativeCreateParticleElement(filePath);
        if (ptr > 0) {
            return new XEArElement(ptr);
        }
        return null;
    }

    public void play() {
        nativePlay(nativePtr);
    }

    public void setHidden(boolean hidden) {
        nativeSetHidden(nativePtr, hidden);
    }

    public boolean isHidden() {
        return nativeIsHidden(nativePtr);
    }

    /**
     * Unlike setScreenLocation, no null or length check is made here; the array goes straight to
     * native code.
     */
    public void setElementLoc(float[] loc) {
        nativeSetElementLocation(nativePtr, loc);
    }

    public float[] getElementLoc() {
        return nativeGetElementLocation(nativePtr);
    }

    /**
     * Needs at least 16 values, a 4x4 matrix; a shorter or null array is ignored.
     */
    public void setElementMatrix(float[] matrix) {
        if (null == matrix || matrix.length < 16) {
            return;
        }
        nativeSetElementMatrix(nativePtr, matrix);
    }

    public void setElementScale(float[] scale) {
        nativeSetElementScale(nativePtr, scale);
    }

    /**
     * Needs at least two screen coordinates; a shorter or null array is ignored.
     */
    public void setScreenLocation(float[] loc) {
        if (null == loc || loc.length < 2) {
            return;
        }
        nativeSetScreenLocation(nativePtr, loc);
    }

    public void roatteX(float thera) {
        nativeRotateX(nativePtr, thera);
    }

    public void roatteY(float thera) {
        nativeRotateY(nativePtr, thera);
    }

    public void roatteZ(float thera) {
        nativeRotateZ(nativePtr, thera);
    }

    public void setOutLine(float width, float color[]) {
        nativeSetOutLine(nativePtr, width, color);
    }

    public String getElementName() {
        return nativeGetElementName(nativePtr);
    }

    /**
     * Skipped when the engine is stopped or the pointer is not positive. nativePtr is cleared
     * here, so later calls on target no longer pass the old address.
     */
    public static void deleteElement(XEArElement target) {
        if (!XE3DEngine.getInstance().isRunning()) {
            return;
        }
        if (null != target && target.nativePtr > 0) {
            nativeDeleteElement(target.nativePtr);
            target.nativePtr = 0;
        }
    }

    /**
     * Neither antialiasing switch checks whether the engine is running before the native call.
     */
    public static void setFXAAEnabled(boolean enable) {
        nativeSetFXAAEnabled(enable);
    }

    public static void setSSAAEnabled(boolean enable) {
        nativeSetSSAAEnabled(enable);
    }

    /**
     * Every per-element native method takes the element address explicitly as ptr, whether it is
     * declared static or instance.
     */
    private static native String nativeInitScene(boolean editMode);

    private static native void natvieDestroyScene();

    private static native void nativeSetCameraDir(float[] cameraDir);

    private static native long nativeCreateModelElement(String filePath);

    private static native float[] nativeGetMatrix(float[] from, float[] to, float speed, float[] right);

    private native void nativeAddAnimation(long ptr, String fileName, boolean isLoop);

    private static native void nativeRemoveAnimWrapper(long ptr, String fileName);

    private static native void nativeRemoveAnimWrapperForAddIndex(long ptr, int index);

    private static native void nativeRemoveAllAnimWrapper(long ptr);

    private native void nativePlayAnimation(long ptr, int index);

    private native void nativeAutoSizeFit(long ptr);

    private native void nativeAutoSizeFitWithScale(long ptr, float scale);

    private native float[] nativeFitToScreenRectangles(long ptr, float[] faceRect, float[] faceSize, float[] faceCenter);

    private static native long nativeCreateParticleElement(String filePath);

    private native void nativePlay(long ptr);

    private native void nativeSetHidden(long ptr, boolean hidden);

    private native boolean nativeIsHidden(long ptr);

    private native void nativeSetElementLocation(long ptr, float[] loc);

    private native float[] nativeGetElementLocation(long ptr);

    private native void nativeSetElementMatrix(long ptr, float[] matrix);

    private native void nativeSetElementScale(long ptr, float[] scale);

    private native void nativeSetScreenLocation(long ptr, float[] loc);

    private static native void nativeRotateX(long ptr, float thera);

    private static native void nativeRotateY(long ptr, float thera);

    private static native void nativeRotateZ(long ptr, float thera);

    private static native void nativeSetOutLine(long ptr, float width, float color[]);

    private native String nativeGetElementName(long ptr);

    private static native void nativeDeleteElement(long ptr);

    private static native void nativeSetFXAAEnabled(boolean enable);

    private static native void nativeSetSSAAEnabled(boolean enable);

}
