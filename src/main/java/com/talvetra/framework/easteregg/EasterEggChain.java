/*
 * Holds an ordered list of drawable providers and queries them in insertion order. findDrawable
 * returns the first synchronous hit, and selectReady remembers the first provider holding a
 * pending item. loadDrawable starts an asynchronous load, preferring that remembered provider. The
 * remembered index lasts only until the next loadDrawable call, so selectReady should come
 * directly before it.
 */
package com.talvetra.framework.easteregg;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EasterEggChain {
    private List<ItemDrawableProvider> sources = new ArrayList<>();
    /**
     * Index chosen by selectReady; -1 means none, and every loadDrawable on a non-empty chain
     * resets it to -1.
     */
    private int currentIndex = -1;

    public EasterEggChain() {
    }

    public EasterEggChain(JSONObject data) {
        loadFromJson(data);
    }

    public EasterEggChain(ItemDrawableProvider... sources) {
        this();
        addSources(sources);
    }

    public void loadFromJson(JSONObject data) {
    }

    /**
     * A null array is ignored, and an entry already present by equals() is skipped, so order
     * follows first insertion; a null entry is stored at most once and every lookup skips it.
     */
    public void addSources(ItemDrawableProvider... sources) {
        if (sources == null) {
            return;
        }
        for (int i = 0; i < sources.length; ++i) {
            ItemDrawableProvider provider = sources[i];
            if (!this.sources.contains(provider)) {
                this.sources.add(provider);
            }
        }
    }

    /**
     * When no provider is ready, currentIndex keeps its previous value.
     */
    public boolean selectReady() {
        int len = size();
        if (len <= 0) {
            return false;
        }
        boolean ready = false;
        for (int i = 0; i < len; ++i) {
            ItemDrawableProvider provider = this.sources.get(i);
            if (provider != null) {
                ready = provider.hasCurrentItem();
                if (ready) {
                    currentIndex = i;
                    break;
                }
            }
        }
        return ready;
    }

    public Drawable findDrawable(String keyword) {
        int len = size();
        if (len <= 0) {
            return null;
        }
        Drawable drawable = null;
        for (int i = 0; i < len; ++i) {
            ItemDrawableProvider provider = this.sources.get(i);
            if (provider != null) {
                drawable = provider.getDrawable(keyword);
                if (drawable != null) {
                    break;
                }
            }
        }
        return drawable;
    }

    public boolean loadDrawable(String keyword, DrawableLoadListener listener) {
        int len = size();
        if (len <= 0) {
            return false;
        }
        boolean started = false;
        // The bounds check keeps an index chosen before the list changed from being used out of
        // range.
        if (currentIndex >= 0 && len > currentIndex) {
            ItemDrawableProvider provider = this.sources.get(currentIndex);
            if (provider != null) {
                started = provider.loadDrawableAsync(keyword, listener);
            }
        }
        currentIndex = -1;

        // The fallback scans every provider in order, including the one just tried, and stops at
        // the first that starts a load.
        if (!started) {
            for (int i = 0; i < len; ++i) {
                ItemDrawableProvider provider = this.sources.get(i);
                if (provider != null) {
                    started = provider.loadDrawableAsync(keyword, listener);
                    if (started) {
                        break;
                    }
                }
            }
        }
        return started;
    }

    private int size() {
        return sources != null ? sources.size() : 0;
    }
}
