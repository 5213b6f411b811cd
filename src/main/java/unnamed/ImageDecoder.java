/*
 * Decodes image files on a background thread named "imgDec", going through the item list in a
 * cycle. The thread decodes one item, appends it to decodedQueue, then waits on lock until
 * takeDecoded, setItems, reset or stop wakes it. Normally one result is ready ahead of the
 * consumer. decodeAt bypasses the thread and decodes on the caller's thread. stop ends the loop
 * after the thread next wakes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.galravan.mdlog.MDLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ImageDecoder {
    List<DecodeItem> pendingItems;
    LinkedList<DecodeItem> decodedQueue = new LinkedList<>();
    /**
     * Started in the constructor, so each instance owns a running thread until stop is called.
     */
    private Thread decodeThread = new Thread(new Runnable() {
        @Override
        public void run() {
            decodeLoop();
        }
    }, "imgDec");
    private boolean stopped = false;
    private Object lock = new Object();
    private int currentIndex = 0;

    public ImageDecoder() {
        pendingItems = new ArrayList<>();
        decodeThread.start();
    }

    public DecodeItem takeDecoded() {
        synchronized (lock) {
            if (pendingItems.size() > 0) {
                // Wakes the decoder before taking, so after this item is taken the next one is
                // decoded while the caller renders.
                lock.notifyAll();
                if (decodedQueue.size() <= 0) {
                    try {
                        // lock.wait releases the lock, letting the decoder finish; after 200 ms
                        // with nothing ready, null is returned instead of blocking.
                        lock.wait(200);
                    } catch (InterruptedException e) {
                        MDLog.printErrStackTrace(MediaConstants.LOG_TAG, e);
                    }
                }
                if (decodedQueue.size() > 0) {
                    return decodedQueue.pollFirst();
                } else {
                    return null;
                }
            }

            return null;
        }

    }

    /**
     * Decodes on the caller's thread under this object's monitor, not under lock. The result
     * carries the index passed in.
     */
    public synchronized DecodeItem decodeAt(int index) {
        if (pendingItems != null && pendingItems.size() > 0 && index < pendingItems.size()) {
            return decodeItem(pendingItems.get(index), index);
        }
        return null;
    }


    public void setItems(List<DecodeItem> items) {
        if (items == null) {
            return;
        }
        synchronized (lock) {
            // Items are copied into the existing list and the cycle restarts at 0; an empty list
            // here clears the jobs and leaves the decoder waiting.
            pendingItems.clear();
            for (DecodeItem item : items) {
                pendingItems.add(item);
            }
            currentIndex = 0;
            if (pendingItems != null && items.size() > 0) {
                lock.notifyAll();
            }
        }

    }

    public void stop() {
        // Set before taking the lock so the woken decoder sees it and leaves its loop instead of
        // decoding again.
        stopped = true;
        synchronized (lock) {
            lock.notifyAll();
            if (decodedQueue != null) {
                decodedQueue.clear();
            }
        }
    }

    public void reset() {
        synchronized (lock) {
            if (pendingItems != null) {
                // Discards a result decoded ahead; the notify then makes the decoder start again
                // from item 0.
                decodedQueue.clear();
            }
            currentIndex = 0;
            lock.notifyAll();
        }

    }

    private DecodeItem decodeItem(DecodeItem item) {
        // Uses currentIndex before the loop advances it, so a result's index is the position of
        // the item it came from.
        return decodeItem(item, currentIndex);
    }

    private DecodeItem decodeItem(DecodeItem item, int index) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize comes from the item; for example, 4 decodes a 4000x3000 file as about
        // 1000x750.
        options.inSampleSize = item.getSampleSize();
        options.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(item.getPath(), options);
        if (bmp != null) {
            if (item.getRotation() != 0) {
                Matrix m = new Matrix();
                m.postRotate(item.getRotation());
                // Rotation makes a new, filtered bitmap of the same source region; the unrotated
                // one is dropped.
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
            }
            return new DecodeItem(index, bmp);
        }

        return null;
    }


    private void decodeLoop() {
        int failed = 0;
        while (!stopped) {
            if (pendingItems != null && pendingItems.size() > 0) {
                try {
                    synchronized (lock) {
                        if (pendingItems.size() <= 0) {
                            continue;
                        }
                        // Decoding runs while lock is held, so takeDecoded, setItems and reset
                        // block until this file is finished.
                        DecodeItem ret = decodeItem(pendingItems.get(currentIndex));
                        if (ret != null) {
                            failed = 0;
                            decodedQueue.addLast(ret);
                            lock.notifyAll();
                            //wait for it be taken
                            currentIndex = (currentIndex + 1) % pendingItems.size();
                            lock.wait();
                        } else {
                            MDLog.e(MediaConstants.LOG_TAG, "Decoder iamge [" + pendingItems.get(currentIndex) + "] failed !");
                            // A failed item is skipped and the loop moves on without waiting,
                            // unless every item has failed since the last success.
                            currentIndex = (currentIndex + 1) % pendingItems.size();
                            if (++failed >= pendingItems.size()) {
                                failed = 0;
                                lock.wait();
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    MDLog.e(MediaConstants.LOG_TAG, "Decoder image [" + pendingItems.get(currentIndex) + "] may be error !", e);
                }
            } else {
                try {
                    synchronized (lock) {
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
