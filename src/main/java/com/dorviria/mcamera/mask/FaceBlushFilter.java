package com.dorviria.mcamera.mask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Blush: tints the cheeks with the colour of the make-up image by the intensity. The image is read
 * when the path is set; without one, a rose tint is used.
 */
public class FaceBlushFilter extends ParamFilter {
    private String imagePath;
    private float[] tint = {0.95f, 0.45f, 0.5f};

    public void setImagePath(String path) {
        imagePath = path;
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            int p = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            tint = new float[]{((p >> 16) & 0xff) / 255f, ((p >> 8) & 0xff) / 255f, (p & 0xff) / 255f};
            bitmap.recycle();
        }
        markAsDirty();
    }

    public void setIntensity(float intensity) {
        setStrength(intensity);
    }

    @Override
    protected String getFragmentShader() {
        return shader("float cheek = max(0.0, 1.0 - min(distance(uv, vec2(0.3, 0.55)), distance(uv, vec2(0.7, 0.55))) / 0.12);"
                + " c.rgb = mix(c.rgb, vec3(" + tint[0] + ", " + tint[1] + ", " + tint[2] + "), 0.4 * strength * cheek);");
    }
}
