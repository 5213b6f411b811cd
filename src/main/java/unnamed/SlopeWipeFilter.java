/*
 * Draws its input through a fragment shader that keeps the input colour where uv.x < slope·uv.y +
 * intercept and paints opaque white elsewhere. Each frame, passShaderValues first moves the render
 * quad through updateCenter, then steps scale, alpha and intercept, and uploads the four uniforms.
 * Because the intercept grows by 0.6 per call, the kept region sweeps out from the corner where uv
 * is (0, 0). drawSub turns blending on around the base draw. reset puts the animated state back to
 * its starting values, but scaleEnd is left as it is.
 */
package unnamed;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

public class SlopeWipeFilter extends ShaderFilterBase implements TimeStampReceiver {

    public static final String SCALE_UNIFORM = "scale";
    public static final String ALPHA_UNIFORM = "alpha";
    public static final String SLOPE_UNIFORM = "slope";
    public static final String INTERCEPT_UNIFORM = "intercept";

    private int scaleHandle;
    private int alphaHandle;
    private int slopeHandle;
    private int interceptHandle;

    /**
     * Horizontal quad centre in texture units; 0.5 means no shift. updateCenter advances it by
     * centerSpeed each frame.
     */
    private float centerX = 0.5f;

    private float maxScale = 0.0f;
    private float scaleValue = 1f;

    private float centerSpeed = 0.0f;
    private float scaleSpeed = 0.0f;
    private float scaleEnd = 1f;

    private float alphaValue = 1f;
    private float alphaSpeed = 0.0f;

    private float slopeValue = 0.0f;
    private float interceptValue = -1.0f;

    private float slopeOffset = 0f;

    /**
     * Four full-screen corners, each stored as an (x, y, z, w) column, so the array can be
     * multiplied as a 4×4 matrix in buildVertices.
     */
    public float vertexCoords[] = {
            // X, Y, Z, W
            -1.0f, -1.0f, 0.0f, 1.0f,
            1.0f, -1.0f, 0.0f, 1.0f,
            -1.0f, 1.0f, 0.0f, 1.0f,
            1.0f, 1.0f, 0.0f, 1.0f,
    };

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        scaleHandle = GLES20.glGetUniformLocation(programHandle, SCALE_UNIFORM);

        alphaHandle = GLES20.glGetUniformLocation(programHandle, ALPHA_UNIFORM);

        slopeHandle = GLES20.glGetUniformLocation(programHandle, SLOPE_UNIFORM);
        interceptHandle = GLES20.glGetUniformLocation(programHandle, INTERCEPT_UNIFORM);
    }

    @Override
    protected void passShaderValues() {
        updateCenter();
        super.passShaderValues();
        // Scale moves toward maxScale and is clamped there from whichever side the speed
        // approaches. With the defaults (speed 0, maxScale 0), the else branch sets scale to 0 on
        // the first frame.
        scaleValue += scaleSpeed;
        if (scaleSpeed < 0) {
            if (scaleValue <= maxScale) {
                scaleValue = maxScale;
            }
        } else {
            if (scaleValue >= maxScale) {
                scaleValue = maxScale;
            }
        }
        // Alpha is capped only at 1; with a negative speed it keeps falling.
        alphaValue += alphaSpeed;
        if (alphaValue >= 1f) {
            alphaValue = 1f;
        }
        // slopeOffset stays 0 here, so the slope is -2. With the intercept starting at -1 and
        // rising by 0.6, the second frame keeps uv.x < 0.2 - 2·uv.y, and by the seventh frame
        // (3.2) the whole square is kept.
        slopeValue = -(2f + slopeOffset);
        interceptValue += 0.6f;

        GLES20.glUniform1f(scaleHandle, scaleValue);
        GLES20.glUniform1f(alphaHandle, alphaValue);
        GLES20.glUniform1f(slopeHandle, slopeValue);
        GLES20.glUniform1f(interceptHandle, interceptValue);
    }

    @Override
    public void drawSub() {
        // Colour is blended as src·alpha + dst·(1 − alpha), and alpha as srcA + dstA·(1 − srcA).
        // Blending is turned off again afterwards so later draws do not inherit it.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA,
                GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        super.drawSub();
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * scaleEnd is not restored here, so a value set through setScaleEnd survives a reset.
     */
    public void reset() {
        centerX = 0.5f;

        maxScale = 0.0f;
        scaleValue = 1f;

        centerSpeed = 0.0f;
        scaleSpeed = 0.0f;

        alphaValue = 1f;
        alphaSpeed = 0.0f;

        slopeValue = 0.0f;
        interceptValue = -1.0f;

        slopeOffset = 0.0f;
    }

    /**
     * Only an upper cap of 0.7 applies; the y centre is fixed at 0.5, so only the x position
     * moves.
     */
    protected void updateCenter() {
        centerX += centerSpeed;
        if (centerX >= 0.7f) {
            centerX = 0.7f;
        }
        setRenderVertices(buildVertices(scaleEnd, scaleEnd, new PointF(centerX, 0.5f)));
    }

    /**
     * Returns null for a null centre. Otherwise it translates by (2·cx − 1, 1 − 2·cy) in clip
     * space, scales, and multiplies the corner matrix. It keeps x and y of each resulting column
     * as eight floats. For example, a centre of (0.7, 0.5) shifts every corner right by 0.4.
     */
    public float[] buildVertices(float scaleX, float scaleY, PointF center) {
        if (null == center) {
            return null;
        }
        float dx = -(center.x * 2.0f - 1.0f);
        float dy = -center.y * 2.0f + 1.0f;
        float[] saveMatrix = new float[16];
        float[] tmp = new float[16];
        Matrix.setIdentityM(tmp, 0);
        Matrix.setIdentityM(saveMatrix, 0);
        Matrix.translateM(tmp, 0, -dx, dy, 0.0f);
        Matrix.multiplyMM(saveMatrix, 0, tmp, 0, saveMatrix, 0);
        Matrix.scaleM(saveMatrix, 0, scaleX * 1.0f, scaleY * 1.0f, 1.0f);
        Matrix.multiplyMM(tmp, 0, saveMatrix, 0, vertexCoords, 0);
        float[] vertices = new float[tmp.length / 2];
        vertices[0] = tmp[0];
        vertices[1] = tmp[1];

        vertices[2] = tmp[4];
        vertices[3] = tmp[5];

        vertices[4] = tmp[8];
        vertices[5] = tmp[9];

        vertices[6] = tmp[12];
        vertices[7] = tmp[13];
        return vertices;
    }

    @Override
    public void setTimeStamp(long timeStamp) {

    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setSlopeRange(float slope) {
        // maxScale becomes 2 − slope; for example, 0.5 gives 1.5.
        maxScale = 1f - slope + 1f;
    }

    public void setCenterSpeed(float centerSpeed) {
        this.centerSpeed = centerSpeed;
    }

    public void setScaleSpeed(float scaleSpeed) {
        this.scaleSpeed = scaleSpeed;
    }

    public void setScaleEnd(float scaleEnd) {
        // Doubles the distance from 1: for example, 1.2 becomes 1.4, and 1 stays 1.
        this.scaleEnd = (scaleEnd - 1f) * 2 + 1f;
    }

    public void setAlphaOffset(float alpha) {
        alphaValue = alpha;
    }

    public void setAlphaSpeed(float alphaSpeed) {
        this.alphaSpeed = alphaSpeed;
    }

    @Override
    protected String getFragmentShader() {
        return "precision highp float;\n"
                + "uniform sampler2D inputImageTexture0;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform float scale;\n"
                + "  uniform float alpha;\n"
                + "  uniform float slope;\n"
                + "  uniform float intercept;\n"
                + "vec2 scaleFromCenter(vec2 coord, float scale) {\n"
                + "  if (scale < 0.0) { return coord; }\n"
                + "  vec2 scaleCenter = vec2(0.5);\n"
                + "  return (coord - scaleCenter) * scale + scaleCenter;\n"
                + "}\n"
                + "void main(){\n"
                + "    vec2 uv = textureCoordinate;\n"
                + "    vec2 uv1 = scaleFromCenter(uv,scale);\n"
                + "    if (uv.x < slope * uv.y + intercept) {\n"
                + "       gl_FragColor = texture2D(inputImageTexture0, uv);\n"
                + "    } else {\n"
                + "       gl_FragColor = vec4(1.0,1.0,1.0,1.0);\n"
                + "    }\n"
                + "}\n";
    }
}
