/*
 * Keyword provider whose createDrawable only remembers the matched item in currentItem and returns
 * null. Subclasses must implement loadDrawableAsync themselves and can read the chosen item
 * through currentItem and hasCurrentItem.
 */
package com.talvetra.framework.easteregg;

import android.graphics.drawable.Drawable;

import org.json.JSONObject;

public abstract class ItemDrawableProvider<D> extends KeywordDrawableProvider<D> {
    protected D currentItem;

    public ItemDrawableProvider() {
    }

    public ItemDrawableProvider(String[] keywords, D[] items) {
        super(keywords, items);
    }

    public ItemDrawableProvider(JSONObject json) {
        super(json);
    }

    public boolean hasCurrentItem() {
        return currentItem != null;
    }

    @Override
    public abstract boolean loadDrawableAsync(String key, DrawableLoadListener listener);

    /**
     * DO NOT use super implement
     *
     * @param item
     * @return null
     */
    @Override
    protected Drawable createDrawable(D item) {
        currentItem = item;
        return null;
    }
}
