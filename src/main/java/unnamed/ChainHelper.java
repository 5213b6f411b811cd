/*
 * Walks a chain of linked widgets along one orientation, starting from the widget given to the
 * constructor, and records the chain's ends, its visible ends and the widgets whose size along
 * that axis is match-constrained. build runs the walk at most once, so every getter except
 * getFirst returns null or zero until build has been called. During the walk, each widget's
 * nextChainWidgets and nextMatchConstraintWidgets slots for the orientation are cleared and then
 * relinked, so those arrays on the widgets are written as output alongside this object's fields.
 */
package unnamed;

import java.util.ArrayList;

public class ChainHelper {
    protected ConstraintAnchorHolder firstVisible;
    protected ConstraintAnchorHolder lastInChain;
    protected ConstraintAnchorHolder lastVisible;
    protected ConstraintAnchorHolder head;
    protected ConstraintAnchorHolder firstMatch;
    protected ConstraintAnchorHolder lastMatch;
    protected ArrayList<ConstraintAnchorHolder> matchChain;
    protected float totalWeight = 0.0f;
    protected int chainSteps;
    protected int matchCount;
    protected boolean hasNegativeWeight;
    protected boolean hasPositiveWeight;
    protected boolean hasMixedWeights;
    private boolean built;
    private boolean packed = false;
    protected ConstraintAnchorHolder first;
    private int orientation;

    public ChainHelper(ConstraintAnchorHolder head, int n, boolean packed) {
        this.first = head;
        this.orientation = n;
        this.packed = packed;
    }

    /**
     * True when the widget's visibility is not 8, its behaviour on axis n is MATCH_CONSTRAINT and
     * its default for that axis is 0 or 3. buildChain also counts default 2 as a match, but only
     * widgets passing this test join matchChain and set the weight-sign flags.
     */
    private static boolean isMatchConstrained(ConstraintAnchorHolder constraintAnchor, int n) {
        return constraintAnchor.getVisibility() != 8 && constraintAnchor.dimensionBehaviours[n] == ConstraintAnchorHolder.DimensionBehaviour.MATCH_CONSTRAINT && (constraintAnchor.matchConstraintDefaults[n] == 0 || constraintAnchor.matchConstraintDefaults[n] == 3);
    }

    private void buildChain() {
        // Each orientation owns two anchor slots: index orientation*2 links back to the previous
        // widget and the slot after it links forward. For orientation 1, that is slots 2 and 3.
        int primaryIndex = this.orientation * 2;
        ConstraintAnchorHolder cursor = this.first;
        ConstraintAnchorHolder current = this.first;
        ConstraintAnchorHolder next = this.first;
        boolean isDone = false;
        // Each pass visits one widget. When no valid next widget exists, next is set to current
        // and isDone is raised, so the following pass breaks and current still holds the last
        // widget visited.
        do {
            if (isDone) {
                break;
            } else {
                current.nextChainWidgets[this.orientation] = null;
                // Counts every widget visited, hidden ones included.
                this.chainSteps++;
                current.nextMatchConstraintWidgets[this.orientation] = null;
                if (current.getVisibility() != 8) {
                    if (this.firstVisible == null) {
                        this.firstVisible = current;
                    }
                    this.lastVisible = current;
                    if (current.dimensionBehaviours[this.orientation] == ConstraintAnchorHolder.DimensionBehaviour.MATCH_CONSTRAINT && (current.matchConstraintDefaults[this.orientation] == 0 || current.matchConstraintDefaults[this.orientation] == 3 || current.matchConstraintDefaults[this.orientation] == 2)) {
                        this.matchCount++;
                        float bias = current.weights[this.orientation];
                        // Only positive weights add to totalWeight, but a widget with weight 0 or
                        // below still counts in matchCount and joins the match list; weights 2, -1
                        // and 3 give totalWeight 5.
                        if (bias > 0.0f) {
                            this.totalWeight += current.weights[this.orientation];
                        }
                        if (isMatchConstrained(current, this.orientation)) {
                            // A weight of exactly 0 counts as positive here.
                            if (bias < 0.0f) {
                                this.hasNegativeWeight = true;
                            } else {
                                this.hasPositiveWeight = true;
                            }
                            if (this.matchChain == null) {
                                this.matchChain = new ArrayList();
                            }
                            this.matchChain.add(current);
                        }
                        if (this.firstMatch == null) {
                            this.firstMatch = current;
                        }
                        // Links match widgets in visit order through nextMatchConstraintWidgets,
                        // so firstMatch starts a list ending at lastMatch, whose slot was cleared
                        // earlier in its own pass.
                        if (this.lastMatch != null) {
                            this.lastMatch.nextMatchConstraintWidgets[this.orientation] = current;
                        }
                        this.lastMatch = current;
                    }
                }
                // cursor is the previously visited widget; on the first pass it equals current, so
                // the first widget is never linked to itself. Hidden widgets are linked too.
                if (cursor != current) {
                    cursor.nextChainWidgets[this.orientation] = current;
                }
                // the next widget belongs to the chain only if it links back to the current one
                Anchor nextTarget = current.anchors[primaryIndex + 1].target;
                next = null;
                if (nextTarget != null) {
                    next = nextTarget.owner;
                    if (next.anchors[primaryIndex].target == null || next.anchors[primaryIndex].target.owner != current) {
                        next = null;
                    }
                }
                if (next == null) {
                    next = current;
                    isDone = true;
                }
                cursor = current;
                current = next;
            }
        } while (true);
        this.lastInChain = current;
        // For orientation 0 with packed set, head is the last widget rather than the first.
        if (this.orientation == 0 && this.packed) {
            this.head = this.lastInChain;
        } else {
            this.head = this.first;
        }
        // Mixed only when matchChain holds both a negative-weight widget and one with weight zero
        // or above.
        this.hasMixedWeights = this.hasPositiveWeight && this.hasNegativeWeight;
    }

    public ConstraintAnchorHolder getFirst() {
        return this.first;
    }

    public ConstraintAnchorHolder getFirstVisible() {
        return this.firstVisible;
    }

    public ConstraintAnchorHolder getLastInChain() {
        return this.lastInChain;
    }

    public ConstraintAnchorHolder getLastVisible() {
        return this.lastVisible;
    }

    public ConstraintAnchorHolder getHead() {
        return this.head;
    }

    public ConstraintAnchorHolder getFirstMatch() {
        return this.firstMatch;
    }

    public ConstraintAnchorHolder getLastMatch() {
        return this.lastMatch;
    }

    public float getTotalWeight() {
        return this.totalWeight;
    }

    /**
     * The guard matters because chainSteps, matchCount and totalWeight accumulate without being
     * reset, so a second walk would double them.
     */
    public void build() {
        if (!this.built) {
            this.buildChain();
        }
        this.built = true;
    }
}
