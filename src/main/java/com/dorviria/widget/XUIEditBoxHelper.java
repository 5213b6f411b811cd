package com.dorviria.widget;

import android.widget.EditText;

/**
 * Keeps the edit box the engine's UI opened for text input; XE3DEngine.endEngine releases it.
 */
public final class XUIEditBoxHelper {
    private static EditText sEditBox;

    private XUIEditBoxHelper() {
    }

    public static void release() {
        sEditBox = null;
    }
}
