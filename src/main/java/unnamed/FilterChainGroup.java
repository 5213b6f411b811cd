package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters run one after another: the first takes the input, each one's output feeds the next,
 * and the last one's output leaves the chain.
 */
public class FilterChainGroup extends FilterGroupBase {
    protected final List<BaseGlFilter> chain = new ArrayList<>();

    public FilterChainGroup(List<BaseGlFilter> filters) {
        link(filters);
    }

    protected void link(List<BaseGlFilter> filters) {
        synchronized (getLockObject()) {
            chain.clear();
            chain.addAll(filters);
            for (int i = 0; i < chain.size(); i++) {
                BaseGlFilter filter = chain.get(i);
                if (i == 0) {
                    registerInitialFilter(filter);
                }
                if (i + 1 < chain.size()) {
                    filter.addTarget(chain.get(i + 1));
                    registerFilter(filter);
                } else {
                    filter.addTarget(this);
                    registerTerminalFilter(filter);
                }
            }
        }
    }
}
