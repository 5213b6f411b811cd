package unnamed;

import com.talvetra.wowox.BuildConfig;

/**
 * What kind of build this is: a debug build, and an internal (not release) build.
 */
public class BuildFlags {
    public static final boolean debug = BuildConfig.DEBUG;
    public static final boolean internal = !"release".equals(BuildConfig.BUILD_TYPE);
}
