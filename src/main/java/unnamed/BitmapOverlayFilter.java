package unnamed;

import android.graphics.Bitmap;

import com.dorviria.mcamera.filtermanager.filterext.BitmapBlendFilter;

/**
 * Lays a picture (a sticker or frame with transparency) over the camera picture.
 */
public class BitmapOverlayFilter extends BitmapBlendFilter {
    public void setBitmap(Bitmap bitmap) {
        setBlendBitmap(bitmap);
    }
}
