package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter chain whose filters can be replaced while it runs: setFilters unhooks the old chain
 * and links the new one in its place.
 */
public class MutableFilterGroup extends FilterChainGroup {

    public MutableFilterGroup(List<BaseGlFilter> filters) {
        super(filters);
    }

    public void setFilters(List<BaseGlFilter> filters) {
        synchronized (getLockObject()) {
            for (BaseGlFilter old : new ArrayList<>(chain)) {
                old.removeTarget(this);
                for (BaseGlFilter other : chain) {
                    old.removeTarget(other);
                }
                removeInitialFilter(old);
                removeTerminalFilter(old);
                this.filters.remove(old);
            }
            link(new ArrayList<>(filters));
        }
    }
}
