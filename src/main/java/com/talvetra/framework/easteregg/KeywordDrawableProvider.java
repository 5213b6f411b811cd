/*
 * Maps free text to one of two parallel arrays, keywords and items, by case-insensitive substring
 * match. It builds a drawable for the matched item through the subclass's createDrawable and keeps
 * the last result in a soft reference, so a repeated keyword reuses it. getDrawable relies on
 * findKeywordIndex for both the index and the cache decision. loadDrawableAsync runs the same
 * lookup in a TaskExecutor task and then calls the listener. The JSON constructor leaves all
 * parsing to the subclass's parseJson.
 */
package com.talvetra.framework.easteregg;

import android.graphics.drawable.Drawable;

import com.talvetra.wwutil.StringUtils;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

import unnamed.TaskExecutor;

public abstract class KeywordDrawableProvider<D> {
    protected String[] keywords;
    protected D[] items;

    /**
     * Keyword of the last fresh match. Together with cachedDrawable it decides whether
     * findKeywordIndex returns -2.
     */
    protected String lastKeyword;
    protected SoftReference<Drawable> cachedDrawable;

    public KeywordDrawableProvider() {

    }

    public KeywordDrawableProvider(String[] keywords, D[] items) {
        setKeywords(keywords);
        setItems(items);
    }

    protected abstract Drawable createDrawable(D item);


    public KeywordDrawableProvider(JSONObject json) {
        parseJson(json);
    }

    public abstract void parseJson(JSONObject json);

    public String[] getKeywords() {
        return keywords;
    }

    public void setKeywords(String[] keywords) {
        this.keywords = keywords;
    }

    public D[] getItems() {
        return items;
    }

    public void setItems(D[] items) {
        this.items = items;
    }

    /**
     * Example: with keywords {"cat","dog"}, the key "Hot Dog" gives index 1 and builds the
     * drawable for items[1]. "dog days" then gives -2 and the cached drawable, while the soft
     * reference holds it. A key that matches nothing gives -1 and null, and a null item also gives
     * null with no cache.
     */
    public Drawable getDrawable(String key) {
        int index = findKeywordIndex(key);
        // Read once: another pool thread may set cachedDrawable to null meanwhile.
        SoftReference<Drawable> cached = cachedDrawable;
        Drawable result = null;
        // If the reference was cleared after findKeywordIndex returned -2, neither branch builds
        // anything and null is returned.
        if (index == -2 && cached != null && cached.get() != null) {
            result = cached.get();
        } else {
            if (index >= 0 && items != null && items.length > index) {
                D item = items[index];
                if (item != null) {
                    result = createDrawable(item);
                    // When createDrawable returns null, as in ItemDrawableProvider, this reference
                    // holds null, so the next lookup never reports -2 and builds again.
                    cachedDrawable = new SoftReference<>(result);
                }
            }
        }
        return result;
    }

    /**
     * Always returns true. The listener is called from the executor task, so callers should not
     * assume the calling thread.
     */
    public boolean loadDrawableAsync(final String key, final DrawableLoadListener listener) {
        TaskExecutor.execute(2, new LookupTask(key, listener));
        return true;
    }

    protected class LookupTask implements Runnable {
        String key;
        DrawableLoadListener listener;

        LookupTask(String key, DrawableLoadListener listener) {
            this.key = key;
            this.listener = listener;
        }

        @Override
        public void run() {
            Drawable drawable = getDrawable(key);
            notifyListener(listener, drawable);
        }
    }

    /**
     * Returns the index of the first matching keyword, -1 if none matches, or -2 if it is
     * the same keyword as last time and the cached drawable is still available.
     */
    public int findKeywordIndex(String key) {
        int result = -1;
        // Null or empty keys and empty keywords never match. The first match in array order wins,
        // so an earlier short keyword shadows later ones containing it.
        if (StringUtils.isNotEmpty((CharSequence) key)) {
            if (keywords != null && keywords.length > 0) {
                final int N = keywords.length;
                String currentKey;
                for (int i = 0; i < N; i++) {
                    currentKey = keywords[i];
                    if (StringUtils.isNotEmpty((CharSequence) currentKey)) {
                        if (matchKeyword(key, currentKey)) {
                            if (currentKey.equals(lastKeyword) && cachedDrawable != null && cachedDrawable.get() != null) {
                                result = -2;
                            } else {
                                // A fresh match drops the old cache so getDrawable builds anew.
                                result = i;
                                lastKeyword = currentKey;
                                cachedDrawable = null;
                            }
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Lowercases both strings with the default locale. Subclasses may override this to change
     * matching.
     */
    protected boolean matchKeyword(String input, String keyword) {
        return input.toLowerCase().contains(keyword.toLowerCase());
    }

    protected void notifyListener(DrawableLoadListener listener, Drawable drawable) {
        if (listener != null) {
            listener.onDrawableLoaded(drawable);
        }
    }

    /**
     * Any two providers of exactly the same runtime class are equal, whatever their keywords or
     * items.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (o.getClass().equals(getClass())) {
            return true;
        }
        return false;
    }
}
