package unnamed;

import java.util.LinkedHashMap;

/**
 * Headers that HttpClientHelper adds to every request (HttpInterceptor puts them on).
 */
public class HttpHeaders extends LinkedHashMap<String, String> {

    /** Adds (or replaces) the other's headers. */
    public void put(HttpHeaders headers) {
        if (headers != null) {
            putAll(headers);
        }
    }
}
