/*
 * Links its children into one horizontal chain before the container's own layout pass runs.
 * Children are connected left to right in list order, and each one's top and bottom are pinned to
 * the container. The chain's two outer ends attach to the container's left and right edges, and
 * chainStyle only decides which of those ends uses a weak connection.
 */
package unnamed;

public class ChainHelper2 extends ConstraintWidgetContainer {

    /**
     * Only BEGIN and END change applyChain; every other value, including the default MIDDLE, keeps
     * both ends strong.
     */
    private ChainHelper2.ChainStyle chainStyle = ChainStyle.MIDDLE;

    public ChainHelper2() {
    }

    public ChainHelper2(int width, int height) {
        super(width, height);
    }

    public ChainHelper2(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    @Override
    public void applyChain(LayoutContainer layoutContainer) {
        if (children.size() != 0) {
            ConstraintAnchorHolder previous = this;

            int i = 0;

            for (int size = this.children.size(); i < size; ++i) {
                ConstraintAnchorHolder widget = this.children.get(i);
                // Neighbours are linked both ways: the previous child's right to this one's left,
                // and back.
                if (previous != this) {
                    widget.connect(Anchor.AnchorType.LEFT, previous, Anchor.AnchorType.RIGHT);
                    previous.connect(Anchor.AnchorType.RIGHT, widget, Anchor.AnchorType.LEFT);
                } else {
                    Anchor.ConnectionType type = Anchor.ConnectionType.STRONG;
                    // END weakens the first child's link to the container's left edge.
                    if (this.chainStyle == ChainStyle.END) {
                        type = Anchor.ConnectionType.WEAK;
                    }
                    widget.connect(Anchor.AnchorType.LEFT, previous, Anchor.AnchorType.LEFT, 0, type);
                }

                widget.connect(Anchor.AnchorType.TOP, this, Anchor.AnchorType.TOP);
                widget.connect(Anchor.AnchorType.BOTTOM, this, Anchor.AnchorType.BOTTOM);
                previous = widget;
            }

            // BEGIN weakens the last child's link to the right edge; with three children and
            // BEGIN, the first left link stays strong and the last right link is weak.
            if (previous != this) {
                Anchor.ConnectionType type = Anchor.ConnectionType.STRONG;
                if (this.chainStyle == ChainStyle.BEGIN) {
                    type = Anchor.ConnectionType.WEAK;
                }

                previous.connect(Anchor.AnchorType.RIGHT, this, Anchor.AnchorType.RIGHT, 0, type);
            }
        }

        // Runs even with no children, after the connections are in place.
        super.applyChain(layoutContainer);
    }

    public static enum ChainStyle {
        BEGIN,
        MIDDLE,
        END,
        TOP,
        VERTICAL_MIDDLE,
        BOTTOM,
        LEFT,
        RIGHT
    }
}
