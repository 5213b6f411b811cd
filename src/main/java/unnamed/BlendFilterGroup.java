/*
 * Routes frames from an always-present pass-through entry filter to this group, optionally through
 * an IntensityFilter placed between them. The constructor picks the one- or two-stage wiring.
 * enableBlend and disableBlend switch between the two under the group lock. setBlendIntensity
 * adjusts the middle stage only while it exists.
 */
package unnamed;

public class BlendFilterGroup extends FilterGroupBase {
    EmptyFilter  initialFilter;
    IntensityFilter beautyFilter;
    public BlendFilterGroup(boolean enabled) {
        this.initialFilter = new EmptyFilter();
        registerInitialFilter(initialFilter);
        // When enabled the chain is initialFilter, beautyFilter, this. Otherwise initialFilter
        // feeds this directly and is itself the terminal filter.
        if (enabled){
            beautyFilter = new IntensityFilter();
            initialFilter.addTarget(beautyFilter);
            beautyFilter.addTarget(this);
            registerFilter(beautyFilter);
            registerTerminalFilter(beautyFilter);
        }else {
            registerTerminalFilter(initialFilter);
            initialFilter.addTarget(this);
        }
    }

    /**
     * Calling this twice has no further effect. It registers the new IntensityFilter as a filter
     * and routes initialFilter through it.
     */
    public void enableBlend() {
        synchronized (getLockObject()) {
            if (this.beautyFilter != null) {
                return;
            }
            this.beautyFilter = new IntensityFilter();
            // The old terminal and its link to this are removed before the new stage is added, so
            // the group never ends up with two terminals or two inputs.
            removeTerminalFilter(initialFilter);
            initialFilter.removeTarget(this);
            registerFilter(beautyFilter);
            initialFilter.addTarget(beautyFilter);
            beautyFilter.addTarget(this);
            registerTerminalFilter(beautyFilter);
        }
    }

    /**
     * The removed IntensityFilter is destroyed here, since a later destroy() no longer
     * reaches it.
     */
    public void disableBlend() {
        synchronized (getLockObject()) {
            if (beautyFilter != null) {
                removeTerminalFilter(beautyFilter);
                beautyFilter.removeTarget(this);
                registerTerminalFilter(initialFilter);
                initialFilter.addTarget(this);
                beautyFilter.destroy();
                beautyFilter = null;
                return;
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Only a stage still in place at destroy time is destroyed here, since disableBlend clears
        // the field after destroying its own stage.
        if (beautyFilter != null) {
            beautyFilter.destroy();
        }
    }

    public void setBlendIntensity(float intensity) {
        // Reading the field once means a concurrent disableBlend that nulls it cannot slip in
        // between the null check and setIntensity.
        IntensityFilter filter = beautyFilter;
        if (filter != null) {
            filter.setIntensity(intensity);
        }
    }
}
