package com.dorviria.mcamera.mask;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseGlFilter;
import unnamed.FilterGroupBase;

/**
 * The beauty filters in one line: each filter's output feeds the next, the first takes the
 * camera frame and the last one's output leaves the group.
 */
public class FaceDetectSingleLineGroup extends FilterGroupBase {
    private final List<BaseGlFilter> line;

    public FaceDetectSingleLineGroup(List<BaseGlFilter> filters) {
        line = new ArrayList<>(filters);
        for (int i = 0; i < line.size(); i++) {
            BaseGlFilter filter = line.get(i);
            if (i == 0) {
                registerInitialFilter(filter);
            }
            if (i + 1 < line.size()) {
                filter.addTarget(line.get(i + 1));
                registerFilter(filter);
            } else {
                filter.addTarget(this);
                registerTerminalFilter(filter);
            }
        }
    }
}
