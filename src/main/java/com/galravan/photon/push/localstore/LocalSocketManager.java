/*
 * Runs a LocalSocketThread, handing it this manager and remembering the requested name in
 * socketName. start quits and joins any current worker before launching a new one, while stop only
 * quits it without waiting.
 */
package com.galravan.photon.push.localstore;

import com.galravan.mdlog.MDLog;

public final class LocalSocketManager {

    private LocalSocketThread worker;

    String socketName;

    public final void stop() {
        if (worker != null) {
            worker.quit();
            // Cleared without join, so the old thread may still be running when stop returns.
            worker = null;
        }
    }

    public final void start(String name) {
        // stop the previous worker and wait for it before starting a new one
        if (worker != null) {
            worker.quit();
            try {
                worker.join();
            } catch (InterruptedException e) {
                MDLog.printErrStackTrace("MoPush-Channel", e);
            }
        }

        // Assigned only after the previous worker has finished.
        this.socketName = name;

        worker = new LocalSocketThread(this, "Push:LocalSocket");
        worker.start();
    }


}
