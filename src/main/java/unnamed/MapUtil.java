package unnamed;

import java.util.Map;

/**
 * Map checks of the encrypted API channel.
 */
public class MapUtil {
    /** The signature covers the configured prefix whenever headers go with the body. */
    public static boolean needsPrefix(Map<String, String> headers) {
        return headers != null && !headers.isEmpty();
    }
}
