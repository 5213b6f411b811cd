package unnamed;

/**
 * Decides whether a common parameter goes on a request (HttpParams.setPolicy).
 */
public interface ParamsPolicy {
    boolean accept(String key);
}
