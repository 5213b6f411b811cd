/*
 * Decodes QR codes from either an in-memory Bitmap or an image file path on a background executor
 * and reports the outcome to a QrDecodeCallback. Callers set a source and a callback, then call
 * restart, which bumps a generation counter and submits decodeFrame through RxJava. Outcomes come
 * back to notifyResult or notifyError, which drop any outcome whose generation is no longer
 * current. A first failure triggers one more attempt with -1 dimensions before onError is called,
 * and release disposes any pending work.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.galravan.mdlog.MDLog;
import com.google.zxing.Result;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class QrCodeDecoder {

    /**
     * Target width and height in pixels handed to the scaling helpers on the first attempt after
     * each restart.
     */
    private final static int MAX_SIZE = 480;

    private Bitmap bitmap;
    private String text;
    /**
     * Bumped by restart; each submitted decode captures the value current at submission, so
     * outcomes from an earlier restart are ignored.
     */
    private int generation;
    /**
     * Failures seen since the last restart; while it is 0 the single retry in notifyError is still
     * available.
     */
    private int errorCount;
    private QrDecodeCallback callback;
    private Disposable disposable;

    /**
     * Setting a bitmap clears the path and setImagePath clears the bitmap, so decodeFrame normally
     * sees only one source; both setters are synchronized to pair with the snapshot taken there.
     */
    public synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.text = "";
    }

    public synchronized void setImagePath(String path) {
        this.bitmap = null;
        this.text = path;
    }

    public void setCallback(QrDecodeCallback callback) {
        this.callback = callback;
    }

    /**
     * Resets the retry budget and starts a new generation, so a decode still in flight is disposed
     * and, if it still delivers, discarded.
     */
    public void restart() {
        errorCount = 0;
        submitDecode(++generation, MAX_SIZE, MAX_SIZE);
    }

    private void submitDecode(final int generation, final int width, final int height) {
        // Disposing the previous subscription keeps its observer from delivering once a newer
        // decode replaces it.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Runs decodeFrame on the shared executor, and observeOn with delayError true hands
        // outcomes to the scheduler from getMainThread(). A null returned by decodeFrame is
        // rejected by RxJava 2 and arrives in onError, not onNext.
        disposable = Observable.fromCallable(new Callable<Result[]>() {
            @Override
            public Result[] call() throws Exception {
                return decode();
            }

            public Result[] decode() throws Exception {
                return decodeFrame(width, height);
            }
        }).subscribeOn(Schedulers.from(AppComponent.getInstance().getExecutor()))
                .observeOn(AppComponent.getInstance().getMainThread().getScheduler(), true)
                .subscribeWith(new DisposableObserver<Result[]>() {
                    @Override
                    public void onNext(Result[] results) {
                        handleResults(results);
                    }

                    public void handleResults(Result[] results) {
                        notifyResult(generation, results);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception or null result is reported with code 0, and notifyError
                        // may turn this into a retry instead.
                        notifyError(generation, 0, "Decode image failed");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private Result[] decodeFrame(int width, int height) {
        long decodeScaledStart = System.currentTimeMillis();
        Bitmap originalBitmap;
        String text;
        // Reads both fields together under the lock the setters use, so a concurrent setBitmap or
        // setImagePath cannot leave a mixed pair.
        synchronized (this) {
            originalBitmap = this.bitmap;
            text = this.text;
        }

        Bitmap desBitmap = null;

        // A live bitmap wins over the path; with neither, desBitmap stays null and the method
        // returns null.
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            desBitmap = QrDecodeHelper.scaleBitmap(originalBitmap, width, height);
        } else if (!TextUtils.isEmpty(text)) {
            desBitmap = QrDecodeHelper.loadScaledBitmap(text, width, height);
        }

        long getPixelStart = System.currentTimeMillis();
        MDLog.i("QrCode", "scale desBitmap use time:" + (getPixelStart - decodeScaledStart));
        int[] pixels = null;
        int sourceWidth = 0;
        int sourceHeight = 0;
        if (desBitmap != null && !desBitmap.isRecycled()) {
            sourceWidth = desBitmap.getWidth();
            sourceHeight = desBitmap.getHeight();
            pixels = new int[sourceWidth * sourceHeight];
            // Copies the pixels into an int array first, so the scaled bitmap can be recycled
            // before decodePixels runs.
            desBitmap.getPixels(pixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);

            // 如果当前bitmap不是原始的bitmap释放
            if (desBitmap != originalBitmap) {
                desBitmap.recycle();
            }

        }

        if (pixels == null || pixels.length == 0 || sourceWidth == 0 || sourceHeight == 0) {
            return null;
        }

        Result[] results = QrDecodeHelper.decodePixels(pixels, sourceWidth, sourceHeight);
        MDLog.i("QrCode", "decode bitmap use time:" + (System.currentTimeMillis() - getPixelStart));
        return results;
    }

    private void notifyResult(int generation, Result[] result) {
        // Outcomes from an older generation are dropped, for example one from generation 3 that
        // arrives after restart has moved the counter to 4.
        if (generation != this.generation) {
            return;
        }
        if (callback != null && result != null) {
            callback.onResult(result);
        } else {
            // A missing callback is treated like a failed decode and goes through the retry path.
            notifyError(generation, 0, "result is null");
        }
    }

    private void notifyError(int generation, int errorCode, String errorMessage) {
        if (generation != this.generation) {
            return;
        }

        // one retry without a size limit before reporting the error
        if (errorCount++ < 1) {
            // Reuses the same generation so the retry's outcome still passes the checks. Trace: on
            // the first error errorCount goes 0 to 1 and a retry is submitted; on the second, 1 <
            // 1 is false, so callback.onError is called.
            submitDecode(generation, -1, -1);
        } else if (callback != null) {
            callback.onError(errorCode, errorMessage);
        }
    }

    /**
     * After this no result or error reaches a callback, since the pending work is disposed and the
     * callback cleared.
     */
    public void release() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        if (callback != null) {
            callback = null;
        }

        if (bitmap != null) {
            bitmap = null;
        }
    }
}
