package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GL image-processing library's filter group, which no registry serves: a
 * filter made of filters. Input goes to the initial filters; the output of a terminal filter
 * (which must target the group) goes on to the group's own targets.
 */
public class FilterGroupBase extends BaseGlFilter {
    private final Object lock = new Object();
    protected final List<BaseGlFilter> initialFilters = new ArrayList<>();
    protected final List<BaseGlFilter> terminalFilters = new ArrayList<>();
    protected final List<BaseGlFilter> filters = new ArrayList<>();
    private boolean floatTexture;

    public Object getLockObject() {
        return lock;
    }

    public void setFloatTexture(boolean floatTexture) {
        this.floatTexture = floatTexture;
    }

    public void registerInitialFilter(BaseGlFilter filter) {
        synchronized (lock) {
            initialFilters.add(filter);
            registerFilter(filter);
        }
    }

    public void registerTerminalFilter(BaseGlFilter filter) {
        synchronized (lock) {
            terminalFilters.add(filter);
            registerFilter(filter);
        }
    }

    public void registerFilter(BaseGlFilter filter) {
        synchronized (lock) {
            if (!filters.contains(filter)) {
                filters.add(filter);
            }
        }
    }

    public void removeTerminalFilter(BaseGlFilter filter) {
        synchronized (lock) {
            terminalFilters.remove(filter);
        }
    }

    public void removeInitialFilter(BaseGlFilter filter) {
        synchronized (lock) {
            initialFilters.remove(filter);
        }
    }

    @Override
    public void newTextureReady(int texture, TextOutput source, boolean isNew) {
        List<BaseGlFilter> initial;
        synchronized (lock) {
            if (terminalFilters.contains(source)) {
                setWidth(source.getWidth());
                setHeight(source.getHeight());
                texture_in = texture;
                for (TextureTarget target : getTargets()) {
                    target.newTextureReady(texture, this, isNew);
                }
                return;
            }
            initial = new ArrayList<>(initialFilters);
        }
        for (BaseGlFilter filter : initial) {
            filter.newTextureReady(texture, source, isNew);
        }
    }

    @Override
    public void setRenderSize(int width, int height) {
        super.setRenderSize(width, height);
        synchronized (lock) {
            for (BaseGlFilter filter : filters) {
                filter.setRenderSize(width, height);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        synchronized (lock) {
            for (BaseGlFilter filter : filters) {
                filter.destroy();
            }
        }
    }
}
