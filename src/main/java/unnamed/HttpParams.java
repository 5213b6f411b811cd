package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters that HttpClientHelper adds to every request (HttpInterceptor puts them on), less the
 * keys removed and those the policy refuses.
 */
public class HttpParams extends LinkedHashMap<String, String> {
    private static final java.util.Set<String> removed = new java.util.HashSet<>();
    private static ParamsPolicy policy;

    /** Adds (or replaces) the other's parameters. */
    public void put(HttpParams params) {
        if (params != null) {
            putAll(params);
        }
    }

    /** This key goes on no request any more. */
    public static void remove(String key) {
        synchronized (removed) {
            removed.add(key);
        }
    }

    public static void setPolicy(ParamsPolicy paramsPolicy) {
        policy = paramsPolicy;
    }

    /** The parameters that go on a request: those neither removed nor refused by the policy. */
    public Map<String, String> toSend() {
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : entrySet()) {
            boolean gone;
            synchronized (removed) {
                gone = removed.contains(e.getKey());
            }
            if (!gone && (policy == null || policy.accept(e.getKey()))) {
                out.put(e.getKey(), e.getValue());
            }
        }
        return out;
    }
}
