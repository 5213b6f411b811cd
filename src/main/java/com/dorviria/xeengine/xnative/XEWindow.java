/*
 * Turns Android touch events into arrays of pointer ids and coordinates, scaled to the native
 * window's size, and queues them on the engine so the native begin, move and end handlers run
 * there. Scale comes either from multipliers the caller fixes or from comparing the touch view's
 * size with the native window size. The arrays are filled on the calling thread and captured by
 * the queued runnable, which reads them when it runs. The class also offers native window queries
 * and direct touch calls that skip both queuing and scaling.
 */
package com.dorviria.xeengine.xnative;

import android.view.MotionEvent;
import android.view.View;

import com.dorviria.xeengine.XE3DEngine;

public final class XEWindow {
    public void handleTouchEvent(MotionEvent event, View view) {
        handleTouchEvent(event, view, null);
    }

    public void handleTouchEvent(MotionEvent event, float x, float y) {
        handleTouchEvent(event, null, new ScaleCoefficient(x, y));
    }

    /**
     * If view and scaleCoefficient are both null, nothing fills the arrays, so zeros are still
     * queued.
     */
    private void handleTouchEvent(final MotionEvent event, final View view, final ScaleCoefficient scaleCoefficient) {
        XE3DEngine engine = XE3DEngine.getInstance();
        int action = event.getActionMasked();
        final int numberPointer;
        // Pointer down and up concern only the pointer at the action index, so one slot is enough;
        // other actions carry every pointer, so a three-finger move gives 3.
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            numberPointer = 1;
        } else {
            numberPointer = event.getPointerCount();
        }
        // Each event gets its own arrays, because the runnable built below reads them later on the
        // engine's queue.
        final int[] ids = new int[numberPointer];
        final float[] xs = new float[numberPointer];
        final float[] ys = new float[numberPointer];
        // Masked actions not listed here, such as hover or outside, queue nothing.
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (scaleCoefficient != null) {
                    convertAllTouchPointToArray(scaleCoefficient, event, numberPointer, ids, xs, ys);
                } else if (view != null) {
                    convertAllTouchPointToArray(view, event, numberPointer, ids, xs, ys);
                }
                engine.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        nativeHandleTouchesBegin(numberPointer, ids, xs, ys);
                    }
                });
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (scaleCoefficient != null) {
                    convertAllTouchPointToArray(scaleCoefficient, event, numberPointer, ids, xs, ys);
                } else if (view != null) {
                    convertAllTouchPointToArray(view, event, numberPointer, ids, xs, ys);
                }
                engine.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        nativeHandleTouchesMove(numberPointer, ids, xs, ys);
                    }
                });
                break;
            }
            // A cancel goes to the native end handler, not to nativeHandleTouchesCancel.
            case MotionEvent.ACTION_CANCEL: {
                if (scaleCoefficient != null) {
                    convertAllTouchPointToArray(scaleCoefficient, event, numberPointer, ids, xs, ys);
                } else if (view != null) {
                    convertAllTouchPointToArray(view, event, numberPointer, ids, xs, ys);
                }
                engine.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        nativeHandleTouchesEnd(numberPointer, ids, xs, ys);
                    }
                });
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (scaleCoefficient != null) {
                    convertAllTouchPointToArray(scaleCoefficient, event, numberPointer, ids, xs, ys);
                } else if (view != null) {
                    convertAllTouchPointToArray(view, event, numberPointer, ids, xs, ys);
                }
                engine.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        nativeHandleTouchesEnd(numberPointer, ids, xs, ys);
                    }
                });
                break;
            }
            // Only the newly pressed pointer is reported as beginning; pointers already down keep
            // going through later moves.
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (scaleCoefficient != null) {
                    convertOneTouchPointToArray(scaleCoefficient, event, ids, xs, ys);
                } else if (view != null) {
                    convertOneTouchPointToArray(view, event, ids, xs, ys);
                }
                engine.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        nativeHandleTouchesBegin(numberPointer, ids, xs, ys);
                    }
                });
                break;
            }
            // Only the lifted pointer is reported as ended; the pointers still down stay active.
            case MotionEvent.ACTION_POINTER_UP: {
                if (scaleCoefficient != null) {
                    convertOneTouchPointToArray(scaleCoefficient, event, ids, xs, ys);
                } else if (view != null) {
                    convertOneTouchPointToArray(view, event, ids, xs, ys);
                }
                engine.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        nativeHandleTouchesEnd(numberPointer, ids, xs, ys);
                    }
                });
                break;
            }
        }
    }

    /**
     * Derives the scale from the view on every call, then writes the pointer at the action index
     * into slot 0.
     */
    private void convertOneTouchPointToArray(View view, MotionEvent event, int[] ids, float[] xs, float[] ys) {
        ScaleCoefficient scaleCoefficient = scaleWithTouchView(view);
        int index = event.getActionIndex();
        ids[0] = event.getPointerId(index);
        xs[0] = event.getX(index) * scaleCoefficient.x;
        ys[0] = event.getY(index) * scaleCoefficient.y;
    }

    private void convertOneTouchPointToArray(ScaleCoefficient scaleCoefficient, MotionEvent event, int[] ids, float[] xs, float[] ys) {
        int index = event.getActionIndex();
        ids[0] = event.getPointerId(index);
        xs[0] = event.getX(index) * scaleCoefficient.x;
        ys[0] = event.getY(index) * scaleCoefficient.y;
    }

    /**
     * Slot i takes pointer index i; ids carry each pointer's identity, because indexes shift as
     * pointers lift.
     */
    private void convertAllTouchPointToArray(View view, MotionEvent event, int numberPointer, int[] ids, float[] xs, float[] ys) {
        ScaleCoefficient scaleCoefficient = scaleWithTouchView(view);
        for (int i = 0; i < numberPointer; i++) {
            ids[i] = event.getPointerId(i);
            xs[i] = event.getX(i) * scaleCoefficient.x;
            ys[i] = event.getY(i) * scaleCoefficient.y;
        }
    }

    private void convertAllTouchPointToArray(ScaleCoefficient scaleCoefficient, MotionEvent event, int numberPointer, int[] ids, float[] xs, float[] ys) {
        for (int i = 0; i < numberPointer; i++) {
            ids[i] = event.getPointerId(i);
            xs[i] = event.getX(i) * scaleCoefficient.x;
            ys[i] = event.getY(i) * scaleCoefficient.y;
        }
    }

    /**
     * With a native window of 1080x1920 and a view of 540x960, both factors become 2.0, so a touch
     * at (100, 200) is sent as (200, 400); matching sizes leave both at 1.
     */
    private ScaleCoefficient scaleWithTouchView(View view) {
        int windowWidth = getWidth();
        int windowHeight = getHeight();
        int touchAreaHeight = view.getHeight();
        int touchAreaWidth = view.getWidth();
        ScaleCoefficient scaleCoefficient = new ScaleCoefficient(1,1);
        if (windowHeight != touchAreaHeight
                || windowWidth != touchAreaWidth) {
            scaleCoefficient.x = windowWidth / (float)touchAreaWidth;
            scaleCoefficient.y = windowHeight / (float)touchAreaHeight;
        }
        return scaleCoefficient;
    }

    /**
     * Mutable pair of x and y multipliers shared by both conversion paths.
     */
    private class ScaleCoefficient {
        private float x;
        private float y;

        ScaleCoefficient(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Window size is read from native code, so each view-based conversion queries it afresh.
     */
    public int getWidth() {
        return nativeGetWidth();
    }

    public int getHeight() {
        return nativeGetHeight();
    }

    public boolean isFullScreen() {
        return nativeIsFullScreen();
    }

    public int getMouseX() {
        return nativeGetMouseX();
    }

    public int getMouseY() {
        return nativeGetMouseY();
    }

    public float getScaleX() {
        return nativeGetScaleX();
    }

    public float getScaleY() {
        return nativeGetScaleY();
    }

    public boolean handleTouchHitTest(float x, float y) {
        return nativeHandleToucheHitTest(x, y);
    }

    /**
     * These handlers call native code directly on the caller's thread, with no engine queue and no
     * scaling, so coordinates must already be in window units.
     */
    public void handleTouchesBegin(int num, int[] ids, float[] xs, float[] ys) {
        nativeHandleTouchesBegin(num, ids, xs, ys);
    }

    public void handleTouchesMove(int num, int[] ids, float[] xs, float[] ys) {
        nativeHandleTouchesMove(num, ids, xs, ys);
    }

    public void handleTouchesEnd(int num, int[] ids, float[] xs, float[] ys) {
        nativeHandleTouchesEnd(num, ids, xs, ys);
    }

    /**
     * The one route to the native cancel handler; handleTouchEvent never reaches it.
     */
    public void handleTouchesCancel(int num, int[] ids, float[] xs, float[] ys) {
        nativeHandleTouchesCancel(num, ids, xs, ys);
    }

    private native int nativeGetWidth();
    private native int nativeGetHeight();
    private native boolean nativeIsFullScreen();
    private native int nativeGetMouseX();
    private native int nativeGetMouseY();
    private native float nativeGetScaleX();
    private native float nativeGetScaleY();
    private native boolean nativeHandleToucheHitTest(float x, float y);
    private native void nativeHandleTouchesBegin(int num, int[] ids, float[] xs, float[] ys);
    private native void nativeHandleTouchesMove(int num, int[] ids, float[] xs, float[] ys);
    private native void nativeHandleTouchesEnd(int num, int[] ids, float[] xs, float[] ys);
    private native void nativeHandleTouchesCancel(int num, int[] ids, float[] xs, float[] ys);
}
