package com.dorviria.xeengine.xnative;

import com.dorviria.xeengine.XE3DEngine;

/**
 * Every setter here hands its native call to the engine with queueEvent and returns before that
 * call runs. Only getActorLocationFrame calls native code directly on the caller's thread.
 */
public final class XESceneFilterManager {

    /**
     * Load the scene with the given id
     *
     * @param scenePath       String: Path name of scene resource
     * @param sceneID         Id to load the scene under
     */
    public void loadSceneWithId(final String scenePath, final String sceneID) {
        // The path and id are captured as final. They are read only when the engine runs the
        // queued event.
        XE3DEngine.getInstance().queueEvent(new Runnable() {
            public void run() {
                nativeLoadSceneWithId(scenePath, sceneID);
            }
        });
    }

    /**
     * Rotate camera
     *
     * @param active front-camera : true or back-camera : false
     */
    public void setFrontCamera(final boolean active) {
        XE3DEngine.getInstance().queueEvent(new Runnable() {
            public void run() {
                nativeRotateCamera(active);
            }
        });
    }

    /**
     * Set the is recording state
     *
     * @param isBeginRecord begin Record:true or false
     */
    public void setBeginRecord(final boolean isBeginRecord) {
        XE3DEngine.getInstance().queueEvent(new Runnable() {
            public void run() {
                nativeEnabledRecoreding(isBeginRecord);
            }
        });
    }

    /**
     * Unload the loaded scene ID.
     *
     * @param sceneId Id of the scene whose resources are unloaded.
     */
    public void unloadScene(final String sceneId) {
        XE3DEngine.getInstance().queueEvent(new Runnable() {
            public void run() {
                nativeUnloadScene(sceneId);
            }
        });
    }

    /**
     * UI Update relative position active operation function.
     * Ignored unless rFrame holds at least 4 values.
     *
     * @param rFrame    2D image frame
     * @param sceneId   Specify the scene Id.
     */
    public void updateRelationLocation(final float[] rFrame, final String sceneId) {
        // The length check runs on the caller's thread, before queuing. A null frame or one with
        // fewer than 4 values never reaches native code.
        if (rFrame == null || rFrame.length < 4) {
            return;
        }
        XE3DEngine.getInstance().queueEvent(new Runnable() {
            public void run() {
                // The queued event holds the caller's array itself, not a copy. Writes to it
                // before the event runs are seen by the native call.
                nativeUpdateRelationLocationFrame(rFrame, sceneId);
            }
        });
    }

    /**
     * UI Update relative position active operation function with trackid.
     * Ignored unless rFrame holds at least 4 values.
     *
     * @param trackid    trackid of actor
     * @param rFrame     2D image frame
     * @param sceneId   Specify the scene Id.
     */
    public void updateRelationLocationWithTrackId(final int trackid, final float[] rFrame, final String sceneId) {
        // Same guard as updateRelationLocation: a null frame or one with fewer than 4 values is
        // dropped silently.
        if (rFrame == null || rFrame.length < 4) {
            return;
        }
        XE3DEngine.getInstance().queueEvent(new Runnable() {
            public void run() {
                nativeUpdateRelationLocationFrameWithTrackId(trackid, rFrame, sceneId);
            }
        });
    }

    /**
     * Advance the scene's timeline and frame sequence
     *
     * @param localTimeInSecond    set local time
     * @param divideFrame          set divide frame
     * @param sceneId              Specify the scene Id.
     */
    public void tickTimeLineAndFrameSequence(final float localTimeInSecond, final int divideFrame, final String sceneId) {
        XE3DEngine.getInstance().queueEvent(new Runnable() {
            public void run() {
                nativeTickTimeLineAndFrameSequence(localTimeInSecond, divideFrame, sceneId);
            }
        });
    }

    /**
     * To obtain a dynamic effects of 2D image frames
     *
     * @param effectId the effect obtained
     * @return  2D image frame
     */
    public float[] getActorLocationFrame(final String effectId) {
        // This is not queued. It can run before updates queued earlier have been applied, so the
        // frame may not reflect them yet.
        return nativeGetActorLocationFrame(effectId);
    }

    private native void nativeLoadSceneWithId(final String scenePath, final String sceneID);
    private native void nativeRotateCamera(boolean front);
    private native void nativeEnabledRecoreding(boolean enabled);
    private native void nativeUnloadScene(final String sceneId);
    private native void nativeUpdateRelationLocationFrame(final float[] rFrame, final String sceneId);
    private native void nativeUpdateRelationLocationFrameWithTrackId(int trackid, final float[] rFrame, final String sceneId);
    private native void nativeTickTimeLineAndFrameSequence(final float localTimeInSecond, final int divideFrame, final String sceneId);
    private native float[] nativeGetActorLocationFrame(final String effectId);
}
