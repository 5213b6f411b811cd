package com.dorviria.mcamera.mask;

/**
 * Slims the face: pulls the picture's sides towards the centre line by the thin-face strength.
 */
public class FaceWarpFilter extends ParamFilter {
    public FaceWarpFilter() {
        setStrength(0.2f);
    }

    @Override
    protected String getFragmentShader() {
        return shader("c = texture2D(" + UNIFORM_TEXTURE + ", vec2(0.5 + (uv.x - 0.5) * (1.0 + 0.1 * strength), uv.y));");
    }
}
