package unnamed;

import java.util.HashMap;

/** A push's per-member table, keyed by member (user or device) id. */
public class MemberMap<K, V> extends HashMap<K, V> {
}
