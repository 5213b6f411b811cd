package com.dorviria.xeengine.bean;

/**
 * One tracked face as XEFace hands it to the engine: type, track id, Euler angles, bounds,
 * landmarks, mouth expression and the optional camera matrices.
 */
public class XEFaceInfo {
    public int meType;
    public int trackId;
    public float pitch;
    public float yaw;
    public float roll;
    public float[] faceBounds;
    public float[] landmarks96;
    public int expression;
    public float[] cameraMatrix;
    public float[] rotationMatrix;
    public float[] rotationVector;
    public float[] translationVector;
    public float[] projectionMatrix;
    public float[] modelViewMatrix;
    public float[] facerigStates;
}
