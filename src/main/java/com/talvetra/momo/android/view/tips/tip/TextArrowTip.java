package com.talvetra.momo.android.view.tips.tip;

/**
 * A bubble of text whose arrow sits where its {@link ArrowTipType} says.
 */
public class TextArrowTip extends ArrowTip {
}
