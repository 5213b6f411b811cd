package com.dorviria.mcamera.filtermanager;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.dorviria.mcamera.mask.NormalFilter;

import java.util.ArrayList;

import unnamed.BaseGlFilter;
import unnamed.FilterGroupBase;
import unnamed.ShaderFilterBase;

/**
 * Shows two filters side by side, split by a line: the first filter left of it (or above it with
 * a vertical split), the second beyond. mix (0..1) moves the line across the picture, the angle
 * and centre tilt and place it. changeFilter swaps the pair while the camera keeps running.
 */
public class SplitChangeFilter extends FilterGroupBase {
    private BaseGlFilter first;
    private BaseGlFilter second;
    private final SplitMixFilter mixFilter = new SplitMixFilter();
    private ArrayList<BaseGlFilter> stashed;

    public SplitChangeFilter(BaseGlFilter first, BaseGlFilter second) {
        mixFilter.addTarget(this);
        registerTerminalFilter(mixFilter);
        install(first, second);
    }

    private void install(BaseGlFilter first, BaseGlFilter second) {
        this.first = first;
        this.second = second;
        mixFilter.clearRegisteredFilterLocations();
        first.addTarget(mixFilter);
        second.addTarget(mixFilter);
        mixFilter.registerFilterLocation(first, 0);
        mixFilter.registerFilterLocation(second, 1);
        registerInitialFilter(first);
        registerInitialFilter(second);
    }

    private void uninstall(BaseGlFilter filter) {
        filter.removeTarget(mixFilter);
        removeInitialFilter(filter);
        filters.remove(filter);
    }

    /**
     * Puts current and next in place of the pair shown; returns the filters taken out, for the
     * caller to release on the GL thread. A filter that stays in place is not returned.
     */
    public ArrayList<BaseGlFilter> changeFilter(BaseGlFilter current, BaseGlFilter next) {
        ArrayList<BaseGlFilter> removed = new ArrayList<>();
        if (current == null || next == null) {
            return removed;
        }
        synchronized (getLockObject()) {
            for (BaseGlFilter old : new BaseGlFilter[]{first, second}) {
                uninstall(old);
                if (old != current && old != next && !removed.contains(old)) {
                    removed.add(old);
                }
            }
            install(current, next);
        }
        return removed;
    }

    public void changeMix(float mix) {
        mixFilter.mix = Math.max(0f, Math.min(1f, mix));
        markAsDirty();
    }

    public void changeAngleAndCenter(float angle, PointF center) {
        mixFilter.angle = angle;
        if (center != null) {
            mixFilter.centerX = center.x;
            mixFilter.centerY = center.y;
        }
    }

    public void setVSplit(boolean vertical) {
        mixFilter.vertical = vertical;
    }

    /**
     * Shows the picture unfiltered until unStash: the pair shown is kept aside and plain filters
     * take its place. Returns the pair put aside, to release its GL resources.
     */
    public ArrayList<BaseGlFilter> stash() {
        synchronized (getLockObject()) {
            stashed = new ArrayList<>();
            stashed.add(first);
            stashed.add(second);
            return changeFilter(new NormalFilter(), new NormalFilter());
        }
    }

    /**
     * Brings back the pair put aside by stash; returns the plain filters taken out. Without a
     * stash nothing changes.
     */
    public ArrayList<BaseGlFilter> unStash() {
        synchronized (getLockObject()) {
            if (stashed == null) {
                return new ArrayList<>();
            }
            ArrayList<BaseGlFilter> removed = changeFilter(stashed.get(0), stashed.get(1));
            stashed = null;
            return removed;
        }
    }

    static class SplitMixFilter extends ShaderFilterBase {
        float mix;
        float angle;
        float centerX = 0.5f;
        float centerY = 0.5f;
        boolean vertical = true;
        private int mixHandle;
        private int angleHandle;
        private int centerHandle;
        private int verticalHandle;

        @Override
        protected void initShaderHandles() {
            super.initShaderHandles();
            mixHandle = GLES20.glGetUniformLocation(programHandle, "mixture");
            angleHandle = GLES20.glGetUniformLocation(programHandle, "angle");
            centerHandle = GLES20.glGetUniformLocation(programHandle, "center");
            verticalHandle = GLES20.glGetUniformLocation(programHandle, "vertical");
        }

        @Override
        protected void passShaderValues() {
            super.passShaderValues();
            GLES20.glUniform1f(mixHandle, mix);
            GLES20.glUniform1f(angleHandle, angle);
            GLES20.glUniform2f(centerHandle, centerX, centerY);
            GLES20.glUniform1f(verticalHandle, vertical ? 1f : 0f);
        }

        @Override
        protected String getFragmentShader() {
            return "precision mediump float;\n"
                    + "uniform sampler2D " + UNIFORM_TEXTURE + "0;\n"
                    + "uniform sampler2D " + UNIFORM_TEXTURE + "1;\n"
                    + "uniform float mixture;\n"
                    + "uniform float angle;\n"
                    + "uniform vec2 center;\n"
                    + "uniform float vertical;\n"
                    + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                    + "void main() {\n"
                    + "  vec2 uv = " + VARYING_TEXCOORD + ";\n"
                    + "  vec2 d = uv - center;\n"
                    + "  float along = vertical > 0.5 ? d.x * cos(angle) + d.y * sin(angle) : d.y;\n"
                    + "  float first = step(along + 0.5, mixture);\n"
                    + "  gl_FragColor = mix(texture2D(" + UNIFORM_TEXTURE + "1, uv), texture2D(" + UNIFORM_TEXTURE + "0, uv), first);\n"
                    + "}\n";
        }
    }
}
