/*
 * Tries to lay out a ConstraintWidgetContainer's children without the general solver by splitting
 * them into groups of widgets linked through non-parent anchors, measuring each group and writing
 * positions back. optimize runs this only when bit 32 of the optimization level is set; otherwise,
 * or when grouping meets a widget it cannot handle while either dimension wraps content, it falls
 * back to a single group of all children. Grouping walks anchors depth-first, records which
 * widgets start a chain in each orientation, and registers resolution dependents that
 * measureWidget later follows recursively to total each chain's size. Group sizes feed the
 * container's wrapped width and height, and applyGroups then places each group's widgets-to-solve
 * against the final container size.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ConstraintOptimizer {

    private ConstraintOptimizer() {

    }

    public static void optimize(ConstraintWidgetContainer layout) {
        // 如果没有启用该优化，只重置分组
        if ((layout.getOptimizationLevel() & 0b100000) != 32) {
            // 0b100000 is 32, so the test only asks whether that one bit is set: a level of 39 (32
            // + 7) goes on to grouping, while 257 keeps all children in one group and stops.
            resetGroups(layout);
            return;
        }
        // These flags start from a hopeful state; markUnresolved clears groupsWrapOptimized during
        // grouping, and skipSolver and the wrap flags turn true only below, when a dimension wraps
        // content.
        layout.groupsWrapOptimized = true;
        layout.skipSolver = false;
        layout.horizontalWrapOptimized = false;
        layout.verticalWrapOptimized = false;
        List<ConstraintAnchorHolder> children = layout.children;
        List<WidgetGroup> list = layout.widgetGroups;
        boolean ww = layout.getHorizontalDimensionBehaviour() == ConstraintAnchorHolder.DimensionBehaviour.WRAP_CONTENT;
        boolean wh = layout.getVerticalDimensionBehaviour() == ConstraintAnchorHolder.DimensionBehaviour.WRAP_CONTENT;
        // True when either dimension wraps content; passed on as check, it makes any widget the
        // optimizer cannot handle abort the whole pass, while without it such widgets are only
        // marked and grouping goes on.
        boolean height = ww || wh;

        // 查找所有的组件之间的关系
        list.clear();
        // This reset must finish before grouping, because addToGroupRecursive treats a widget with
        // a group as already placed and would merge with a group left over from the last pass.
        for (ConstraintAnchorHolder child : children) {
            child.group = null;
            child.groupsToSolver = false;
            child.resetResolutionNodes();
        }
        for (ConstraintAnchorHolder child : children) {
            // A child reached by an earlier group's walk already has a group and is skipped; any
            // other child starts a new group.
            if (child.group == null) {
                if (!addToGroup(child, list, height)) {
                    resetGroups(layout);
                    layout.groupsWrapOptimized = false;
                    return;
                }
            }
        }

        // 计算所有组的最大宽度和最大高度
        int minWidth = 0;
        // Each group is measured from offset 0 of the same container, so the container needs the
        // largest span, not the sum: groups 120 and 200 wide give a width of 200.
        int minHeight = 0;
        for (WidgetGroup group : list) {
            minWidth = Math.max(minWidth, measureGroup(group, 0));
            minHeight = Math.max(minHeight, measureGroup(group, 1));
        }
        // A wrapped dimension is fixed to the measured size here, and only in this step and the
        // next does the container's skipSolver become true.
        if (ww) {
            layout.setHorizontalDimensionBehaviour(ConstraintAnchorHolder.DimensionBehaviour.FIXED);
            layout.setWidth(minWidth);
            layout.skipSolver = true;
            layout.horizontalWrapOptimized = true;
            layout.wrapFixedWidth = minWidth;
        }
        if (wh) {
            layout.setVerticalDimensionBehaviour(ConstraintAnchorHolder.DimensionBehaviour.FIXED);
            layout.setHeight(minHeight);
            layout.skipSolver = true;
            layout.verticalWrapOptimized = true;
            layout.wrapFixedHeight = minHeight;
        }
        // After the wrap steps the width and height passed here are the measured sizes.
        applyGroups(list, 0, layout.getWidth());
        applyGroups(list, 1, layout.getHeight());
    }

    private static boolean addToGroup(ConstraintAnchorHolder child, List<WidgetGroup> groups, boolean check) {
        // The group joins the list before the walk, since a merge later in the walk removes the
        // absorbed group from that same list.
        WidgetGroup group = new WidgetGroup(new ArrayList<>(), true);
        groups.add(group);
        return addToGroupRecursive(child, group, groups, check);
    }

    /**
     * Returns false only when check is set and a widget cannot be optimized; each caller returns
     * that false at once, so the first failure ends the whole walk.
     */
    private static boolean addToGroupRecursive(ConstraintAnchorHolder child, WidgetGroup group, List<WidgetGroup> groups, boolean check) {
        if (child == null) {
            return true;
        }

        child.optimizerMeasured = false;
        ConstraintWidgetContainer parent = (ConstraintWidgetContainer) child.getParent();
        if (child.group == null) {
            child.optimizerMeasurable = true;
            group.widgets.add(child);
            child.group = group;

            // 0. 确定起始的孩子是否是独立的并且没有被使用，如果是的话，
            // 	  那么就不需要优化
            if (
                    child.left.target == null
                            && child.right.target == null
                            && child.top.target == null
                            && child.bottom.target == null
                            && child.baseline.target == null
                            && child.center.target == null
            ) {
                markUnresolved(parent, child, group);
                // 即使没有被使用，如果该组件的大小以包裹内容包裹，
                // 	  那么优化器将不起作用。
                if (check)
                    return false;
            }
            // 1. 如果该孩子使用并且不是锚定在它的父类中，那么孩子不适合
            //    成为容器的一部分。
            if (child.top.target != null && child.bottom.target != null) {
                parent.getVerticalDimensionBehaviour();
                ConstraintAnchorHolder.DimensionBehaviour behaviour = ConstraintAnchorHolder.DimensionBehaviour.WRAP_CONTENT;
                if (check) {
                    // With check set, a widget anchored on both vertical sides ends the pass even
                    // when both anchors go to the parent.
                    markUnresolved(parent, child, group);
                    return false;
                } else if (child.top.target.owner != child.getParent() || child.bottom.target.owner != child.getParent())
                    markUnresolved(parent, child, group);
            }
            if (child.left.target != null && child.right.target != null) {
                parent.getHorizontalDimensionBehaviour();
                ConstraintAnchorHolder.DimensionBehaviour behaviour = ConstraintAnchorHolder.DimensionBehaviour.WRAP_CONTENT;
                if (check) {
                    markUnresolved(parent, child, group);
                    return false;
                } else if (child.left.target.owner != child.getParent() || child.right.target.owner != child.getParent())
                    markUnresolved(parent, child, group);
            }

            // 2. 只有一个方向是 MATCH_CONSTRAINT 并且有尺寸比例时，直接计算尺寸
            if ((child.getHorizontalDimensionBehaviour() == ConstraintAnchorHolder.DimensionBehaviour.MATCH_CONSTRAINT
                    ^ child.getVerticalDimensionBehaviour() == ConstraintAnchorHolder.DimensionBehaviour.MATCH_CONSTRAINT)
                    && child.dimensionRatio != 0)
                applyMatchConstraint(child);
            else if (child.getHorizontalDimensionBehaviour() == ConstraintAnchorHolder.DimensionBehaviour.MATCH_CONSTRAINT
                    || child.getVerticalDimensionBehaviour() == ConstraintAnchorHolder.DimensionBehaviour.MATCH_CONSTRAINT) {
                // 其他 MATCH_CONSTRAINT 的情况不能优化
                markUnresolved(parent, child, group);
                if (check)
                    return false;
            }

            // 3. 如果一个组件在水平方向或者垂直方向上没有连接，
            //    或者只连接到父组件，那么它是这个组在该方向上的起始组件
            if (
                    (child.left.target == null && child.right.target == null
                            || child.left.target != null && child.left.target.owner == child.parent && child.right.target == null
                            || child.right.target != null && child.right.target.owner == child.parent && child.left.target == null
                            || child.left.target != null && child.left.target.owner == child.parent && child.right.target != null && child.right.target.owner == child.parent)
                            && child.center.target == null
                            && !(child instanceof Guideline)
                            && !(child instanceof Barrier)
            )
                group.startHorizontalWidgets.add(child);
            // The vertical rule matches the horizontal one above but also rules out any widget
            // with a baseline link.
            if (
                    (child.top.target == null && child.bottom.target == null
                            || child.top.target != null && child.top.target.owner == child.parent && child.bottom.target == null
                            || child.bottom.target != null && child.bottom.target.owner == child.parent && child.top.target == null
                            || child.top.target != null && child.top.target.owner == child.parent && child.bottom.target != null && child.bottom.target.owner == child.parent)
                            && child.center.target == null
                            && child.baseline.target == null
                            && !(child instanceof Guideline)
                            && !(child instanceof Barrier)
            )
                group.startVerticalWidgets.add(child);

            // 如果这个组件是一个 barrier 对象，那么这个 barrier 对象的
            //    所有的组件都加入同一个组
            if (child instanceof Barrier) {
                markUnresolved(parent, child, group);
                if (check)
                    return false;
                Barrier barrier = (Barrier) child;
                for (int i = 0; i < barrier.widgetCount; i++) {
                    ConstraintAnchorHolder widget = barrier.widgets[i];
                    if (!addToGroupRecursive(widget, group, groups, check))
                        return false;
                }
            }

            // 4. 沿着没有连接到父组件的锚点，把相连的组件加入同一个组
            Anchor[] anchors = child.anchors;
            // Only anchors that point at a sibling are followed, so a link to the parent never
            // pulls widgets together: if B's left anchor targets A, A joins B's group.
            int length = anchors.length;
            for (int i = 0; i < length; i++) {
                Anchor anchor = anchors[i];
                if (anchor.target != null && anchor.target.owner != child.getParent()) {
                    // 如果这个锚点与中线之前有链接，就不可能操作
                    if (anchor.type == Anchor.AnchorType.CENTER) {
                        markUnresolved(parent, child, group);
                        if (check)
                            return false;
                    } else
                        resolveAnchor(anchor);
                    // The target is walked even after a CENTER link is marked, as long as check is
                    // not set.
                    if (!addToGroupRecursive(anchor.target.owner, group, groups, check))
                        return false;
                }
            }
            return true;
        } else if (child.group != group) {
            // 该组件已经属于另一个组，把那个组合并到当前组
            group.widgets.addAll(child.group.widgets);
            group.startHorizontalWidgets.addAll(child.group.startHorizontalWidgets);
            group.startVerticalWidgets.addAll(child.group.startVerticalWidgets);
            if (!child.group.skipSolver)
                group.skipSolver = false;
            groups.remove(child.group);
            // The for-each reads child.group once, so pointing child at the new group inside the
            // loop does not change the list being walked.
            for (ConstraintAnchorHolder widget : child.group.widgets)
                widget.group = group;

        }
        // A widget already in this group ends the walk here, which stops cycles between widgets
        // anchored to each other.
        return true;
    }

    /**
     * The widget stays in its group, but measureWidget returns 0 for it and applyGroups skips it,
     * and the container no longer counts as wrap-optimized.
     */
    private static void markUnresolved(ConstraintWidgetContainer parent, ConstraintAnchorHolder child, WidgetGroup group) {
        group.skipSolver = false;
        parent.groupsWrapOptimized = false;
        child.optimizerMeasurable = false;
    }

    private static int measureGroup(WidgetGroup group, int orientation) {
        // The code treats anchors[orientation * 2] and anchors[orientation * 2 + 1] as the start
        // and end of an orientation: 0 and 1 horizontally, 2 and 3 vertically.
        int offset = orientation * 2;
        List<ConstraintAnchorHolder> widgets = group.getStartWidgets(orientation);

        int groupSize = 0;

        // 首先，让我们测量所有你需要的自由空间
        int count = widgets.size();
        for (int i = 0; i < count; i++) {
            ConstraintAnchorHolder widget = widgets.get(i);
            // isCenter is false only when the end anchor is connected and the start anchor is not,
            // and then measureWidget measures from the end side.
            boolean isCenter = widget.anchors[offset + 1].target == null
                    || (widget.anchors[offset].target != null && widget.anchors[offset + 1].target != null);
            groupSize = Math.max(groupSize, measureWidget(widget, orientation, isCenter, 0));
        }

        // The size is kept on the group as well as returned to optimize.
        group.groupDimensions[orientation] = groupSize;
        return groupSize;
    }

    /**
     * 从左往右或者从右往左对某一个组件进行尺寸计算，并且返回组件的尺寸大小
     */
    private static int measureWidget(ConstraintAnchorHolder widget, int orientation, boolean isCenterAlign, int offset) {
        // 如果这个组件不是被优化器使用， 那么返回一个 0 尺寸值
        if (!widget.optimizerMeasurable)
            return 0;

        // Only vertical measuring of a widget with a baseline link shifts the offsets by
        // removeSize and addSize.
        boolean originIsRight = (widget.baseline.target != null && orientation == 1);

        int removeSize;
        int addSize;
        int start;
        int end;
        // isCenterAlign true starts from the left or top anchor, false from the right or bottom
        // one.
        if (isCenterAlign) {
            removeSize = widget.getBaselineDistance();
            addSize = widget.getHeight() - widget.getBaselineDistance();
            start = orientation * 2;
            end = start + 1;
        } else {
            removeSize = widget.getHeight() - widget.getBaselineDistance();
            addSize = widget.getBaselineDistance();
            end = orientation * 2;
            start = end + 1;
        }
        // Reverse it.
        int flip;
        int opposite;
        // When the chosen start anchor is free and the other side is connected, measuring starts
        // from the connected side and flip turns margins and sizes negative.
        if (
                widget.anchors[end].target != null
                        && widget.anchors[start].target == null
        ) {
            opposite = start;
            start = end;
            flip = -1;
        } else {
            opposite = end;
            flip = 1;
        }
        if (originIsRight)
            offset -= removeSize;

        // 获得这个组件的尺寸
        int size = widget.anchors[start].getMargin() * flip + getWidgetSize(widget, orientation);
        // Example with flip 1, offset 0, start margin 8, no bias offset and width 100: size is 8
        // and position 8, and with no dependents endPosition is 100, so the method returns 108
        // with locX1 at 8 and locX2 at 108.
        int position = offset + size;
        // 测量起始和结束位置
        int elementContentSize = (orientation == 0) ? widget.getWidth() : widget.getHeight();
        int max = 0;
        // Widgets anchored to this widget's start side are measured from position, and those
        // anchored to the opposite side from the far edge, position plus flip times the content
        // size; only the largest of each is kept.
        for (ResolutionNode target : widget.anchors[start].getResolution().dependents) {
            ResolutionAnchor anchor = (ResolutionAnchor) target;
            int x = measureWidget(anchor.myAnchor.owner, orientation, isCenterAlign, position);
            max = Math.max(max, x);
        }
        int max2 = 0;
        for (ResolutionNode target : widget.anchors[opposite].getResolution().dependents) {
            ResolutionAnchor anchor = (ResolutionAnchor) target;
            int x = measureWidget(anchor.myAnchor.owner, orientation, isCenterAlign, (flip * elementContentSize) + position);
            max2 = Math.max(max2, x);
        }
        int startPosition = max;
        int endPosition;
        if (originIsRight) {
            startPosition -= removeSize;
            endPosition = max2 + addSize;
        } else {
            endPosition = max2 + (flip * elementContentSize);
        }
        int baseline = 0;
        if (orientation == 1) {
            // Vertically, widgets tied to the baseline are measured from removeSize or addSize
            // past position, and the result is then corrected by removeSize or addSize when
            // originIsRight is false.
            for (ResolutionNode node : widget.baseline.getResolution().dependents) {
                ResolutionAnchor anchor = (ResolutionAnchor) node;
                if (flip == 1) {
                    int b2 = measureWidget(anchor.myAnchor.owner, orientation, isCenterAlign, removeSize + position);
                    baseline = Math.max(baseline, b2);
                } else {
                    int b = measureWidget(anchor.myAnchor.owner, orientation, isCenterAlign, (addSize * flip) + position);
                    baseline = Math.max(baseline, b);
                }
            }
            if (widget.baseline.getResolution().dependents.size() > 0 && !originIsRight) {
                if (flip == 1)
                    baseline += removeSize;
                else
                    baseline -= addSize;
            }
        }

        // 组件所需的尺寸
        int parentSize = size + Math.max(startPosition, Math.max(endPosition, baseline));

        // 把最新的尺寸值应用到组件上
        int locX1 = position;
        int locX2 = position + (flip * elementContentSize);

        // The swap keeps locX1 as the lower coordinate when measuring ran in the negative
        // direction.
        if (flip == -1) {
            int temp = locX1;
            locX1 = locX2;
            locX2 = temp;
        }
        // With isCenterAlign the frame is set here; otherwise the widget is only given a relative
        // position and added to the group's set for later solving.
        if (isCenterAlign) {
            LinearSystemHelper.setOptimizedWidget(widget, orientation, locX1);
            widget.setFrame(locX1, locX2, orientation);
        } else {
            widget.group.addWidgetsToSet(widget, orientation);
            widget.setRelativePositioning(locX1, orientation);
        }

        // 如果我们有一个等式的dimension ratio，我们需要另一次尺寸间的链接
        if (widget.getDimensionBehaviour(orientation) == ConstraintAnchorHolder.DimensionBehaviour.MATCH_CONSTRAINT && widget.dimensionRatio != 0) {
            widget.group.addWidgetsToSet(widget, orientation);
        }

        // 如果这个组件的两端都连接到父组件，也交给求解器处理
        Anchor child = widget.anchors[start];
        Anchor parent = widget.anchors[opposite];
        // A widget tied to the parent at both ends of this orientation is also added to that set.
        if (child.target != null && parent.target != null) {
            ConstraintAnchorHolder p1 = widget.getParent();
            if (
                    widget.anchors[start].target.owner == p1
                            && widget.anchors[opposite].target.owner == p1
            )
                widget.group.addWidgetsToSet(widget, orientation);
        }
        // The returned size is the widget's leading size plus the furthest reach of the widget
        // itself, its dependents or its baseline dependents.
        return parentSize;
    }

    private static void resolveAnchor(Anchor anchor) {
        ResolutionAnchor resolution = anchor.getResolution();
        // Registers this anchor's node as a dependent of the target's node, which is the list
        // measureWidget walks; two anchors that target each other are not made dependents of each
        // other.
        if (anchor.target != null && anchor.target.target != anchor)
            anchor.target.getResolution().addDependent(resolution);
    }

    private static void resetGroups(ConstraintWidgetContainer current) {
        current.widgetGroups.clear();
        // Clearing first leaves the new group of all children as the only one.
        current.widgetGroups.add(0, new WidgetGroup(current.children));
    }

    public static void applyGroups(List<WidgetGroup> groups, int orientation, int maxSize) {
        int count = groups.size();

        // Only widgets marked measurable are applied, using the size passed by optimize, which is
        // the container width or height.
        for (int j = 0; j < count; j++)
            for (ConstraintAnchorHolder widget : groups.get(j).getWidgetsToSolve(orientation))
                if (widget.optimizerMeasurable)
                    applyWidget(widget, orientation, maxSize);
    }

    private static void applyWidget(ConstraintAnchorHolder widget, int orientation, int superSize) {
        int offset = orientation * 2;
        Anchor start = widget.anchors[offset];
        Anchor end = widget.anchors[offset + 1];
        boolean connected1 = start.target != null;
        boolean connected2 = end.target != null;
        boolean sandwich = connected1 && connected2;

        // 1. a) 如果组件的两端都有连接，那么计算尺寸和
        // 设置那个尺寸
        if (sandwich) {
            // Example: parent 400, margins 8 and 8, width 100 and bias 0.5 give a bias offset of
            // (400 - 8 - 8 - 100) * 0.5 = 142, so the widget is placed at 8 + 142 = 150.
            int totalMargin = start.getMargin();
            int width = getWidgetSize(widget, orientation);
            totalMargin += width;
            LinearSystemHelper.setOptimizedWidget(widget, orientation, totalMargin);
            return;
        }

        // 1. b) 如果 MATCH_CONSTRAINT 被组件使用，并且有 dimension ratio
        if (widget.dimensionRatio != 0 && widget.getDimensionBehaviour(orientation) == ConstraintAnchorHolder.DimensionBehaviour.MATCH_CONSTRAINT) {
            // The new size is laid after the start anchor's resolved offset, and the end anchor's
            // node is pointed at the start node with that size as its offset.
            int size = applyMatchConstraint(widget);
            int start2 = (int) widget.anchors[offset].getResolution().resolvedOffset;
            end.getResolution().resolvedTarget = (start.getResolution());
            end.getResolution().resolvedOffset = (size);
            end.getResolution().state = (1);
            widget.setFrame(start2, start2 + size, orientation);
            return;
        }

        // 2. 如果我们到达这里，那么组件可能使用对父组件的相对锚点连接，
        // 	而这个约束终将通过整个解析链条解决。
        // 	这是最后一个步骤，所以我们只有一个连接在其中一个Parent的锚点上
        // 	获得锚点的位置并且应用组件的尺寸到那里

        int margin = superSize - widget.getRelativeBegin(orientation);
        int size = margin - widget.getLength(orientation);
        widget.setFrame(size, margin, orientation);
        LinearSystemHelper.setOptimizedWidget(widget, orientation, size);
    }

    /**
     * 计算两端都连接到父组件的组件按 bias 得到的偏移
     */
    private static int getWidgetSize(ConstraintAnchorHolder widget, int orientation) {
        final int offset = orientation * 2;
        Anchor start = widget.anchors[offset];
        Anchor end = widget.anchors[offset + 1];
        boolean connected1 = start.target != null && start.target.owner == widget.parent;
        boolean connected2 = end.target != null && end.target.owner == widget.parent;
        // Nonzero only when both ends go to the parent; the cast truncates toward zero, so 142.5
        // becomes 142, bias 0 gives 0 and bias 1 puts all free space before the widget.
        if (connected1 && connected2) {
            int superSize = widget.parent.getLength(orientation);
            float bias = (orientation == 0) ? widget.horizontalBiasPercent : widget.verticalBiasPercent;

            int width = widget.getLength(orientation);

            // 考虑 margin 和 bias
            return (int) ((superSize - start.getMargin() - end.getMargin() - width) * bias);
        }
        return 0;
    }

    /**
     * 给定 dimension ratio 和另一个尺寸，计算完整的尺寸并且设置到一个组件上
     * 返回新的尺寸。
     */
    private static int applyMatchConstraint(ConstraintAnchorHolder widget) {
        // Example: height 50 and ratio 2 give a width of 100 on side 0 and 25 on any other side;
        // when neither dimension is MATCH_CONSTRAINT nothing is set and -1 comes back.
        int ratio = -1;
        if (widget.getHorizontalDimensionBehaviour() == ConstraintAnchorHolder.DimensionBehaviour.MATCH_CONSTRAINT) {
            if (widget.dimensionRatioSide == 0)
                ratio = (int) (widget.getHeight() * widget.dimensionRatio);
            else
                ratio = (int) (widget.getHeight() / widget.dimensionRatio);
            widget.setWidth(ratio);
        } else if (widget.getVerticalDimensionBehaviour() == ConstraintAnchorHolder.DimensionBehaviour.MATCH_CONSTRAINT) {
            if (widget.dimensionRatioSide == 1)
                ratio = (int) (widget.getWidth() * widget.dimensionRatio);
            else
                ratio = (int) (widget.getWidth() / widget.dimensionRatio);
            widget.setHeight(ratio);
        }
        return ratio;
    }
}
