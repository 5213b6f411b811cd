/*
 * Colors and pads around the Android status bar. Window flags are switched so the app draws the
 * bar background, and colors are darkened toward black by an alpha. Views the height of the bar
 * are inserted into drawer content or layered over android.R.id.content. The height is read once
 * from the framework dimen and cached in a static field, where -404 marks it as not yet read. The
 * drawer helpers cast the DrawerLayout's first two children to ViewGroups, and the first is
 * treated as the main content.
 */
package com.talvetra.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.IntRange;
import androidx.drawerlayout.widget.DrawerLayout;

import com.talvetra.framework.R;

public class StatusBarUtils {
    public static final int STATUS_BAR_ALPHA_SHORT = 40;

    /**
     * Darkening or overlay amount out of 255: 112 scales a channel to about 56% in
     * applyColorAlpha, or gives an overlay about 44% opaque.
     */
    public static final int DEFAULT_STATUS_BAR_ALPHA = 112;

    /**
     * View tag key marking a view whose top margin already includes the status bar height.
     */
    private static final int PADDING_APPLIED_TAG_KEY = -123;

    /**
     * -404 means not yet measured; getStatusBarHeight fills this on its first call, and later
     * calls return it whatever context they are given.
     */
    private static int sStatusBarHeight = -404;
    public static void setStatusBarColor2(Activity activity, int statusColor) {
        setStatusBarColorWithAlpha(activity, statusColor, DEFAULT_STATUS_BAR_ALPHA);
    }

    /**
     * Acts only on Lollipop and newer; the window must draw system bar backgrounds and drop
     * translucent status for setStatusBarColor to apply. Any exception from these window calls is
     * printed rather than thrown.
     */
    public static void setStatusBarColorWithAlpha(Activity activity, int statusColor, int alpha) {
        if (isAboveLollipop()) {
            try {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                activity.getWindow().setStatusBarColor(applyColorAlpha(statusColor, alpha));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isAboveLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static void setDrawerStatusBarColor(Activity activity, DrawerLayout drawerLayout, int statusColor) {
        setDrawerStatusBarWithAlpha(activity, drawerLayout, statusColor, DEFAULT_STATUS_BAR_ALPHA);
    }

    public static void setDrawerStatusBarColorNoAlpha(Activity activity, DrawerLayout drawerLayout, int statusColor) {
        setDrawerStatusBarWithAlpha(activity, drawerLayout, statusColor, 0);
    }

    /**
     * Makes the window bar transparent and inserts a bar-height View filled with statusColor at
     * the top of the drawer's content, so that view shows in the bar area. A black overlay of the
     * given alpha is then laid over android.R.id.content. Each call inserts another colored view
     * at index 0.
     */
    public static void setDrawerStatusBarWithAlpha(Activity activity, DrawerLayout drawerLayout, int statusColor,
                                                   int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        View statusBarView = createStatusBarView(activity, statusColor);
        ViewGroup rootView = (ViewGroup) drawerLayout.getChildAt(0);//获取contentLayout
        rootView.addView(statusBarView, 0);
        // In a LinearLayout the inserted view stacks above the old first child. In other layouts
        // the two overlap, so the old first child, now at index 1, is padded down by the bar
        // height instead, and its left, right and bottom padding are set to 0.
        if (!(rootView instanceof LinearLayout) && rootView.getChildAt(1) != null) {
            rootView.getChildAt(1).setPadding(0, getStatusBarHeight(activity), 0, 0);
        }
        ViewGroup rootView2 = (ViewGroup) drawerLayout.getChildAt(1);

        // Turning off fitsSystemWindows on the drawer, the content and the second child lets them
        // draw under the transparent bar rather than being inset by it.
        drawerLayout.setFitsSystemWindows(false);
        rootView.setFitsSystemWindows(false);
        rootView.setClipToPadding(true);
        rootView2.setFitsSystemWindows(false);

        setAlphaStatusBarView(activity, alpha, 0);
    }


    public static void setDrawerStatusBar(Activity activity, DrawerLayout drawerLayout) {
        setDrawerStatusBarWithContent(activity, drawerLayout, DEFAULT_STATUS_BAR_ALPHA);
    }

    /**
     * Uses the same window and padding setup as the colored variant but inserts no colored view,
     * so the content's own background shows under the black overlay.
     */
    public static void setDrawerStatusBarWithContent(Activity activity, DrawerLayout drawerLayout, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        applyDrawerLayoutInsets(activity, drawerLayout);
        setAlphaStatusBarView(activity, alpha, 0);
    }

    /**
     * Makes the bar transparent and pads the content's first child by the bar height unless the
     * content is a LinearLayout; adding an overlay is left to the caller.
     */
    public static void applyDrawerLayoutInsets(Activity activity, DrawerLayout drawerLayout) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ViewGroup rootView = (ViewGroup) drawerLayout.getChildAt(0);//获取contentLayout
        if (!(rootView instanceof LinearLayout) && rootView.getChildAt(0) != null) {
            rootView.getChildAt(0).setPadding(0, getStatusBarHeight(activity), 0, 0);
        }
        ViewGroup rootView2 = (ViewGroup) drawerLayout.getChildAt(1);

        drawerLayout.setFitsSystemWindows(false);
        rootView.setFitsSystemWindows(false);
        rootView.setClipToPadding(true);
        rootView2.setFitsSystemWindows(false);
    }


    /**
     * Treats android.R.id.content as holding the activity layout at index 0 and any earlier
     * overlay at index 1. Removing index 1 first keeps repeated calls from stacking overlays, but
     * whatever view sits there is removed.
     */
    private static void setAlphaStatusBarView(Activity activity, int alpha, int statusBarColor) {
        ViewGroup rootViews = (ViewGroup) activity.findViewById(android.R.id.content);
        if (rootViews.getChildCount() > 1) {
            rootViews.removeViewAt(1);
        }

        View alphaStatusBarView = createArgbStatusBarView(activity, alpha, statusBarColor); //创建半透明的矩形状态栏
        rootViews.addView(alphaStatusBarView);
    }

    /**
     * Height comes from getStatusBarHeight, and every inserted view gets the same id,
     * R.id.status_bar_view_id.
     */
    private static View createStatusBarView(Activity activity, int statusColor) {
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(statusColor);
        statusBarView.setId(R.id.status_bar_view_id);

        return statusBarView;
    }

    /**
     * Builds an opaque bar-height view whose color is statusBarColor darkened by alphaValue
     * through applyColorAlpha.
     */
    private static View createAlphaStatusBarView(Activity activity, int statusBarColor, int alphaValue) {
        View alphaStatusBarView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        alphaStatusBarView.setLayoutParams(params);
        alphaStatusBarView.setBackgroundColor(applyColorAlpha(statusBarColor, alphaValue));
        return alphaStatusBarView;
    }

    /**
     * Makes the first child of android.R.id.content inset itself by the system bars and clip its
     * drawing to that padding.
     */
    private static void setContentFitsSystemWindows(Activity activity) {
        ViewGroup mContentView = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup contentLayout = (ViewGroup) mContentView.getChildAt(0);

        contentLayout.setFitsSystemWindows(true);
        contentLayout.setClipToPadding(true);
    }

    //透明的rect
    private static View createArgbStatusBarView(Activity activity, int alphaValue, int statusBarColor) {
        View alphaStatusBarView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        alphaStatusBarView.setLayoutParams(params);
        // A statusBarColor of 0 gives black at alphaValue, so 112 gives black about 44% opaque;
        // otherwise the color's RGB is kept and its own alpha is replaced by alphaValue.
        if (statusBarColor == 0) {
            alphaStatusBarView.setBackgroundColor(Color.argb(alphaValue, 0, 0, 0));
        } else {
            alphaStatusBarView.setBackgroundColor(Color.argb(alphaValue,
                    Color.red(statusBarColor), Color.green(statusBarColor), Color.blue(statusBarColor)));
        }
        return alphaStatusBarView;
    }

    /**
     * Reads the framework status_bar_height dimen in pixels; a result of 0 falls back to 25dp,
     * which is 75 px at density 3.
     */
    public static int getStatusBarHeight(Context context) {
        if (sStatusBarHeight != -404) {
            return sStatusBarHeight;
        }

        int result = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = context.getResources().getDimensionPixelSize(result);
        if (result == 0) {
            result = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
                    context.getResources().getDisplayMetrics()));
        }

        sStatusBarHeight = result;
        return result;
    }

    /**
     * Returns 0 when hasNavigationBar is false or the framework has no navigation_bar_height
     * dimen.
     */
    public static int getNavigationBarHeight (Context context) {
        int navigationBarHeight = 0;
        if (hasNavigationBar(context)) {
            Resources rs = context.getResources();
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                navigationBarHeight = rs.getDimensionPixelSize(id);
            }
        }
        return navigationBarHeight;
    }

    /**
     * Reads the framework config_showNavigationBar boolean; getIdentifier returns 0 when that
     * resource does not exist, and this is reported as no navigation bar.
     */
    public static boolean hasNavigationBar(Context context) {
        int res = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (res > 0) {
            return context.getResources().getBoolean(res);
        } else {
            return false;
        }
    }


    /**
     * From KitKat on, this makes the bar transparent with content laid out beneath it and adds a
     * black overlay at alpha. It then pushes appliedView down by the bar height so the bar does
     * not hide it. The tag limits the margin addition to once per view, so repeat calls do not
     * push it further. appliedView's layout params must be MarginLayoutParams.
     */
    public static void applyStatusBarMarginWithColor (Activity activity, @IntRange(from = 0, to = 255) int alpha, View appliedView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        setTransparentStatusBar(activity);
        setAlphaStatusBarView(activity, alpha, 0);
        if (appliedView != null) {
            final Object tag = appliedView.getTag(PADDING_APPLIED_TAG_KEY);
            if (tag != null && (Boolean)tag) {
                return;
            }
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) appliedView.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + getStatusBarHeight(activity),
                    layoutParams.rightMargin, layoutParams.bottomMargin);
            appliedView.setTag(PADDING_APPLIED_TAG_KEY, true);
        }
    }

    /**
     * Alpha 0 makes the overlay fully transparent, so only the transparent bar and the margin take
     * effect.
     */
    public static void applyStatusBarMargin(Activity activity, View appliedView) {
        applyStatusBarMarginWithColor(activity, 0, appliedView);
    }

    /**
     * On Lollipop the fullscreen and stable layout flags let content extend beneath a transparent
     * bar; on KitKat the translucent status flag gives the same layering.
     */
    private static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上，直接设置状态栏颜色为透明色
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4以上，设置透明状态栏，使view填充到状态栏
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Mixes the color toward black, so alpha is the darkening amount, not transparency. With alpha
     * 112 each channel is multiplied by 1 - 112/255 ≈ 0.5608 and rounded, so red 200 becomes 112.
     * Alpha 0 leaves the color unchanged, 255 gives black, and the input's own alpha is discarded.
     */
    public static int applyColorAlpha(int color, int alpha) {
        final float amount = 1f - (alpha / 255f);
        final int r = Color.red(color);
        final int g = Color.green(color);
        final int b = Color.blue(color);
        int r1 = (int) (r * amount + 0.5);
        int g1 = (int) (g * amount + 0.5);
        int b1 = (int) (b * amount + 0.5);
        // the result is always fully opaque
        return 0xff << 24 | r1 << 16 | g1 << 8 | b1;
    }
}
