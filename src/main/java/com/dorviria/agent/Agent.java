/*
 * Runs a network speed check in native code and passes its results back as text. There is one
 * lazily created instance, and one lock guards start and stop. startNetSpeedCheck saves the
 * callback in a static field before it calls the native start. The native layer then calls the
 * static onNativeEvent with bytes, which are decoded, logged and passed to that callback.
 * stopNetSpeedCheck calls the native end only while the last start reported success.
 */
package com.dorviria.agent;

import android.text.TextUtils;
import android.util.Log;

/**
 * 网络测速模块
 */
public class Agent {

    private static Agent instance;

    /**
     * Set only when the native start returns a value above zero, so stop skips the native end
     * after a failed or missing start.
     */
    private boolean running = false;

    /**
     * Makes start and stop on this instance wait for each other.
     */
    private Object lock = new Object();

    public static synchronized Agent getInstance() {
        if (instance == null) {
            instance = new Agent();
        }
        return instance;
    }

    /**
     * native层回调
     */
    public static void onNativeEvent(Object object) {
        if (object == null) {
            return;
        }
        // The bytes are decoded with the platform default charset.
        String content = new String((byte[])object);
        Log.e("agent:postEventFromNative", "content=" + content);
        // The static callback comes from the most recent start; if it is null, the event is only
        // logged.
        if (listener != null) {
            listener.onContent(content);
        }
    }

    /**
     * 回调
     */
    public static AgentListener listener;

    /**
     * @param path     传给native层的测速参数
     * @param callback 回调
     * @return native返回值，大于0表示已启动
     */
    public int startNetSpeedCheck(String path, AgentListener callback) {
        // A null or empty path returns 0 and leaves both the native layer and the callback
        // unchanged.
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        synchronized (lock) {
            try {
                // Assigned before the native start so that events raised during that call can
                // reach the new callback.
                Agent.listener = callback;
                int start = nativeCheckoutNetSpeedStart(path);
                if (start > 0) {
                    running = true;
                } else {
                    running = false;
                }
                return start;
            } catch (Exception e) {

            } catch (Error e) {

            }
            return 0;
        }
    }

    public void stopNetSpeedCheck() {
        synchronized (lock) {
            try {
                if (running) {
                    // The flag is cleared before the native end, so it stays cleared even if that
                    // call throws.
                    running = false;
                    nativeCheckoutNetSpeedEnd();
                }
            } catch (Exception e) {

            } catch (Error e) {

            }
        }
    }

    private native int nativeCheckoutNetSpeedStart(String path);

    private native void nativeCheckoutNetSpeedEnd();
}
