/*
 * A disabled GL filter whose normal draw does nothing; drawNow runs onDrawFrame and the base draw
 * on demand.
 */
package com.dorviria.pipline.codec;

import unnamed.BaseGlFilter;

public class NoDrawFilter extends BaseGlFilter {
    public NoDrawFilter() {
        setEnabled(false);
    }

    @Override
    protected void drawFrame() {

    }

    public void drawNow() {
        onDrawFrame();
        super.drawFrame();
    }
}
