/*
 * Wires two bitmap sources into the two texture slots of a FieldTransferSimpleFilter and routes
 * that filter's output back into the group. It registers the sources as entry filters and the
 * blend filter as the exit. Unlike the fuller field-transfer group, it sets no background colour
 * and exposes only the image pair and the frame rate.
 */
package unnamed;

import android.graphics.Bitmap;

public class FieldTransferSimpleGroup extends FilterGroupBase implements FieldTransferTarget {

    private BitmapSourceFilter firstInput, secondInput;
    private FieldTransferSimpleFilter blendFilter;

    public FieldTransferSimpleGroup() {
        firstInput = new BitmapSourceFilter();
        secondInput = new BitmapSourceFilter();

        blendFilter = new FieldTransferSimpleFilter();
        firstInput.addTarget(blendFilter);
        secondInput.addTarget(blendFilter);

        // prev always goes to slot 0 and next to slot 1; swapping the registrations would reverse
        // the pair.
        blendFilter.registerFilterLocation(firstInput, 0);
        blendFilter.registerFilterLocation(secondInput, 1);

        blendFilter.addTarget(this);

        registerInitialFilter(firstInput);
        registerInitialFilter(secondInput);
        registerTerminalFilter(blendFilter);

        blendFilter.setRestart(true);
    }

    @Override
    public void setTransferFieldImage(Bitmap prev, Bitmap next) {
        if (firstInput != null && secondInput != null && blendFilter != null) {
            // Both bitmaps are set before restart is raised, so the restart applies to the new
            // pair.
            firstInput.setBitmap(prev);
            secondInput.setBitmap(next);
            blendFilter.setRestart(true);
        }
    }

    @Override
    public void setFrameRate(int rate) {
        if (blendFilter != null) {
            blendFilter.setFrameRate(rate);
        }
    }
}
