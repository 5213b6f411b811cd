package com.talvetra.framework.base;

import android.os.Bundle;

/**
 * Moves between the steps (BaseStepFragment) of a step group.
 */
public interface FrameController {
    boolean navigateTo(Class<? extends BaseStepFragment> nextFragmentClass);

    boolean navigateTo(Class<? extends BaseStepFragment> nextFragmentClass, Bundle arguments);

    boolean goBack();
}
