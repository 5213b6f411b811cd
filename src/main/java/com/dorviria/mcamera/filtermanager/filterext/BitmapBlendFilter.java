package com.dorviria.mcamera.filtermanager.filterext;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import unnamed.BaseGlFilter;

/**
 * Blends a picture (a frame or texture image) over the camera picture by its alpha.
 */
public class BitmapBlendFilter extends BaseGlFilter {
    private Bitmap blendBitmap;
    private boolean uploadPending;
    private int[] blendTexture;
    private int blendHandle;

    public void setBlendBitmap(Bitmap bitmap) {
        blendBitmap = bitmap;
        uploadPending = true;
        markAsDirty();
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        blendHandle = GLES20.glGetUniformLocation(programHandle, "blendTexture");
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        if (uploadPending && blendBitmap != null && !blendBitmap.isRecycled()) {
            if (blendTexture == null) {
                blendTexture = new int[1];
                GLES20.glGenTextures(1, blendTexture, 0);
            }
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, blendTexture[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, blendBitmap, 0);
            uploadPending = false;
        }
        if (blendTexture != null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, blendTexture[0]);
            GLES20.glUniform1i(blendHandle, 1);
        }
    }

    @Override
    protected String getFragmentShader() {
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE + ";\n"
                + "uniform sampler2D blendTexture;\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec4 c = texture2D(" + UNIFORM_TEXTURE + ", " + VARYING_TEXCOORD + ");\n"
                + "  vec4 b = texture2D(blendTexture, " + VARYING_TEXCOORD + ");\n"
                + "  gl_FragColor = vec4(mix(c.rgb, b.rgb, b.a), c.a);\n"
                + "}\n";
    }

    @Override
    public void destroy() {
        super.destroy();
        if (blendTexture != null) {
            GLES20.glDeleteTextures(1, blendTexture, 0);
            blendTexture = null;
        }
        uploadPending = blendBitmap != null;
    }
}
