package com.talvetra.wowox.imageedit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * The row of colours of the text dialog: one round button per colour, the checked one is the
 * colour in use.
 */
public class IMGColorGroup extends RadioGroup {

    private static final int[] COLORS = {
            Color.WHITE, Color.BLACK, -119980, 0xFFFFC300, 0xFF27C46B, 0xFF2B8CFF, 0xFF9B4DFF
    };

    public IMGColorGroup(Context context) {
        this(context, null);
    }

    public IMGColorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        int margin = size / 3;
        for (int color : COLORS) {
            RadioButton button = new RadioButton(context);
            button.setId(View.generateViewId());
            button.setTag(color);
            button.setButtonDrawable(null);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(color);
            dot.setStroke(margin / 3, Color.GRAY);
            button.setBackground(dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            addView(button, params);
        }
    }

    /** Checks the button of this colour; a colour not in the row leaves none checked. */
    public void setCheckColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (Integer.valueOf(color).equals(child.getTag())) {
                check(child.getId());
                return;
            }
        }
        clearCheck();
    }

    /** The checked colour, white when none is checked. */
    public int getCheckColor() {
        View checked = findViewById(getCheckedRadioButtonId());
        return checked != null && checked.getTag() instanceof Integer ? (Integer) checked.getTag() : Color.WHITE;
    }
}
