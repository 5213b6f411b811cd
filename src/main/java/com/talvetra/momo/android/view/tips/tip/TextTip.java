package com.talvetra.momo.android.view.tips.tip;

/**
 * A bubble of text whose arrow points at the middle of its target.
 */
public class TextTip extends Tip {
}
