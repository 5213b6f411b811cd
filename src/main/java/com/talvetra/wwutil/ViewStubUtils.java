package com.talvetra.wwutil;

import android.view.View;
import android.view.ViewStub;

/**
 * A ViewStub that may or may not be inflated yet: the view it became is kept as its tag.
 */
public class ViewStubUtils {

    public static boolean isInflated(ViewStub stub) {
        return stub.getTag() instanceof View;
    }

    /** Inflates the stub if it is not yet, then finds id in what it became. */
    public static <T extends View> T inflateAndFind(ViewStub stub, int id) {
        if (!isInflated(stub)) {
            stub.setTag(stub.inflate());
        }
        return findView(stub, id);
    }

    public static <T extends View> T findView(ViewStub stub, int id) {
        View inflated = (View) stub.getTag();
        return inflated == null ? null : inflated.findViewById(id);
    }
}
