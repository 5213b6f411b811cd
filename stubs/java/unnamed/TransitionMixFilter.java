package unnamed;

import android.opengl.GLES20;

/**
 * Stand-in for the GL image-processing library's two-input mix, which no registry serves: shows
 * input 1 over input 0 by mixture, revealed left to right by progress (0..1).
 */
public class TransitionMixFilter extends ShaderFilterBase {
    private float mixture;
    private float progress;
    private int mixtureHandle;
    private int progressHandle;

    public void setMixture(float mixture) {
        this.mixture = Math.max(0f, Math.min(1f, mixture));
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        mixtureHandle = GLES20.glGetUniformLocation(programHandle, "mixture");
        progressHandle = GLES20.glGetUniformLocation(programHandle, "progress");
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform1f(mixtureHandle, mixture);
        GLES20.glUniform1f(progressHandle, progress);
    }

    @Override
    protected String getFragmentShader() {
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE + "0;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE + "1;\n"
                + "uniform float mixture;\n"
                + "uniform float progress;\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec4 a = texture2D(" + UNIFORM_TEXTURE + "0, " + VARYING_TEXCOORD + ");\n"
                + "  vec4 b = texture2D(" + UNIFORM_TEXTURE + "1, " + VARYING_TEXCOORD + ");\n"
                + "  float shown = step(" + VARYING_TEXCOORD + ".x, progress);\n"
                + "  gl_FragColor = mix(a, b, mixture * shown);\n"
                + "}\n";
    }
}
