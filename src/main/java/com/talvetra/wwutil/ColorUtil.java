package com.talvetra.wwutil;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colours from resources and from server strings ("#RRGGBB", "#AARRGGBB", with or without the '#').
 */
public class ColorUtil {

    public static int getColor(int resId) {
        return DisplayUtil.getColor(resId);
    }

    /** The colour the string names, or defaultColor when it is empty or no colour. */
    public static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        String value = color.trim();
        if (!value.startsWith("#")) {
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public static int orDefault(Integer color, int defaultColor) {
        return color != null ? color : defaultColor;
    }

    /** The colour ratio of the way from one colour to the other, channel by channel (ratio 0..1). */
    public static int blend(int from, int to, float ratio) {
        float r = Math.max(0f, Math.min(1f, ratio));
        float inverse = 1f - r;
        int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * r);
        int red = (int) (Color.red(from) * inverse + Color.red(to) * r);
        int green = (int) (Color.green(from) * inverse + Color.green(to) * r);
        int blue = (int) (Color.blue(from) * inverse + Color.blue(to) * r);
        return Color.argb(a, red, green, blue);
    }
}
