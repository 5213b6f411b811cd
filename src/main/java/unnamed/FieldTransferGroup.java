/*
 * Renders a blend of two still images through one FieldTransferFilter. Two bitmap sources feed
 * that filter's texture slots, and its output is routed back into the group. The sources are
 * registered as the group's entry filters and the blend filter as its exit, so the base class
 * drives rendering through them. setTransferFieldImage swaps in a new image pair and raises the
 * restart flag again. The other setters pass colour, field-mode and offset values straight to the
 * blend filter.
 */
package unnamed;

import android.graphics.Bitmap;

public class FieldTransferGroup extends FilterGroupBase implements FieldTransferTarget {

    private BitmapSourceFilter firstInput, secondInput;
    private FieldTransferFilter blendFilter;

    public FieldTransferGroup() {
        firstInput = new BitmapSourceFilter();
        secondInput = new BitmapSourceFilter();

        blendFilter = new FieldTransferFilter();
        firstInput.addTarget(blendFilter);
        secondInput.addTarget(blendFilter);

        // Slot numbers fix which input is which: prev lands in slot 0 and next in slot 1, so
        // swapping these calls swaps the two images in the blend.
        blendFilter.registerFilterLocation(firstInput, 0);
        blendFilter.registerFilterLocation(secondInput, 1);

        // The blend output comes back into this group, so the group can pass the result on to its
        // own targets.
        blendFilter.addTarget(this);

        registerInitialFilter(firstInput);
        registerInitialFilter(secondInput);
        registerTerminalFilter(blendFilter);

        // Restart is raised here and again on every new image pair; the background is opaque white
        // (RGBA 1, 1, 1, 1).
        blendFilter.setRestart(true);
        blendFilter.setBackgroundColour(1.0f,1.0f,1.0f,1.0f);
    }

    @Override
    public void setTransferFieldImage(Bitmap prev, Bitmap next) {
        if (firstInput != null && secondInput != null && blendFilter != null) {
            // The order matches the registered slots: prev fills slot 0 and next fills slot 1. The
            // restart flag is set only after both bitmaps are in place.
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

    /**
     * Unlike setFrameRate, these setters have no null check; they rely on the blend filter the
     * constructor creates.
     */
    public void setOpacity(float opacity) {
        blendFilter.setOpacity(opacity);
    }

    public void setBrightness(float brightness) {
        blendFilter.setBrightness(brightness);
    }

    public void setContrast(float contrast) {
        blendFilter.setContrast(contrast);
    }

    public void setSaturation(float saturation) {
        blendFilter.setSaturation(saturation);
    }

    public void setHue(float hue) {
        blendFilter.setHue(hue);
    }

    public void setSharpness(float sharpness) {
        blendFilter.setSharpness(sharpness);
    }

    public void setGamma(float gamma) {
        blendFilter.setGamma(gamma);
    }

    public void setExposure(float exposure) {
        blendFilter.setExposure(exposure);
    }

    /**
     * Both values are forwarded unchanged, so FieldTransferFilter alone decides what head and
     * field mean.
     */
    public void setFieldMode(boolean head, int field) {
        blendFilter.setFieldMode(head, field);
    }

    public void setOffsetX(float offsetX) {
        blendFilter.setOffsetX(offsetX);
    }

    public void setOffsetY(float offsetY) {
        blendFilter.setOffsetY(offsetY);
    }
}
