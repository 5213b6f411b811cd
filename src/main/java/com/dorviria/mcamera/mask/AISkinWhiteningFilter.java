package com.dorviria.mcamera.mask;

import android.content.Context;

import unnamed.BaseGlFilter;

/**
 * Skin whitening: brightens the picture towards white by the light level. getSkinWhiteningFilter
 * gives the filter of the asked version (version 3 brightens on a log curve, the others lineally).
 */
public class AISkinWhiteningFilter {
    private WhiteningFilter filter;

    public BaseGlFilter getSkinWhiteningFilter(Context context, VersionType.CXSkinVersion version) {
        if (filter == null) {
            filter = new WhiteningFilter(version == VersionType.CXSkinVersion.VersionType3);
        }
        return filter;
    }

    public void setSkinLightLevel(float level) {
        if (filter != null) {
            filter.setStrength(level);
        }
    }

    static class WhiteningFilter extends ParamFilter {
        private final boolean logCurve;

        WhiteningFilter(boolean logCurve) {
            this.logCurve = logCurve;
        }

        @Override
        protected String getFragmentShader() {
            return shader(logCurve
                    ? "c.rgb = mix(c.rgb, log(c.rgb * (2.0 * 4.0) + 1.0) / log(2.0 * 4.0 + 1.0), strength);"
                    : "c.rgb = mix(c.rgb, vec3(1.0), 0.5 * strength);");
        }
    }
}
