package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Stand-in for the GL image-processing library's colour lookup filter, which no registry serves:
 * maps each colour through a 512x512 (64-cube) lookup image, blended with the original by
 * intensity.
 */
public class LookupTableFilter extends BaseGlFilter {
    private Bitmap lookupBitmap;
    private boolean uploadPending;
    private int[] lookupTexture;
    private float intensity = 1f;
    private int lookupHandle;
    private int intensityHandle;

    public void setLookupBitmap(Bitmap bitmap) {
        lookupBitmap = bitmap;
        uploadPending = true;
        markAsDirty();
    }

    public void setIntensity(float intensity) {
        this.intensity = Math.max(0f, Math.min(1f, intensity));
        markAsDirty();
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        lookupHandle = GLES20.glGetUniformLocation(programHandle, "lookupTexture");
        intensityHandle = GLES20.glGetUniformLocation(programHandle, "intensity");
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        if (uploadPending && lookupBitmap != null && !lookupBitmap.isRecycled()) {
            if (lookupTexture == null) {
                lookupTexture = new int[1];
                GLES20.glGenTextures(1, lookupTexture, 0);
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture[0]);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, lookupBitmap, 0);
            uploadPending = false;
        }
        if (lookupTexture != null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture[0]);
            GLES20.glUniform1i(lookupHandle, 1);
        }
        GLES20.glUniform1f(intensityHandle, lookupTexture != null ? intensity : 0f);
    }

    @Override
    protected String getFragmentShader() {
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE + ";\n"
                + "uniform sampler2D lookupTexture;\n"
                + "uniform float intensity;\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec4 c = texture2D(" + UNIFORM_TEXTURE + ", " + VARYING_TEXCOORD + ");\n"
                + "  float blue = c.b * 63.0;\n"
                + "  vec2 q1 = vec2(mod(floor(blue), 8.0), floor(floor(blue) / 8.0));\n"
                + "  vec2 q2 = vec2(mod(ceil(blue), 8.0), floor(ceil(blue) / 8.0));\n"
                + "  vec2 t = (0.5 / 512.0) + ((0.125 - 1.0 / 512.0) * c.rg);\n"
                + "  vec4 n1 = texture2D(lookupTexture, q1 * 0.125 + t);\n"
                + "  vec4 n2 = texture2D(lookupTexture, q2 * 0.125 + t);\n"
                + "  vec4 n = mix(n1, n2, fract(blue));\n"
                + "  gl_FragColor = mix(c, vec4(n.rgb, c.a), intensity);\n"
                + "}\n";
    }
}
