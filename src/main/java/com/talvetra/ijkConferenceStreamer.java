package com.talvetra;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseGlFilter;

/**
 * The conference (face time) streamer: filters taken out of its chain wait here until its GL
 * thread releases them.
 */
public class ijkConferenceStreamer {
    private final List<BaseGlFilter> filtersToDestroy = new ArrayList<>();

    public void addFilterToDestory(BaseGlFilter filter) {
        synchronized (filtersToDestroy) {
            filtersToDestroy.add(filter);
        }
    }
}
