/*
 * Models one attachment point of a layout widget and its optional connection to another anchor,
 * holding the margin, gone margin, strength and priority of that link. The connect methods all
 * funnel into connectFull, which either clears the link for a null target or checks compatibility
 * through canConnect before storing it. getMargin resolves the effective margin from the
 * visibility of the owner and of the target's owner, with 8 as the gone value. isConnectedTo and
 * searchConnected walk connections across owners to detect cycles. The switch methods map each
 * AnchorType to fixed answers: its orientation, its opposite side on the same owner, and its
 * integer codes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * This class defines an the connection from a specific anchor point of a widget
 * to another anchor point (possibly on another widget).
 */
public class Anchor {
    public static final int UNSET = 0;
    public static final int SOFT = 1;
    public static final int HARD = 2;

    private static final boolean DEBUG = false;

    private static final int UNDEFINED = -1;

    public enum AnchorType {NONE, LEFT, TOP, RIGHT, BOTTOM, BASELINE, CENTER, CENTER_X, CENTER_Y }
    public enum ConnectionType { NONE, STRONG, WEAK }
    public enum Strength { RELAXED, STRICT }

    /**
     * Null means unconnected; isConnected and the margin/strength setters all key off this field.
     */
    Anchor target; // Our connection point target
    private ResolutionAnchor resolution = new ResolutionAnchor(this);
    public int margin = 0; // Our margin for the connection
    /**
     * UNDEFINED (-1) disables the gone margin; getMargin only uses it when it is greater than -1.
     */
    int goneMargin = UNDEFINED; // Our Gone margin for the connection
    private ConnectionType strength = ConnectionType.NONE; // Strength of the connection
    private Strength resolutionMode = Strength.RELAXED;
    private int priority = 0;
    Group group;

    public ResolutionAnchor getResolution() {
        return resolution;
    }

    public Group getGroup() {
        return group;
    }

    /**
     * The solver argument is not read; the method only creates an unrestricted Group on first call
     * and resets the existing one afterwards.
     */
    public void ensureGroup(Solver solver) {
        if (group == null) {
            group = new Group(Group.Restriction.UNRESTRICTED, null);
        } else {
            group.reset();
        }
    }

    final ConstraintAnchorHolder owner; // The widget we belong to
    final AnchorType type; // The anchor point on this object

    /**
     * Constructor
     *
     * @param owner the widget holding this anchor
     * @param type the type of the anchor (should match the owner anchor)
     */
    public Anchor(ConstraintAnchorHolder owner, AnchorType type) {
        this.owner = owner;
        this.type = type;
    }

    /**
     * Return the owner of this anchor
     *
     * @return the anchor owner
     */
    public ConstraintAnchorHolder getOwner() {
        return owner;
    }

    /**
     * Return the type of the anchor
     *
     * @return the anchor type
     */
    public AnchorType getType() {
        return type;
    }

    /**
     * Returns the current margin for this anchor
     *
     * @return the margin
     */
    public int getMargin() {
        // Resolution order for getMargin: a gone owner gives 0; a gone target owner with a gone
        // margin set gives goneMargin; otherwise the plain margin is returned. For example, with
        // margin 16, goneMargin 8 and a gone target the result is 8, and with goneMargin -1 it is
        // 16.
        if (owner.getVisibility() == 8) { // if we are gone, our margin is 0
            return 0;
        }
        if (goneMargin > UNDEFINED) {
            if (target != null && target.owner.getVisibility() == 8) {
                return goneMargin;
            }
        }
        return margin;
    }

    /**
     * Return the strength of the connection
     *
     * @return the connection strength
     */
    public ConnectionType getStrength() {
        return strength;
    }

    /**
     * Returns our target anchor
     *
     * @return target anchor
     */
    public Anchor getTarget() {
        return target;
    }

    public Strength getResolutionMode() {
        return resolutionMode;
    }

    public void setResolutionMode(Strength resolutionMode) {
        this.resolutionMode = resolutionMode;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * reset leaves strength at STRONG rather than NONE, unlike disconnecting through connectFull
     * with a null target.
     */
    public void reset() {
        target = null;
        margin = 0;
        goneMargin = UNDEFINED;
        strength = ConnectionType.STRONG;
        priority = 0;
        resolutionMode = Strength.RELAXED;
        resolution.reset();
    }

    /**
     * Connect this anchor to another one. If a previous connection exists, it will be overriden.
     *
     * @param target the target anchor
     * @param margin the connection margin
     * @param strength the strength of the connection (strong/weak)
     * @return true is connection succeded, false otherwise
     */
    public boolean connect(Anchor target, int margin, ConnectionType strength, int priority) {
        // Delegates with goneMargin UNDEFINED and no forcing, so the link is stored only if
        // canConnect accepts the target.
        return connectFull(target, margin, UNDEFINED, strength, priority, false);
    }

    public boolean connectFull(Anchor target, int margin, int goneMargin, ConnectionType strength, int priority, boolean forceConnection) {
        // A null target disconnects: margin 0, gone margin disabled, strength NONE and priority
        // set to HARD (2). This counts as success.
        if (target == null) {
            this.target = null;
            this.margin = 0;
            this.goneMargin = UNDEFINED;
            this.strength = ConnectionType.NONE;
            this.priority = Anchor.HARD;
            return true;
        }
        // forceConnection skips the type-compatibility check entirely, so any anchor pair can be
        // linked.
        if (!forceConnection) {
            if (!this.canConnect(target)) {
                return false;
            }
        }

        this.target = target;
        // Negative margins are clamped, so -5 is stored as 0, while 12 stays 12.
        if (margin > 0) {
            this.margin = margin;
        } else {
            this.margin = 0;
        }
        this.goneMargin = goneMargin;
        this.strength = strength;
        this.priority = priority;
        return true;
    }

    public boolean connectWithStrength(Anchor target, int margin, int priority) {
        return connectFull(target, margin, UNDEFINED, ConnectionType.STRONG, priority, false);
    }

    public boolean connectStrong(Anchor target, int margin) {
        return connectFull(target, margin, UNDEFINED, ConnectionType.STRONG, 0, false);
    }

    /**
     * Check if is this anchor connected or not
     *
     * @return true if connection exists, false otherwise
     */
    public boolean isConnected() {
        return target != null;
    }

    /**
     * Test compatibility with another anchor
     *
     * @param anchor an anchor to test compatibility with
     * @return true if it's possible to connect, false otherwise
     */
    public boolean canConnect(Anchor anchor) {
        // Same-type anchors always match, except that BASELINE to BASELINE needs both owners to
        // report a baseline. Otherwise CENTER accepts any type except BASELINE and the two center
        // axes. Each side anchor accepts the sides on its own axis, plus the matching center axis
        // when the target owner is a Guideline.
        if (anchor == null) {
            return false;
        }
        AnchorType targetType = anchor.getType();
        if (targetType == this.type) {
            if (this.type == AnchorType.BASELINE) {
                return anchor.getOwner().hasBaseline() && getOwner().hasBaseline();
            }
            return true;
        }

        switch (type) {
            case CENTER:
                return (targetType != AnchorType.BASELINE)
                        && (targetType != AnchorType.CENTER_X)
                        && (targetType != AnchorType.CENTER_Y);
            case LEFT:
            case RIGHT: {
                boolean isCompatible = targetType == AnchorType.LEFT
                        || targetType == AnchorType.RIGHT;
                if (anchor.getOwner() instanceof Guideline) {
                    return isCompatible
                            || targetType == AnchorType.CENTER_X;
                }
                return isCompatible;
            }
            case TOP:
            case BOTTOM: {
                boolean isCompatible = targetType == AnchorType.TOP
                        || targetType == AnchorType.BOTTOM;
                if (anchor.getOwner() instanceof Guideline) {
                    return isCompatible
                            || targetType == AnchorType.CENTER_Y;
                }
                return isCompatible;
            }
            // BASELINE, CENTER_X, CENTER_Y and NONE can only connect to their own type, which was
            // handled by the equality test above.
            case BASELINE:
            case CENTER_X:
            case CENTER_Y:
            case NONE:
                return false;
        }
        // Unreachable for current enum values; it fires only if AnchorType gains a value not
        // covered by the switch.
        throw new AssertionError(type.name());
    }

    /**
     * Only LEFT, RIGHT, TOP and BOTTOM count as side anchors.
     */
    public boolean isSideAnchor() {
        switch (type) {
            case CENTER:
            case BASELINE:
            case CENTER_X:
            case CENTER_Y:
            case NONE:
                return false;
            case LEFT:
            case RIGHT:
            case TOP:
            case BOTTOM:
                return true;
        }
        throw new AssertionError(type.name());
    }

    /**
     * A looser, axis-based match than canConnect: horizontal types (LEFT, RIGHT, CENTER_X) match
     * each other, and vertical types including BASELINE match each other. CENTER matches anything
     * but BASELINE. searchConnected uses this to decide which connections to follow.
     */
    public boolean isCompatibleWith(Anchor anchor) {
        AnchorType targetType = anchor.getType();
        if (targetType == this.type) {
            return true;
        }
        switch (this.type) {
            case CENTER:
                return targetType != AnchorType.BASELINE;
            case LEFT:
            case RIGHT:
            case CENTER_X:
                return targetType == AnchorType.LEFT
                        || targetType == AnchorType.RIGHT
                        || targetType == AnchorType.CENTER_X;
            case TOP:
            case BOTTOM:
            case BASELINE:
            case CENTER_Y:
                return targetType == AnchorType.TOP
                        || targetType == AnchorType.BOTTOM
                        || targetType == AnchorType.CENTER_Y
                        || targetType == AnchorType.BASELINE;
            case NONE:
                return false;
        }
        throw new AssertionError(this.type.name());
    }

    /**
     * Set the connection strength
     *
     * @param strength connection strength (weak/strong/none)
     */
    public void setStrength(ConnectionType strength) {
        // The strength, margin and gone margin setters are ignored while unconnected, so set the
        // target first with a connect call.
        if (isConnected()) {
            this.strength = strength;
        }
    }

    /**
     * Set the current margin
     *
     * @param margin margin to set
     */
    public void setMargin(int margin) {
        if (isConnected()) {
            this.margin = margin;
        }
    }

    /**
     * Set the current gone margin
     *
     * @param margin gone margin to set
     */
    public void setGoneMargin(int margin) {
        if (isConnected()) {
            this.goneMargin = margin;
        }
    }

    /**
     * Returns true if this anchor is a vertical one
     * @return true if vertical, false if horizontal
     */
    public boolean isVerticalAnchor() {
        // NONE is reported as vertical here. CENTER counts as horizontal.
        switch (type) {
            case CENTER:
            case LEFT:
            case RIGHT:
            case CENTER_X:
                return false;
            case TOP:
            case BOTTOM:
            case BASELINE:
            case CENTER_Y:
            case NONE:
                return true;
        }
        throw new AssertionError(type.name());
    }

    /**
     * Utility method for debug purposes, output the type/name of the anchor
     *
     * @return string for the anchor (type and name of the owner)
     */
    @Override
    public String toString() {
        return owner.getDebugName() + ":" + type.toString();
    }

    /**
     * Returns a fixed integer per anchor type. LEFT and RIGHT share 1, TOP and BOTTOM share 0, and
     * CENTER alone gets 3.
     */
    public int getSolverSide() {
        switch (type) {
            case CENTER:
                return 3;
            case LEFT:
                return 1;
            case RIGHT:
                return 1;
            case TOP:
                return 0;
            case BOTTOM:
                return 0;
            case BASELINE:
                return 2;
            case CENTER_X:
                return 0;
            case CENTER_Y:
                return 1;
            case NONE:
                return 0;
        }
        throw new AssertionError(type.name());
    }

    /**
     * Returns a fixed integer per type: every side anchor and CENTER give 2, BASELINE gives 1, and
     * the center axes and NONE give 0.
     */
    public int getSolverDirection() {
        switch (type) {
            case CENTER:
                return 2;
            case LEFT:
                return 2;
            case RIGHT:
                return 2;
            case TOP:
                return 2;
            case BOTTOM:
                return 2;
            case BASELINE:
                return 1;
            case CENTER_X:
                return 0;
            case CENTER_Y:
                return 0;
            case NONE:
                return 0;
        }
        throw new AssertionError(type.name());
    }

    /**
     * An anchor of the same type counts as opposite, except for CENTER, which is never opposite of
     * anything. Each side is also opposite its counterpart side and its axis center, and each
     * center axis is opposite the two sides of its axis.
     */
    public boolean isOppositeOf(Anchor anchor) {
        if (this.type == AnchorType.CENTER) {
            return false;
        }
        if (this.type == anchor.getType()) {
            return true;
        }

        switch (this.type) {
            case CENTER:
                return false;
            case LEFT: {
                switch (anchor.getType()) {
                    case RIGHT:
                    case CENTER_X:
                        return true;
                    default:
                        return false;
                }
            }
            case RIGHT: {
                switch (anchor.getType()) {
                    case LEFT:
                    case CENTER_X:
                        return true;
                    default:
                        return false;
                }
            }
            case TOP: {
                switch (anchor.getType()) {
                    case BOTTOM:
                    case CENTER_Y:
                        return true;
                    default:
                        return false;
                }
            }
            case BOTTOM: {
                switch (anchor.getType()) {
                    case TOP:
                    case CENTER_Y:
                        return true;
                    default:
                        return false;
                }
            }
            case BASELINE:
                return false;
            case CENTER_X: {
                switch (anchor.getType()) {
                    case LEFT:
                    case RIGHT:
                        return true;
                    default:
                        return false;
                }
            }
            case CENTER_Y: {
                switch (anchor.getType()) {
                    case TOP:
                    case BOTTOM:
                        return true;
                    default:
                        return false;
                }
            }
            case NONE:
                return false;
        }
        throw new AssertionError(type.name());
    }

    /**
     * The anchor argument is not used; the answer depends only on the owner, through
     * isConnectedTo.
     */
    public boolean canConnectTo(ConstraintAnchorHolder owner, Anchor anchor) {
        return isConnectedTo(owner);
    }

    public boolean isConnectedTo(ConstraintAnchorHolder owner) {
        // Returns false when the given owner already reaches this anchor's owner through
        // compatible connections, since linking to it would form a loop. Otherwise it returns true
        // only if the given owner is our parent or both owners share the same parent.
        HashSet<ConstraintAnchorHolder> seenWidgets = new HashSet<ConstraintAnchorHolder>();
        if (searchConnected(owner, seenWidgets)) {
            return false;
        }
        ConstraintAnchorHolder ourParent = getOwner().getParent();
        if (ourParent == owner) {
            return true;
        }
        ConstraintAnchorHolder theirParent = owner.getParent();
        return theirParent == ourParent;
    }

    private boolean searchConnected(ConstraintAnchorHolder owner, HashSet<ConstraintAnchorHolder> seenWidgets) {
        // Depth-first search over owners. seenWidgets stops revisits, so cyclic connections
        // terminate. The search succeeds as soon as it reaches this anchor's owner, following only
        // connected anchors compatible with this one.
        if (seenWidgets.contains(owner)) {
            return false;
        }
        seenWidgets.add(owner);
        if (owner == getOwner()) {
            return true;
        }
        ArrayList<Anchor> anchors = owner.getAnchors();
        int size = anchors.size();
        for (int i = 0; i < size; i++) {
            Anchor anchor = anchors.get(i);
            if (anchor.isCompatibleWith(this)) {
                if (anchor.isConnected()) {
                    ConstraintAnchorHolder anchorOwner = anchor.getTarget().getOwner();
                    if (searchConnected(anchorOwner, seenWidgets)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the opposite side anchor on the same owner (LEFT gives owner.right, TOP gives
     * owner.bottom), and null for every non-side type.
     */
    public final Anchor getSideAnchor() {
        switch (type) {
            case CENTER:
                return null;
            case LEFT:
                return owner.right;
            case RIGHT:
                return owner.left;
            case TOP:
                return owner.bottom;
            case BOTTOM:
                return owner.top;
            case BASELINE:
                return null;
            case CENTER_X:
                return null;
            case CENTER_Y:
                return null;
            case NONE:
                return null;
        }
        throw new AssertionError(type.name());
    }
}
