package com.talvetra.momo.android.view.tips.tip;

/**
 * Where an arrow tip's arrow sits along the bubble's edge that faces the target: at its start,
 * its middle (the default, also for null) or its end. The bubble moves so that the arrow still
 * points at the target's middle.
 */
public enum ArrowTipType {
    START,
    CENTER,
    END
}
