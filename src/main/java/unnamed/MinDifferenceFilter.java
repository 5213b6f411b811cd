/*
 * Shader filter that merges two textures per pixel. The source colour is capped at 1.0 per
 * channel, the destination is lowered by afLength, and each channel keeps the larger value, with
 * alpha set to 0. The uniform location is looked up once after the GL program exists, then
 * afLength is uploaded on every pass.
 */
package unnamed;

import android.opengl.GLES20;

public class MinDifferenceFilter extends ShaderFilterBase {

    final String uniformName = "afLength";
    int afLengthHandle;
    /**
     * Defaults to 0, in which case the destination is compared unchanged. For example, with
     * afLength 0.2, src 1.3 becomes 1.0 and dst 0.8 becomes 0.6, so the output channel is 1.0.
     */
    float afLength;
    private String fragmentShader = "precision highp float; \nvarying vec2 TexCoord; \nuniform float afLength;\nuniform sampler2D srcTex;\nuniform sampler2D dstTex;\nvoid main(){ \n vec3 src= min(texture2D(srcTex, TexCoord).rgb,vec3(1.0));\n vec3 dst= (texture2D(dstTex, TexCoord).rgb-afLength);\n gl_FragColor = vec4(max(src,dst),0.0);\n}";

    @Override
    protected void initWithGLContext() {
        super.initWithGLContext();
        afLengthHandle = GLES20.glGetUniformLocation(programHandle, uniformName);
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform1f(afLengthHandle, afLength);
    }

    @Override
    protected String getFragmentShader() {
        return fragmentShader;
    }
}
