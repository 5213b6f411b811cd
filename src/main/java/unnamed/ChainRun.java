/*
 * Places a barrier edge at the extreme of one side of a set of widgets, either by direct
 * resolution or through a solver. update gathers the chosen-side resolution anchor of each
 * included widget into runGroups and registers the barrier's own anchor as their dependent. apply
 * later reads those anchors and takes the smallest offset for left or top, or the largest for
 * right or bottom, then resolves both of the barrier's anchors on that axis to it. addToSystem
 * builds solver variables and barrier constraints instead. apply depends on runGroups filled by
 * the latest update, and clear empties it.
 */
package unnamed;

import java.util.ArrayList;

public class ChainRun extends Barrier {
    /**
     * Index of the side the barrier follows, one of the four ANCHOR_ constants. Any other value
     * makes update and apply return at once, and makes addToSystem create only the four edge
     * variables.
     */
    private int orientation = ANCHOR_LEFT;

    /**
     * Chosen-side resolution anchors of the included widgets, rebuilt by each update and read by
     * apply.
     */
    private ArrayList<ResolutionAnchor> runGroups = new ArrayList<>(4);
    /**
     * When false, widgets whose isVisible is false are skipped in update and addToSystem.
     */
    private boolean includeAllWidgets = true;

    /**
     * These values double as indexes into anchors: addToSystem stores left, right, top and bottom
     * at 0 to 3 in that order, so anchors[orientation] is the followed edge.
     */
    public static final int ANCHOR_LEFT = 0;
    public static final int ANCHOR_RIGHT = 1;
    public static final int ANCHOR_TOP = 2;
    public static final int ANCHOR_BOTTOM = 3;

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setIncludeAllWidgets(boolean value) {
        includeAllWidgets = value;
    }

    public boolean getIncludeAllWidgets() {
        return includeAllWidgets;
    }

    @Override
    public void clear() {
        // Also drops the collected widget anchors, so a later apply cannot use entries from an
        // earlier update.
        super.clear();
        runGroups.clear();
    }

    @Override
    public void update(int layoutDirection) {
        // Nothing is collected without a parent, or when the parent, cast to
        // ConstraintWidgetContainer, lacks optimization flag 2. In those cases runGroups keeps
        // whatever it held before.
        if (parent == null) {
            return;
        }
        if (!((ConstraintWidgetContainer) parent).hasOptimizationFlag(2)) {
            return;
        }
        ResolutionAnchor resolutionLeft;

        switch (orientation) {
            case ANCHOR_LEFT:
                resolutionLeft = left.getResolution();
                break;
            case ANCHOR_RIGHT:
                resolutionLeft = right.getResolution();
                break;
            case ANCHOR_TOP:
                resolutionLeft = top.getResolution();
                break;
            case ANCHOR_BOTTOM:
                resolutionLeft = bottom.getResolution();
                break;
            default:
                return;
        }

        resolutionLeft.setType(5);

        // Reset the other anchor put up by the barrier
        if (orientation == ANCHOR_LEFT || orientation == ANCHOR_RIGHT) {
            top.getResolution().setResolution(null, 0);
            bottom.getResolution().setResolution(null, 0);
        } else {
            left.getResolution().setResolution(null, 0);
            right.getResolution().setResolution(null, 0);
        }

        // Rebuilt from scratch on every call: each included widget's anchor on the followed side
        // is kept for apply and receives the barrier's anchor through addDependent.
        runGroups.clear();
        for (int i = 0; i < widgetCount; i++) {
            ConstraintAnchorHolder widget = widgets[i];
            if (includeAllWidgets || widget.isVisible()) {
                ResolutionAnchor resolutionNode = null;
                switch (orientation) {
                    case ANCHOR_LEFT:
                        resolutionNode = widget.left.getResolution();
                        break;
                    case ANCHOR_RIGHT:
                        resolutionNode = widget.right.getResolution();
                        break;
                    case ANCHOR_TOP:
                        resolutionNode = widget.top.getResolution();
                        break;
                    case ANCHOR_BOTTOM:
                        resolutionNode = widget.bottom.getResolution();
                        break;
                }
                if (resolutionNode != null) {
                    runGroups.add(resolutionNode);
                    resolutionNode.addDependent(resolutionLeft);
                }
            }
        }
    }

    @Override
    public void apply() {
        ResolutionAnchor resolutionLeft;
        // Starting point for the search. It is Float.MAX_VALUE for left and top, so any smaller
        // offset wins, and 0 for right and bottom, so only a positive offset wins. If nothing
        // beats it, the value stays and the target stays null.
        float valueTarget = Float.MAX_VALUE;
        switch (orientation) {
            case ANCHOR_LEFT:
                resolutionLeft = left.getResolution();
                break;
            case ANCHOR_RIGHT:
                resolutionLeft = right.getResolution();
                valueTarget = 0;
                break;
            case ANCHOR_TOP:
                resolutionLeft = top.getResolution();
                break;
            case ANCHOR_BOTTOM:
                resolutionLeft = bottom.getResolution();
                valueTarget = 0;
                break;
            default:
                return;
        }

        int count = runGroups.size();
        ResolutionAnchor resolutionTargetFound = null;
        for (int i = 0; i < count; i++) {
            ResolutionAnchor resolutionNode = runGroups.get(i);
            // every dependency has to be resolved first
            if (resolutionNode.state != 1) {
                return;
            }
            // Example for left with offsets 12, 5 and 30: the minimum 5 and its target are kept,
            // while for right the same list gives 30. Because the compare is strict, a tie keeps
            // the first node found.
            if (orientation == ANCHOR_LEFT || orientation == ANCHOR_TOP) {
                if (resolutionNode.offset < valueTarget) {
                    valueTarget = resolutionNode.offset;
                    resolutionTargetFound = resolutionNode.target;
                }
            } else {
                if (resolutionNode.offset > valueTarget) {
                    valueTarget = resolutionNode.offset;
                    resolutionTargetFound = resolutionNode.target;
                }
            }
        }

        // Bumps the shared container's counter when an instance exists; the resolution below goes
        // ahead either way.
        if (LayoutContainer.getInstance() != null) {
            LayoutContainer.getInstance().counter++;
        }

        // Only the followed side is resolved here. The opposite side is then set to the same
        // target and offset, so both edges of the barrier coincide.
        resolutionLeft.target = resolutionTargetFound;
        resolutionLeft.offset = valueTarget;
        resolutionLeft.resolve();

        switch (orientation) {
            case ANCHOR_LEFT:
                right.getResolution().setResolution(resolutionTargetFound, valueTarget);
                break;
            case ANCHOR_RIGHT:
                left.getResolution().setResolution(resolutionTargetFound, valueTarget);
                break;
            case ANCHOR_TOP:
                bottom.getResolution().setResolution(resolutionTargetFound, valueTarget);
                break;
            case ANCHOR_BOTTOM:
                top.getResolution().setResolution(resolutionTargetFound, valueTarget);
                break;
        }
    }

    @Override
    public void addToSystem(LayoutContainer container) {
        // Fills anchors in ANCHOR_ order and gives each edge its own solver variable before any
        // constraint refers to group.
        Anchor leftGroup = left;
        anchors[0] = leftGroup;
        Anchor topGroup = top;
        anchors[2] = topGroup;
        Anchor rightGroup = right;
        anchors[1] = rightGroup;
        Anchor bottomGroup = bottom;
        anchors[3] = bottomGroup;
        int i = 0;
        while (i < anchors.length) {
            anchors[i].group = container.createObjectVariable(anchors[i]);
            i++;
        }
        if (orientation >= 0 && orientation < 4) {
            Anchor directGroup = anchors[orientation];
            // isComplex turns true at the first included widget sized by MATCH_CONSTRAINT on the
            // barrier's axis, horizontal for left or right and vertical for top or bottom. Widgets
            // skipped by includeAllWidgets are not checked.
            boolean isComplex = false;
            i = 0;
            while (true) {
                if (i >= widgetCount) {
                    break;
                }
                ConstraintAnchorHolder widget = widgets[i];
                if (!includeAllWidgets && !widget.isVisible()) {
                    i++;
                } else if ((orientation == ANCHOR_LEFT
                        || orientation == ANCHOR_RIGHT)
                        && widget
                        .getHorizontalDimensionBehaviour()
                        == ConstraintAnchorHolder.DimensionBehaviour.MATCH_CONSTRAINT) {
                    isComplex = true;
                    break;
                } else if ((orientation == ANCHOR_TOP
                        || orientation == ANCHOR_BOTTOM)
                        && widget
                        .getVerticalDimensionBehaviour()
                        == ConstraintAnchorHolder.DimensionBehaviour.MATCH_CONSTRAINT) {
                    isComplex = true;
                    break;
                } else {
                    i++;
                }
            }
            // If getWidget reports WRAP_CONTENT on the same axis, isComplex goes back to false,
            // whatever the widgets showed.
            if (orientation == ANCHOR_LEFT || orientation == ANCHOR_RIGHT) {
                if (getWidget()
                        .getHorizontalDimensionBehaviour()
                        == ConstraintAnchorHolder.DimensionBehaviour.WRAP_CONTENT) {
                    isComplex = false;
                }
            } else if (getWidget()
                    .getVerticalDimensionBehaviour()
                    == ConstraintAnchorHolder.DimensionBehaviour.WRAP_CONTENT) {
                isComplex = false;
            }
            // Each included widget's edge at the same anchors index gets a fresh variable. The
            // barrier edge is tied to it as a lower barrier for left or top, or as a greater
            // barrier for right or bottom, passing isComplex along.
            i = 0;
            while (i < widgetCount) {
                ConstraintAnchorHolder widget = widgets[i];
                if (includeAllWidgets || widget.isVisible()) {
                    SolverVariable variable = container.createObjectVariable(widget.anchors[orientation]);

                    widget.anchors[orientation].group = variable;
                    if (orientation == ANCHOR_LEFT || orientation == ANCHOR_TOP) {
                        container.addLowerBarrier(directGroup.group, variable, isComplex);
                    } else {
                        container.addGreaterBarrier(directGroup.group, variable, isComplex);
                    }
                }
                i++;
            }
            // The opposite barrier edge is set equal to the followed edge with arguments 0 and 6,
            // so both edges share one position. When not complex, the followed edge is also
            // equated, with argument 5, to the parent's edge on the far side, e.g. left to
            // parent.right.
            if (orientation == ANCHOR_LEFT) {
                container.addEquality(right.group, left.group, 0, 6);
                if (!isComplex) {
                    container.addEquality(left.group, parent.right.group, 0, 5);
                }
            } else if (orientation == ANCHOR_RIGHT) {
                container.addEquality(left.group, right.group, 0, 6);
                if (!isComplex) {
                    container.addEquality(left.group, parent.left.group, 0, 5);
                }
            } else if (orientation == ANCHOR_TOP) {
                container.addEquality(bottom.group, top.group, 0, 6);
                if (!isComplex) {
                    container.addEquality(top.group, parent.bottom.group, 0, 5);
                }
            } else {
                container.addEquality(top.group, bottom.group, 0, 6);
                if (!isComplex) {
                    container.addEquality(top.group, parent.top.group, 0, 5);
                }
            }
            return;
        }
    }

    @Override
    public boolean isVisible() {
        return true;
    }
}
