package com.talvetra.momo.android.view.tips.tip;

import androidx.annotation.Nullable;

/**
 * A bubble whose arrow can sit at the start, middle or end of its edge ({@link ArrowTipType}).
 */
public abstract class ArrowTip extends Tip {

    @Nullable
    private ArrowTipType arrowType;

    public ArrowTip setArrowType(@Nullable ArrowTipType arrowType) {
        this.arrowType = arrowType;
        return this;
    }

    public ArrowTipType getArrowType() {
        return arrowType == null ? ArrowTipType.CENTER : arrowType;
    }
}
