/*
 * Keyword provider whose items are colors. They are parsed from a JSON object that maps keyword
 * text to a color string, and createDrawable turns each into a TextDrawable. parseJson replaces
 * the keyword and color lists with parallel arrays built from every entry that has a non-empty key
 * and a parsable color.
 */
package com.talvetra.framework.easteregg;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import unnamed.ErrorReporter;

public class FlowerDrawableConfig extends KeywordDrawableProvider<Integer> {
    public static final String FLOWER_KEY = "flowerscreen";
    private static String[] DEFAULT_KEYS = new String[]{};
    private static int[] DEFAULT_COLORS = new int[]{};

    /**
     * Starts from the class's default keyword and color arrays, boxing each color for the generic
     * setter.
     */
    public FlowerDrawableConfig() {
        super();
        setKeywords(DEFAULT_KEYS);
        Integer[] boxed = new Integer[DEFAULT_COLORS.length];
        for (int i = 0; i < boxed.length; i++) {
            boxed[i] = DEFAULT_COLORS[i];
        }
        setItems(boxed);
    }

    public FlowerDrawableConfig(String[] keywords, Integer[] items) {
        super(keywords, items);
    }

    public FlowerDrawableConfig(JSONObject data) {
        super(data);
    }

    @Override
    public void parseJson(JSONObject data) {
        // A null object leaves the current lists unchanged.
        if (data == null) {
            return;
        }
        List<String> keywords = new ArrayList<>();
        List<Integer> items = new ArrayList<>();
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String strColor = data.optString(key);
            int color = parseColor(strColor);
            // Color 0 passes this filter, but createDrawable yields null for it.
            if (!TextUtils.isEmpty(key) && color >= 0) {
                keywords.add(key);
                items.add(color);
            }
        }
        int size = keywords.size();
        if (size != items.size()) {
            // size mismatch
            return;
        }
        String[] strArr = keywords.toArray(new String[size]);
        Integer[] colArr = items.toArray(new Integer[size]);
        setKeywords(strArr);
        setItems(colArr);
    }

    @Override
    protected Drawable createDrawable(Integer color) {
        // Only positive values make a drawable; 0 and the -1 parse failure give null.
        if (color > 0) {
            return new TextDrawable(color);
        }
        return null;
    }

    private static int parseColor(String strColor) {
        // 去掉前两位后按十六进制解析，失败返回 -1
        int color = -1;
        try {
            // Skips the first two characters and reads the rest as hex, so "0xFF8800" gives
            // 16746496. Eight hex digits above 7FFFFFFF overflow int and throw, as does a string
            // shorter than two characters; both are reported and yield -1.
            color = Integer.parseInt(strColor.substring(2, strColor.length()), 16);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
        return color;
    }
}
