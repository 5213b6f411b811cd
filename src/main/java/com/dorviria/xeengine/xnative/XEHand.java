/*
 * Passes hand-tracking results to native code on the render thread by queuing nativeSetHands
 * events through XE3DEngine. Nothing is queued while the engine is stopped.
 */
package com.dorviria.xeengine.xnative;

import com.dorviria.xeengine.XE3DEngine;
import com.dorviria.xeengine.bean.XEHandInfo;

import java.util.ArrayList;

public final class XEHand {

    /**
     * Written only inside queued tasks. It becomes true after a null was applied and false after a
     * list was applied.
     */
    static boolean handSetNullInfo = false;

    public static void setHandInfos(final ArrayList<XEHandInfo> infos) {

        if (!XE3DEngine.getInstance().isRunning()) {
            return;
        }

        // A null list always queues a clear. An empty list queues a clear only if none was
        // applied; once handSetNullInfo is true, an empty list goes to the else branch and is
        // passed on as is.
        if (infos == null || (infos.isEmpty() && !handSetNullInfo)) {
            XE3DEngine.getInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeSetHands(null);
                    handSetNullInfo = true;
                }
            });
        } else {
            XE3DEngine.getInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    handSetNullInfo = false;
                    nativeSetHands(infos);
                }
            }
            );
        }
    }

    private static native void nativeSetHands(ArrayList<XEHandInfo> infos);

}
