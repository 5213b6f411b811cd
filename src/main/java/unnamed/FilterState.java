/*
 * Takes a snapshot of a ConstraintAnchorHolder: its size, scale and level, plus the connection of
 * each anchor it had when the snapshot was made. readFrom refreshes the snapshot from a widget and
 * writeTo pushes it back, both matching anchors by type. The set of anchor entries is fixed at
 * construction; later calls only update or apply them.
 */
package unnamed;

import java.util.ArrayList;

public class FilterState {
    private int sizeX;

    private int sizeY;

    private int scale;

    private int level;

    private ArrayList<FilterEntry> entries = new ArrayList();

    public FilterState(ConstraintAnchorHolder widget) {
        this.sizeX = widget.getSizeX();
        this.sizeY = widget.getSizeY();
        this.scale = widget.getScale();
        this.level = widget.getLevel();
        ArrayList<Anchor> anchors = widget.getAnchors();
        int len = anchors.size();
        for (int i = 0; i < len; i++) {
            Anchor anchor = anchors.get(i);
            // One entry per anchor at construction time; anchors the widget gains later are never
            // tracked.
            this.entries.add(new FilterEntry(anchor));
        }
    }

    public void readFrom(ConstraintAnchorHolder widget) {
        this.sizeX = widget.getSizeX();
        this.sizeY = widget.getSizeY();
        this.scale = widget.getScale();
        this.level = widget.getLevel();
        int len = this.entries.size();
        for (int i = 0; i < len; i++) {
            ((FilterEntry) this.entries.get(i)).readFrom(widget);
        }
    }

    public void writeTo(ConstraintAnchorHolder widget) {
        widget.setSizeX(this.sizeX);
        widget.setSizeY(this.sizeY);
        widget.setScale(this.scale);
        widget.setLevel(this.level);
        int len = this.entries.size();
        for (int i = 0; i < len; i++) {
            ((FilterEntry) this.entries.get(i)).writeTo(widget);
        }
    }

    /**
     * Stores one anchor's target, margin, strength and priority, keyed by the anchor's type.
     */
    static class FilterEntry {
        private Anchor ref;
        private Anchor value;
        private int flags;
        private Anchor.ConnectionType refType;
        private int priority;

        public FilterEntry(Anchor anchor) {
            this.ref = anchor;
            this.value = anchor.getTarget();
            this.flags = anchor.getMargin();
            this.refType = anchor.getStrength();
            this.priority = anchor.getPriority();
        }

        public void readFrom(ConstraintAnchorHolder widget) {
            // The anchor is looked up by type, so a widget other than the original can be read if
            // it has anchors of the same types.
            Anchor found = widget.getAnchor(this.ref.getType());
            if (found != null) {
                this.ref = found;
                this.value = this.ref.getTarget();
                this.flags = this.ref.getMargin();
                this.refType = this.ref.getStrength();
                this.priority = this.ref.getPriority();
                return;
            }
            // With no matching anchor, the entry falls back to no target, margin 0, STRONG
            // strength and priority 0, so a later writeTo disconnects that anchor.
            this.value = null;
            this.flags = 0;
            this.refType = Anchor.ConnectionType.STRONG;
            this.priority = 0;
        }

        public void writeTo(ConstraintAnchorHolder widget) {
            // Reconnects the widget's anchor of this type with the stored values; a null target
            // makes it disconnected.
            widget.getAnchor(this.ref.getType()).connect(this.value, this.flags, this.refType, this.priority);
        }
    }
}
