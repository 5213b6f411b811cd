/*
 * Converts tracked face data into native face records and passes them to the engine on the render
 * thread. setFaceInfo builds one record per XEFaceInfo by chaining native calls: nativeSetType
 * yields a handle, and each later call takes the previous handle and returns the one to use next.
 * Optional fields are added only when their arrays are present and long enough. An empty or null
 * list queues nativeSetFaces(null) once until faces appear again, tracked by hasFaceLost.
 * updateMouseState keeps a mouth open/closed state with hysteresis from a landmark array.
 */
package com.dorviria.xeengine.xnative;

import com.dorviria.xeengine.XE3DEngine;
import com.dorviria.xeengine.bean.XEFaceInfo;

import java.util.List;

public final class XEFace {

    /**
     * Indices into the landmark array. INDEX_FACE_LEFT defaults to 0. The first 68 entries are x
     * values and the next 68 are y values, so a point's y sits at its index plus POINTS_LENGTH.
     */
    private static int INDEX_FACE_LEFT;
    private static int INDEX_FACE_RIGHT = 16;
    private static int INDEX_MOUSE_UP = 62;
    private static int INDEX_MOUSE_DOWN = 66;
    private static final int POINTS_LENGTH = 68;
    /**
     * True once the empty-face clear has been queued, so repeated empty lists do not queue it
     * again; sending faces resets it.
     */
    public static boolean hasFaceLost = false;
    private static final int STATE_OPEN = 1;
    private static final int STATE_CLOSE = 2;
    /**
     * Starts closed and keeps its value between calls.
     */
    private static int mouseOpenState = STATE_CLOSE;


    public static void setFaceInfo(final List<XEFaceInfo> faceInfoList) {

        // While the engine is stopped, nothing is queued and hasFaceLost keeps its value.
        if (!XE3DEngine.getInstance().isRunning()) {
            return;
        }

        if (faceInfoList == null || faceInfoList.isEmpty()) {
            if (!hasFaceLost) {
                hasFaceLost = true;
                XE3DEngine.getInstance().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        nativeSetFaces(null);
                    }
                });
            }
            return;
        }

        int faceSize = faceInfoList.size();
        // Handles are built on the calling thread, and the array is captured by the queued
        // Runnable and applied on the render thread.
        final long[] faces = new long[faceSize];

        for (int i = 0; i < faceSize; i++) {
            XEFaceInfo faceInfo = faceInfoList.get(i);
            long face = 0;
            // Each builder call returns the handle used by the next, so the result of every step
            // must be kept.
            face = nativeSetType(faceInfo.meType);
            face = nativeSetTrackId(face, faceInfo.trackId);
            face = nativeSetEuler(face, faceInfo.pitch, faceInfo.yaw, faceInfo.roll);
            float[] faceBounds = faceInfo.faceBounds;
            // Four values are needed for x, y, width and height.
            if (faceBounds != null && faceBounds.length >= 4) {
                face = nativeBounds(face, faceBounds[0], faceBounds[1], faceBounds[2], faceBounds[3]);
            }
            if (faceInfo.landmarks96 != null && faceInfo.landmarks96.length > 0) {
                face = nativeLandMarks(face, faceInfo.landmarks96);
            }
            // Expression is always set, with no presence check, unlike the array fields.
            face = nativEexpression(face, faceInfo.expression);
            // Camera and rotation matrices need 9 values (3x3), projection and model-view matrices
            // need 16, and facerig states need 36.
            if (faceInfo.cameraMatrix != null && faceInfo.cameraMatrix.length >= 9) {
                face = nativeCameraMatrix(face, faceInfo.cameraMatrix);
            }
            if (faceInfo.rotationMatrix != null && faceInfo.rotationMatrix.length >= 9) {
                face = nativeRotationMatrix(face, faceInfo.rotationMatrix);
            }
            float[] vectors = faceInfo.rotationVector;
            // Only null is checked here; the first three entries are read as x, y and z.
            if (vectors != null) {
                face = nativeRotationVector(face, vectors[0], vectors[1], vectors[2]);
            }
            float[] translationVector = faceInfo.translationVector;
            if (translationVector != null) {
                face = nativeTranslationVector(face, translationVector[0], translationVector[1], translationVector[2]);
            }

            if (faceInfo.projectionMatrix != null && faceInfo.projectionMatrix.length >= 16) {
                face = nativeProjectionMatrix(face, faceInfo.projectionMatrix);
            }
            if (faceInfo.modelViewMatrix != null && faceInfo.modelViewMatrix.length >= 16) {
                face = nativeModelViewMatrix(face, faceInfo.modelViewMatrix);
            }

            if (faceInfo.facerigStates != null && faceInfo.facerigStates.length >= 36) {
                face = nativeFacerigStates(face, faceInfo.facerigStates);
            }

            faces[i] = face;
        }

        // Cleared so that the next empty list queues a clear again.
        hasFaceLost = false;
        XE3DEngine.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeSetFaces(faces);
            }
        });
    }

    /**
     * A null array returns the current state unchanged.
     */
    private static int updateMouseState(float[] points) {
        if (points == null) {
            return mouseOpenState;
        }
        float facerx1 = points[INDEX_FACE_LEFT];
        float facery1 = points[INDEX_FACE_LEFT + POINTS_LENGTH];
        float facerx2 = points[INDEX_FACE_RIGHT];
        float facery2 = points[INDEX_FACE_RIGHT + POINTS_LENGTH];
        float facerx3 = points[INDEX_MOUSE_DOWN];
        float facery3 = points[INDEX_MOUSE_DOWN + POINTS_LENGTH];
        float facerx4 = points[INDEX_MOUSE_UP];
        float facery4 = points[INDEX_MOUSE_UP + POINTS_LENGTH];

        // Width is the distance between points 0 and 16, and height the distance between points 62
        // and 66.
        float mouseWidth = (float) Math.hypot(facerx1 - facerx2, facery1 - facery2);
        float mouseHeight = (float) Math.hypot(facerx4 - facerx3, facery4 - facery3);

        // Hysteresis: with width 140 the state opens when height is above 14 and closes when
        // height is below 10, and heights from 10 to 14 keep the current state.
        if (mouseOpenState == STATE_OPEN) {
            if (mouseHeight < (mouseWidth * 1.0f / 14.0)) {
                mouseOpenState = STATE_CLOSE;
            }
        } else {
            if (mouseHeight > (mouseWidth * 1.0f / 10)) {
                mouseOpenState = STATE_OPEN;
            } else {
                mouseOpenState = STATE_CLOSE;
            }
        }

        return mouseOpenState;
    }

    private static native void nativeSetFaces(long[] faces);

    private static native long nativeSetType(int type);

    private static native long nativeSetTrackId(long faceInfo, int trackId);

    private static native long nativeSetEuler(long faceInfo, float pitch, float yaw, float roll);

    private static native long nativeBounds(long faceInfo, float x, float y, float width, float height);

    private static native long nativeLandMarks(long faceInfo, float[] faceLandMarks);

    private static native long nativEexpression(long faceInfo, int mouth);

    private static native long nativeFacerigStates(long faceInfo, float[] state);

    private static native long nativeRotationMatrix(long faceInfo, float[] rotationMatrix);

    private static native long nativeCameraMatrix(long faceInfo, float[] cameraMatrix);

    private static native long nativeRotationVector(long faceInfo, float x, float y, float z);

    private static native long nativeTranslationVector(long faceInfo, float x, float y, float z);

    private static native long nativeProjectionMatrix(long faceInfo, float[] projectionMatrix);

    private static native long nativeModelViewMatrix(long faceInfo, float[] modelViewMatrix);

}
