package com.talvetra.momo.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

/**
 * On/off switch whose state can also be set without telling its listener, for binding a row's
 * saved state.
 */
public class MomoSwitchButton extends SwitchCompat {

    @Nullable
    private CompoundButton.OnCheckedChangeListener listener;

    public MomoSwitchButton(Context context) {
        super(context);
    }

    public MomoSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MomoSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnCheckedChangeListener(@Nullable CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /** Sets the state; the listener hears of it only when notify is true. */
    public void setChecked(boolean checked, boolean notify) {
        if (notify) {
            setChecked(checked);
            return;
        }
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }
}
