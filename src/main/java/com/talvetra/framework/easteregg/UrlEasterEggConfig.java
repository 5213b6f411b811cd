/*
 * Provider backed by image URLs. parseJson keeps each JSON entry that maps a non-empty keyword to
 * a non-empty URL, and loadDrawableAsync downloads the pending URL with Glide and hands the result
 * to the listener. The pending URL is held in the inherited currentItem. hasCurrentItem reports it
 * so EasterEggChain.selectReady can pick this provider, and each load consumes it.
 */
package com.talvetra.framework.easteregg;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvetra.framework.WowoAppHelper;
import com.talvetra.wwutil.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;


public class UrlEasterEggConfig extends ItemDrawableProvider<String> {
    public static final String URL_KEY = "flowerscreen4url";

    public UrlEasterEggConfig() {

    }

    public UrlEasterEggConfig(String[] keywords, String[] items) {
        super(keywords, items);
    }

    public UrlEasterEggConfig(JSONObject data) {
        super(data);
    }

    @Override
    public void parseJson(JSONObject data) {
        // A null object keeps the current lists.
        if (data == null) {
            return;
        }

        List<String> keywords = new ArrayList<>();
        List<String> items = new ArrayList<>();
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String url = data.optString(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(url)) {
                keywords.add(key);
                items.add(url);
            }
        }
        int size = keywords.size();
        if (size != items.size()) {
            // size mismatch
            return;
        }
        // Keywords and URLs are added together, so index i of each array forms one pair.
        String[] strArr = keywords.toArray(new String[size]);
        String[] colArr = items.toArray(new String[size]);
        setKeywords(strArr);
        setItems(colArr);
    }

    @Override
    public boolean loadDrawableAsync(String keyword, final DrawableLoadListener listener) {
        // Returns true once a download is started, not when it finishes; the drawable arrives
        // later on the SimpleTarget, is kept softly in cachedDrawable and is passed to
        // notifyListener.
        if (StringUtils.isEmpty(currentItem)) {
            // 没有待加载的图片地址
            return false;
        }
        Glide.with(WowoAppHelper.getContext())
                .load(currentItem)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable drawable
                            , @Nullable Transition<? super Drawable> transition) {
                        cachedDrawable = new SoftReference<Drawable>(drawable);
                        notifyListener(listener, drawable);
                    }
                });
        // The URL is cleared right after the request is issued, so hasCurrentItem turns false and
        // a second call before another item is set returns false.
        currentItem = null;
        return true;
    }

    @Override
    public boolean hasCurrentItem() {
        // Read by EasterEggChain.selectReady to choose this provider.
        return StringUtils.isNotEmpty(currentItem);
    }
}
