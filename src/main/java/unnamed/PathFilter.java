package unnamed;

import java.util.Locale;

/**
 * Album images the face scan leaves out: screenshots and app caches hold no faces worth
 * clustering.
 */
public final class PathFilter {
    private static final String[] IGNORED_PARTS = {"/screenshots/", "/cache/", "/.thumbnails/"};

    private PathFilter() {
    }

    public static boolean isIgnored(String path) {
        if (path == null) {
            return true;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        for (String part : IGNORED_PARTS) {
            if (lower.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
