package unnamed;

import android.opengl.GLES20;

/**
 * Stand-in for the GL image-processing library's one-direction blur, which no registry serves:
 * averages five samples along the texel step (x, y), so two of them at right angles make a box
 * blur.
 */
public class DirectionalBlurFilter extends BaseGlFilter {
    private float stepX;
    private float stepY;
    private int stepHandle;

    public void setTexelStep(float x, float y) {
        stepX = x;
        stepY = y;
        markAsDirty();
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        stepHandle = GLES20.glGetUniformLocation(programHandle, "texelStep");
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform2f(stepHandle, stepX, stepY);
    }

    @Override
    protected String getFragmentShader() {
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE + ";\n"
                + "uniform vec2 texelStep;\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec4 sum = vec4(0.0);\n"
                + "  for (int i = -2; i <= 2; i++) {\n"
                + "    sum += texture2D(" + UNIFORM_TEXTURE + ", " + VARYING_TEXCOORD + " + texelStep * float(i));\n"
                + "  }\n"
                + "  gl_FragColor = sum / 5.0;\n"
                + "}\n";
    }
}
