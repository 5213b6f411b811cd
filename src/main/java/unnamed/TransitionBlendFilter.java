/*
 * Animates a blend between two still images. The first image passes through a curve filter and
 * then a lookup-table filter into slot 0 of TransitionMixFilter. The second image goes into slot 1
 * directly. setInputs loads the pair and starts a transition, setTimeStamp stores the clock, and
 * each newTextureReady turns the elapsed time into progress and mixture values before passing the
 * frame on. loadLookup decodes a lookup image from a folder, and the next frame hands it to the
 * lookup filter.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class TransitionBlendFilter extends FilterGroupBase implements TimeStampReceiver {

    private boolean transitioning = false;
    private long startTime = -1, currentTime = -1;
    private float progress = 0f;
    private float mixture = 0f;
    private final float fadeDuration = 600f;
    private final float fadeRatio = 0.333f;
    private boolean firstFrame = true;

    private BitmapSourceFilter firstInput, secondInput;
    private TransitionMixFilter blendFilter;
    private LookupTableFilter lookupFilter;
    private CurveFilter curveFilter;

    public TransitionBlendFilter() {
        super();
        firstInput = new BitmapSourceFilter();
        secondInput = new BitmapSourceFilter();

        blendFilter = new TransitionMixFilter();
        lookupFilter = new LookupTableFilter();
        curveFilter = new CurveFilter();

        firstInput.addTarget(curveFilter);
        curveFilter.addTarget(lookupFilter);
        lookupFilter.addTarget(blendFilter);

        secondInput.addTarget(blendFilter);

        blendFilter.registerFilterLocation(lookupFilter, 0);
        blendFilter.registerFilterLocation(secondInput, 1);

        blendFilter.addTarget(this);
        // 0.2 is the starting mixture, the same floor newTextureReady uses during the first 200
        // time units.
        blendFilter.setMixture(0.2f);
        curveFilter.setStrength(0.9259259f);

        registerInitialFilter(firstInput);
        registerInitialFilter(secondInput);
        registerTerminalFilter(blendFilter);
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        // The bitmap is set to null after recycling, so newTextureReady cannot hand a recycled
        // bitmap to the lookup filter.
        if (lookupBitmap != null && !lookupBitmap.isRecycled()) {
            lookupBitmap.recycle();
            lookupBitmap = null;
        }
    }

    @Override
    public synchronized void newTextureReady(int texture, TextOutput output, boolean newData) {
        // the lookup table is handed to the filter once, on the first frame after loading
        if (lookupBitmap != null && firstFrame) {
            lookupFilter.setLookupBitmap(lookupBitmap);
            lookupFilter.setIntensity(1f);
            firstFrame = false;
        }
        // A startTime of -1 means a transition was just started; the first frame afterwards
        // anchors the clock at the latest timestamp.
        if (startTime == -1) {
            startTime = currentTime;
        }
        if (transitioning) {
            // Elapsed time is in the units passed to setTimeStamp. For example, a diff of 800
            // gives progress 800/1500 ≈ 0.53 and mixture 600/1500 + 0.2 = 0.6. A diff of 1700
            // gives progress 1 and mixture 1.2, which is capped to 1.
            long diff = currentTime - startTime;
            if (diff < 1500)
                progress = (float) diff / 1500.0f;
            else
                progress = 1.0f;

            if (diff < 200) {
                mixture = 0.2f;
            } else {
                mixture = (diff - 200) / 1500.0f + 0.2f;
            }
            if (mixture > 1.0f)
                mixture = 1.0f;
            blendFilter.setProgress(progress);
            blendFilter.setMixture(mixture);
            Log.e("render", "mixture = " + mixture);
        }
        super.newTextureReady(texture, output, newData);
    }

    public void setInputs(Bitmap prev, Bitmap next) {
        if (null != firstInput && null != secondInput) {
            firstInput.setBitmap(prev);
            secondInput.setBitmap(next);
        }
        startTransition();
    }

    synchronized private void startTransition() {
        // Clearing startTime makes the next frame restart the clock. The method leaves progress at
        // 0 and mixture at 0.2, the values newTextureReady produces for a diff under 200.
        startTime = -1;
        transitioning = true;
        blendFilter.setProgress(progress);
        blendFilter.setMixture(0.2f);
        blendFilter.setProgress(0.0f);
    }

    @Override
    public void setTimeStamp(long nanoSeconds) {
        currentTime = nanoSeconds;
    }

    private Bitmap lookupBitmap;

    private boolean fileExists(String path) {
        // TextUtils.isEmpty treats both null and "" as empty, so neither reaches File.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }

    private String lookupPath;

    public synchronized void loadLookup(String folderPath) {
        // The file name is fixed inside the given folder. If the file is missing, any earlier
        // lookup bitmap is kept. If decoding fails, BitmapFactory returns null and newTextureReady
        // skips the hand-over.
        lookupPath = folderPath + "/lookup3.jpg";
        if (fileExists(lookupPath)) {
            lookupBitmap = BitmapFactory.decodeFile(lookupPath);
            firstFrame = true;
        }
    }
}
