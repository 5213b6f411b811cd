/*
 * Shows bubble tips over an activity's content. obtain adds a full-size TipViewLayout on top of
 * the content view and keeps one manager per activity in a static map; release removes the manager
 * and detaches the layout. Each target view maps to at most one tip. The show methods reuse or
 * replace that tip, copy the manager's current text, padding, background, arrow, clickability and
 * animation settings onto it, compute the target's rectangle in window coordinates less the status
 * bar, and pass it to the layout to place and show. Style setters store values that are applied at
 * the next show; layout settings are forwarded at once.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.talvetra.momo.android.R;
import com.talvetra.momo.android.view.tips.tip.ArrowTip;
import com.talvetra.momo.android.view.tips.tip.ArrowTipType;
import com.talvetra.momo.android.view.tips.tip.TextArrowTip;
import com.talvetra.momo.android.view.tips.tip.TextTip;
import com.talvetra.momo.android.view.tips.tip.Tip;
import com.talvetra.momo.android.view.tips.tip.TipViewLayout;

import java.util.HashMap;

/**
 * 此类用于显示气泡提示，支改变各个参数的值以改变样式。
 * 同一个{@link Activity}所包含的气泡提示只会现实在一个控件上。
 */
public class TipManager {

    /**
     * Created on the first registration. Each activity key and its manager stay referenced here
     * until release is called for that activity.
     */
    private static HashMap<Activity, TipManager> activityManagers;

    private static TipManager findManager(Activity activity) {
        if (activityManagers != null) {
            return activityManagers.get(activity);
        }
        return null;
    }

    /**
     * Returns the cached manager for this activity or builds one, so repeated calls share a single
     * overlay and tip map.
     */
    public static TipManager obtain(Activity activity) {
        TipManager existingManager = findManager(activity);
        if (existingManager != null) {
            return existingManager;
        }

        // The overlay is appended to the content view with MATCH_PARENT in both directions, so it
        // sits above the content and covers it.
        ViewGroup systemView = (ViewGroup) activity.findViewById(android.R.id.content);
        TipViewLayout layout = new TipViewLayout(activity);
        systemView.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        TipManager manager = new TipManager(layout);
        // The status bar height must be known before any tip is shown, because computeTargetRect
        // subtracts it from window coordinates.
        manager.initStatusBarHeight(activity);
        registerManager(activity, manager);
        return manager;
    }

    private static void registerManager(Activity activity, TipManager manager) {
        if (activityManagers == null) {
            activityManagers = new HashMap<Activity, TipManager>();
        }
        activityManagers.put(activity, manager);
    }

    /**
     * The entry is removed first, so a later obtain for the same activity builds a fresh manager
     * and overlay.
     */
    public static void release(Activity activity) {
        if (activityManagers == null) {
            return;
        }
        TipManager manager = activityManagers.remove(activity);
        if (manager != null) {
            manager.destroy();
        }
    }


    /**
     * 在屏幕中用此控件绘制气泡提示。
     */
    private TipViewLayout tipLayout;

    /**
     * 保存已创建的气泡不被重复绘制。
     */
    private HashMap<View, Tip> tipsByView;

    // 全局样式
    private Rect padding;

    private float textSize;

    private int textColor;

    private Drawable background;

    private Drawable[] arrows;

    private TipAnimation animation;

    /**
     * -404 marks the height as not yet computed; initStatusBarHeight only does its lookup while
     * the field still holds that value.
     */
    private int statusBarHeight = -404;

    public TipManager(TipViewLayout layout) {
        // The layout is assigned before the setters below because setMarginEdge and
        // setBackgroundRadius forward to it and do nothing while it is null.
        this.tipLayout = layout;

        Resources resources = layout.getResources();
        setBackground(resources.getDrawable(R.drawable.tip_background));
        int color = resources.getColor(R.color.default_tip_color);
        // The default arrows share one color. The order is left, top, right, bottom, matching the
        // location index used in computeTargetRect.
        setArrows(new TriangleLeftDrawable().setColor(color),
                new TriangleTopDrawable().setColor(color),
                new TriangleRightDrawable().setColor(color),
                new TriangleBottomDrawable().setColor(color));

        setTextColor(resources.getColor(R.color.default_tip_text_color));
        setTextSize(resources.getDimensionPixelSize(R.dimen.default_tip_text_size));

        int paddingHorizontal = resources.getDimensionPixelOffset(
                R.dimen.default_tip_text_padding_horizontal);
        int paddingVertical = resources.getDimensionPixelOffset(
                R.dimen.default_tip_text_padding_vertical);
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

        setMarginEdge(resources.getDimensionPixelOffset(R.dimen.default_tip_margin));

        setAnimation(new AlphaTipAnimation());
        setBackgroundRadius(resources.getDimensionPixelOffset(R.dimen.default_tip_background_radiu));
    }

    /**
     * 判断气泡是否显示
     */
    public boolean isShowing(View target) {
        Tip tip = getTip(target);
        return tip != null && tip.isShowing();
    }

    /**
     * view绘制完成回调
     */
    public void whenLaidOut(final View view, final OnViewReadyListener listener) {
        // A released manager has no layout, so the listener is never called.
        if (this.tipLayout == null) {
            return;
        }
        // A zero width or height means the view has not been laid out yet, so the check waits for
        // the next global layout pass.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener is removed on the first pass, so if the view still has
                            // no size the callback is dropped rather than retried.
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            // The manager may have been released between registration and layout.
                            if (tipLayout == null) {
                                return;
                            }
                            if (view.getWidth() == 0 || view.getHeight() == 0) {
                                return;
                            }
                            if (listener != null) {
                                listener.onReady(view);
                            }
                        }
                    });
        } else {
            if (listener != null) {
                listener.onReady(view);
            }
        }
    }

    /**
     * 在目标target附近显示提示框，默认
     *
     * @param location 此参数可决定提示框出现在控件四边位置
     */
    @Nullable
    public Tip showTip(View target, CharSequence tip, int location) {
        return showTipWithOffset(target, tip, 0, 0, location);
    }

    /**
     * 在目标target附近显示提示框，默认
     *
     * @param x x轴offset
     * @param y y轴offset
     * @param location 此参数可决定提示框出现在控件四边位置
     */
    @Nullable
    public Tip showTipWithOffset(View target, CharSequence tip, int x, int y, int location) {
        // Returns null once the manager has been released.
        if (this.tipLayout == null) {
            return null;
        }
        Tip targetTip = getTip(target);
        // A target keeps one tip. An ArrowTip registered for it is removed from the layout and
        // replaced by a new TextTip, while any other existing tip is reused.
        if (targetTip != null && targetTip instanceof ArrowTip) {
            removeTip(target);
            targetTip = null;
        }
        if (targetTip == null) {
            targetTip = new TextTip();
            registerTip(target, targetTip);
        }
        // Clickability and animation are read from the manager on every show, so changes made with
        // setClickable or setAnimation reach a reused tip.
        targetTip.setClickable(clickable).setAnimation(animation);
        Rect targetRect = computeTargetRect(target, targetTip, tip, location);
        // The x and y offsets are passed to the layout unchanged.
        this.tipLayout.addTip(targetTip, targetRect, x, y, location);
        targetTip.show();
        return targetTip;
    }

    private boolean clickable = true;

    public TipManager setClickable(boolean flag) {
        this.clickable = flag;
        return this;
    }

    /**
     * 在目标target附近显示箭头图级，默认
     *
     * @param location 此参数可决定箭头图标出现在控件四边位置
     */
    @Nullable
    public ArrowTip showArrowTip(View target, CharSequence tip,
                                 @Nullable ArrowTipType arrowType, int location) {
        return showArrowTipWithOffset(target, tip, 0, 0, arrowType, location);
    }

    /**
     * 在目标target附近显示箭头图级，默认
     *
     * @param x x轴offset
     * @param y y轴offset
     * @param location 此参数可决定箭头图标出现在控件四边位置
     */
    @Nullable
    public ArrowTip showArrowTipWithOffset(View target, CharSequence tip, int x, int y,
                                           @Nullable ArrowTipType arrowType, int location) {
        if (this.tipLayout == null) {
            return null;
        }
        Tip targetTip = getTip(target);
        // Mirrors showTipWithOffset: any non-arrow tip on the target is replaced by a
        // TextArrowTip, and an existing ArrowTip is reused.
        if (targetTip != null && !(targetTip instanceof ArrowTip)) {
            removeTip(target);
            targetTip = null;
        }
        if (targetTip == null) {
            targetTip = new TextArrowTip();
            registerTip(target, targetTip);
        }
        targetTip.setClickable(clickable).setAnimation(animation);
        ArrowTip view = (ArrowTip) targetTip;
        view.setArrowType(arrowType);

        Rect targetRect = computeTargetRect(target, targetTip, tip, location);
        this.tipLayout.addTip(targetTip, targetRect, x, y, location);
        targetTip.show();
        return view;
    }

    /**
     * 隐藏此target上的气泡。
     */
    public void dismissTip(final View target) {
        // Unlike removeTip, hiding keeps the tip registered, so a later show reuses it.
        Tip tip = getTip(target);
        if (tip != null) {
            tip.hide();
        }
    }

    /**
     * 移除此target上的气泡。
     */
    public void removeTip(View target) {
        // The show methods also call this to drop a tip of the wrong kind before creating a new
        // one.
        if (this.tipLayout == null || tipsByView == null) {
            return;
        }
        Tip tip = tipsByView.remove(target);
        if (tip != null) {
            this.tipLayout.removeTip(tip);
        }
    }

    /**
     * Static. It removes every tip from the layout and empties the map, but unlike release it
     * leaves the manager and its overlay registered for reuse.
     */
    public static void clearAll(Activity activity) {
        if (activity == null) {
            return;
        }
        TipManager manager = findManager(activity);
        if (manager == null) {
            return;
        }
        HashMap<View, Tip> tipsByView = manager.tipsByView;
        if (tipsByView != null && !tipsByView.isEmpty()) {
            // The map is only read during the loop and cleared afterwards, so it does not change
            // while its key set is iterated.
            for (View iterable_element : tipsByView.keySet()) {
                Tip removedTip = tipsByView.get(iterable_element);
                if (removedTip != null && manager.tipLayout != null) {
                    manager.tipLayout.removeTip(removedTip);
                }
            }
            tipsByView.clear();
        }
    }


    /**
     * 隐藏此系列管理的所有气泡。
     */
    public void hideAll() {
        // Hides the whole overlay rather than each tip, so individual tips are neither hidden nor
        // removed.
        if (this.tipLayout != null) {
            this.tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示此系列管理的所有气泡。
     */
    public void showAll() {
        if (this.tipLayout != null) {
            this.tipLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 是否在touch event时处理event
     */
    public TipManager setHandleEvent(boolean flag) {
        if (this.tipLayout != null) {
            this.tipLayout.setHandleEvent(flag);
        }
        return this;
    }

    /**
     * 设置气泡的动画。
     */
    public TipManager setAnimation(TipAnimation anim) {
        this.animation = anim;
        return this;
    }

    /**
     * 设置气泡背景。
     */
    public TipManager setBackground(Drawable drawable) {
        this.background = drawable;
        return this;
    }

    /**
     * 气泡四边箭头样式。
     */
    public TipManager setArrows(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Indexes 0 to 3 hold left, top, right and bottom; computeTargetRect picks arrows[location
        // - 1].
        if (arrows == null) {
            arrows = new Drawable[4];
        }
        arrows[0] = left;
        arrows[1] = top;
        arrows[2] = right;
        arrows[3] = bottom;
        return this;
    }

    /**
     * 设置气泡文字大小。
     */
    public TipManager setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    /**
     * 设置气泡文字颜色。
     */
    public TipManager setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /**
     * 设置气泡文字距气泡边框内间距。
     */
    public TipManager setPadding(int left, int top, int right, int bottom) {
        if (this.padding == null) {
            this.padding = new Rect();
        }
        this.padding.set(left, top, right, bottom);
        return this;
    }

    /**
     * 设置touch某处隐藏此系列所有气泡。
     */
    public TipManager setTouchToHideAll(boolean touchToHide) {
        if (this.tipLayout != null) {
            this.tipLayout.setTouchToHideAll(touchToHide);
        }
        return this;
    }

    public TipManager setTouchHideNeedNotify(boolean touchHide) {
        if (this.tipLayout != null) {
            this.tipLayout.setTouchHideNeedNotify(touchHide);
        }
        return this;
    }

    /**
     * 气泡移动至边界值时靠边显示，使气泡及剪头不会出现在屏幕之外。
     */
    public TipManager setMarginEdge(int margin) {
        if (this.tipLayout != null) {
            this.tipLayout.setMarginEdge(margin);
        }
        return this;
    }

    /**
     * 设置气泡圆角半径
     */
    public TipManager setBackgroundRadius(int radiu) {
        if (this.tipLayout != null) {
            this.tipLayout.setTipBackgroundRadiu(radiu);
        }
        return this;
    }

    private Rect computeTargetRect(View target, Tip tip, CharSequence text, int type) {
        // Throws only when ProcessContext.initialized is true and the target has no size. Call
        // whenLaidOut first and show the tip from its callback.
        if (ProcessContext.initialized && (target.getWidth() == 0 || target.getHeight() == 0)) {
            throw new IllegalStateException(
                    "此异常只会在debug中或在白名单列表中出现\n" + target
                            + "没有layout或者measure，\n可调用tipmanager.checkViewCanShowTip(targetView, l)"
                            + "并在回调中调用showTipView方法。");
        }

        // Starts from the target's size at the origin, then moves it to the target's window
        // position and up by the status bar height. For example, a 100x40 view at window position
        // (20, 300) with a 75px bar gives (20, 225, 120, 265).
        Rect targetRect = new Rect(0, 0, target.getWidth(), target.getHeight());
        int[] location = new int[2];
        target.getLocationInWindow(location);
        targetRect.offset(location[0], location[1] - statusBarHeight);

        tip.setText(text);
        tip.setTextColor(textColor);
        tip.setTextSize(textSize);
        tip.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        // The background must return a constant state; each tip gets its own drawable made from
        // it.
        tip.setBackground(background.getConstantState().newDrawable());
        tip.setLocation(type);
        // 0 表示不带箭头，其余取对应方向的箭头
        if (type != 0) {
            // Location 1 to 4 selects the left, top, right or bottom arrow, and any other nonzero
            // value falls outside the array and throws. For the default arrows, newDrawable shares
            // the ArrowDrawable state, so those copies share path and color.
            tip.setArrow(arrows[type - 1].getConstantState().newDrawable());
        }
        return targetRect;
    }

    private void registerTip(View target, Tip window) {
        if (tipsByView == null) {
            tipsByView = new HashMap<View, Tip>();
        }
        // A second registration for the same target overwrites the first entry; the show methods
        // register only after removing or finding no tip.
        tipsByView.put(target, window);
    }

    public Tip getTip(View target) {
        if (tipsByView != null) {
            return tipsByView.get(target);
        }
        return null;
    }

    /**
     * Releases the layout and detaches it from its parent before clearing the map. Nulling the
     * layout afterwards makes the show, remove and layout-setting methods do nothing.
     */
    private void destroy() {
        this.tipLayout.release();
        ViewParent parent = tipLayout.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this.tipLayout);
        }
        if (this.tipsByView != null) {
            this.tipsByView.clear();
        }
        tipLayout = null;
    }

    /**
     * Called from obtain; returns at once when the height is already known.
     */
    private void initStatusBarHeight(Activity activity) {
        if (statusBarHeight != -404) {
            return;
        }
        int flag = activity.getWindow().getAttributes().flags;
        // With a fullscreen or translucent status bar the content starts at the top of the window,
        // so no offset is subtracted.
        if ((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN
                || (flag & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
            statusBarHeight = 0;
            return;
        }

        // Reads the platform's status_bar_height dimension by name.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusHeight = 0;
        statusHeight = activity.getResources().getDimensionPixelSize(resourceId);
        // Falls back to 25dp when the lookup yields zero, for example 75px at density 3.
        if (statusHeight == 0) {
            Resources r = activity.getResources();
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    25, r.getDisplayMetrics());
            statusHeight = Math.round(px);
        }
        statusBarHeight = statusHeight;
    }
}
