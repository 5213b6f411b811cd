/*
 * Plays a sticker animation for feed items whose text matches a configured keyword, showing each
 * feed at most once. attach inflates the animation view into the activity's content and builds a
 * controller. The show methods check the feed id against an ObjectBox record of shown feeds, then
 * look the text up in the static color config and then in the static provider chain. A found
 * drawable plays at once, while otherwise an asynchronous load is started whose callback plays it
 * later. The static config and chain are shared by all controllers, and the suspended flag stops
 * new playback, including loads that finish later.
 */
package com.talvetra.framework.easteregg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.R;
import com.talvetra.mmutil.StringUtil;
import com.talvetra.wwutil.CollectionUtils;
import com.lanrerix.basedataobjectbox.feed.DBFeedEasterBean;
import com.lanrerix.basedataobjectbox.feed.DBFeedEasterBean_;
import com.lanrerix.basedataobjectbox.feed.DbFeedBean;

import java.util.List;

import org.json.JSONObject;

import io.objectbox.Box;
import io.objectbox.query.Query;

/**
 * 贴纸玩法
 */
public final class FeedEasterEggController {

    private static final String TAG = "FeedEasterEggUtils";
    private DrawablesAnimDefaultView animView;
    private Box<DBFeedEasterBean> easterEggBox;

    private static final int MAX_ITEMS = 20;
    private static FlowerDrawableConfig DEFAULT_CONFIG = new FlowerDrawableConfig();
    private static EasterEggChain sourceChain = null;

    private boolean animateNext = true;

    // 为 true 时彩蛋不再播放，异步加载完成的也不再播放
    private boolean suspended = false;
    /**
     * Delay used by showFeedEgg before a drawable found at once plays; the other paths play with
     * no delay.
     */
    private static final long ANIM_DURATION_MS = 200L;

    /**
     * The listener shows the view when an animation starts and hides it when it ends or is
     * cancelled.
     */
    private FeedEasterEggController(DrawablesAnimDefaultView animView) {
        this.animView = animView;
        easterEggBox = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(DBFeedEasterBean.class);
        animView.setAnimatorListener(new VisibilityListener());
    }

    /**
     * The inflated layout must contain a DrawablesAnimDefaultView with id easteregg_view, found
     * through the activity after being added to android.R.id.content; each call adds another
     * container to the content view.
     */
    public static final FeedEasterEggController attach(Activity activity) {
        ViewGroup contentParent = activity.findViewById(android.R.id.content);
        View eastereggContainer
                = LayoutInflater.from(activity).inflate(R.layout.include_easteregg_view, null);
        contentParent.addView(eastereggContainer);
        DrawablesAnimDefaultView easteregg_view = (DrawablesAnimDefaultView) activity.findViewById(R.id.easteregg_view);
        return new FeedEasterEggController(easteregg_view);
    }

    /**
     * Runs when a provider's asynchronous load completes; a null drawable or a controller
     * suspended in the meantime drops the result, otherwise any running animation is cancelled and
     * the new one starts immediately.
     */
    private DrawableLoadListener loadCallback = new DrawableLoadListener() {
        @Override
        public void onDrawableLoaded(@Nullable Drawable drawable) {
            if (drawable != null && animView != null && !suspended) {
                animView.cancelAnim();
                animView.setBaseDrawable(drawable);
                animView.playAnimDelayed(0);
            }
        }
    };

    /**
     * 展示该 Feed 的彩蛋，每条 Feed 只展示一次
     */
    public void showFeedEgg(DbFeedBean feedBean) {
        // shouldShow records the feed as shown even when no drawable is found, so a feed never
        // gets a second try. While suspended the feed is left unchecked for later.
        if(!suspended && shouldShow(feedBean)) {
            String keyword = feedBean.text;
            Drawable drawable = findDrawable(keyword);
            if (drawable != null) {
                animView.cancelAnim();
                animView.setBaseDrawable(drawable);
                animView.playAnimDelayed(ANIM_DURATION_MS);
            } else if (sourceChain != null && sourceChain.selectReady()) {
                sourceChain.loadDrawable(keyword, loadCallback);
            }
        }
    }

    /**
     * Same as showFeedEgg, but a drawable found at once plays with no delay.
     */
    public void showFeedEggNow(DbFeedBean feedBean) {
        if(!suspended && shouldShow(feedBean)) {
            String keyword = feedBean.text;
            Drawable drawable = findDrawable(keyword);
            if (drawable != null) {
                animView.cancelAnim();
                animView.setBaseDrawable(drawable);
                animView.playAnimDelayed(0);
                animateNext = false;
            } else if (sourceChain != null && sourceChain.selectReady()) {
                sourceChain.loadDrawable(keyword, loadCallback);
            }
        }
    }


    /**
     * 播放列表中【第一个】可展示的贴纸
     */
    public void showFirstEgg(List<DbFeedBean> feedBeanList) {
        // Every feed passing shouldShow is recorded as shown even if nothing plays for it, so
        // feeds without a drawable are used up while the loop moves on; it stops at the first feed
        // that plays or starts a load.
        if (suspended || CollectionUtils.isEmpty(feedBeanList)) {
            return;
        }
        for (int i = 0, size = feedBeanList.size(); i < size; ++i) {
            DbFeedBean feedBean = feedBeanList.get(i);
            if(shouldShow(feedBean)) {
                String keyword = feedBean.text;
                Drawable drawable = findDrawable(keyword);
                if (drawable != null) {
                    // The same drawable already animating is left running rather than restarted;
                    // the feed is still recorded as shown.
                    if (animView.isBaseDrawable(drawable) && animView.isAnimRunning()) {
                        return;
                    }
                    animView.cancelAnim();
                    animView.setBaseDrawable(drawable);
                    animView.playAnimDelayed(0);
                    animateNext = false;
                    break;
                }

                if (sourceChain != null && sourceChain.selectReady()) {
                    sourceChain.loadDrawable(keyword, loadCallback);
                    break;
                }
            }
        }
    }

    /**
     * Cancelling makes the listener hide the view.
     */
    public void hide() {
        if (animView != null) {
            animView.cancelAnim();
        }
    }

    /**
     * Empty text yields null without querying any source.
     */
    private Drawable findDrawable(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return null;
        }

        // 先查本地配置，再查其他来源
        Drawable drawable = DEFAULT_CONFIG != null ? DEFAULT_CONFIG.getDrawable(keyword) : null;
        if (null == drawable && sourceChain != null) {
            drawable = sourceChain.findDrawable(keyword);
        }

        return drawable;
    }

    /**
     * 设置彩蛋是否生效
     *
     * @param visible true:生效  false:暂停
     */
    public void setEnabled(boolean visible) {
        // Re-enabling also clears a suspend made by suspend().
        suspended = !visible;
        animateNext = visible;
    }

    /**
     * 需要暂停彩蛋生效时调用
     */
    public void suspend() {
        suspended = true;
    }

    /**
     * A feed not yet recorded is written to the box before its text is checked, so a feed with
     * empty text is also marked shown and returns false. A null feed returns false and records
     * nothing.
     */
    private boolean shouldShow(DbFeedBean feedBean) {
        if (null == feedBean) {
            return false;
        }
        // 保证展示过就不再展示
        Query<DBFeedEasterBean> query = easterEggBox.query().equal(DBFeedEasterBean_.fid, feedBean.fid)
                .build();
        DBFeedEasterBean shown;
        try {
            shown = query.findFirst();
        } finally {
            // Closing in finally frees the query even if findFirst throws.
            query.close();
        }
        if (shown != null) {
            return false;
        }
        DBFeedEasterBean easterBean = new DBFeedEasterBean();
        easterBean.fid = feedBean.fid;
        easterEggBox.put(easterBean);
        return !StringUtil.isEmpty(feedBean.text);
    }

    /**
     * Static: changes the keyword list used by every controller.
     */
    public static void setKeys(String[] keywords) {
        if (DEFAULT_CONFIG != null) {
            DEFAULT_CONFIG.setKeywords(keywords);
        }
    }

    public static void setColors(Integer[] items) {
        if (DEFAULT_CONFIG != null) {
            DEFAULT_CONFIG.setItems(items);
        }
    }

    /**
     * data must not be null. A missing section is passed on as null, which both parseJson methods
     * ignore, and each call adds a new URL provider unless the chain already holds an equal one.
     */
    public static void applyConfig(JSONObject data) {
        if (DEFAULT_CONFIG == null) {
            DEFAULT_CONFIG = new FlowerDrawableConfig();
        }
        // flowerscreen 提供本地文字即颜色
        JSONObject keyword = data.optJSONObject(FlowerDrawableConfig.FLOWER_KEY);
        DEFAULT_CONFIG.parseJson(keyword);

        // flowerscreen4url 提供URL即本地没有资源的
        JSONObject urlObj = data.optJSONObject(UrlEasterEggConfig.URL_KEY);
        UrlEasterEggConfig config = new UrlEasterEggConfig();
        config.parseJson(urlObj);
        if (sourceChain == null) {
            sourceChain = new EasterEggChain();
        }
        sourceChain.addSources(config);
    }

    /**
     * Adds a provider built from the two arrays, creating the shared chain on first use.
     */
    public static void setUrls(String[] keywords, String[] urls) {
        UrlEasterEggConfig config = new UrlEasterEggConfig(keywords, urls);
        if (sourceChain == null) {
            sourceChain = new EasterEggChain();
        }
        sourceChain.addSources(config);
    }

    /**
     * Android calls onAnimationEnd after onAnimationCancel, so the cancelled flag makes that end
     * call skip its own hide and then resets for the next run.
     */
    private class VisibilityListener extends AnimatorListenerAdapter {
        // 标识动画是否被取消了
        boolean cancelled = false;

        @Override
        public void onAnimationStart(Animator animation) {
            if (animView != null) {
                if (animView.getVisibility() != View.VISIBLE) {
                    animView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!cancelled) {
                if (animView != null) {
                    animView.setVisibility(View.GONE);
                }
            }
            cancelled = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (animView != null) {
                animView.setVisibility(View.GONE);
            }
            cancelled = true;
        }
    }
}
