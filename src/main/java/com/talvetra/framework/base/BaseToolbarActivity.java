/*
 * Activity base that styles the status bar before each content view is installed and builds a
 * toolbar helper after it. It then offers title, subtitle, back button and right-hand menu
 * operations on that toolbar. All three setContentView overloads follow the same order:
 * beforeSetContentView, then super, then init. Subclasses change the outcome by overriding
 * isShowBack, isLightTheme, enableStatusBarColor or getCustomStatusBarColor.
 */
package com.talvetra.framework.base;

import android.graphics.Color;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.Toolbar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.framework.R;
import com.talvetra.framework.swipeback.BaseSwipeBackActivity;
import com.talvetra.framework.utils.DeviceInfoUtils;
import com.talvetra.framework.utils.StatusBarUtils;
import com.talvetra.framework.view.toolbar.ToolbarHelper;
import com.talvetra.wwutil.DisplayUtil;

import unnamed.Logger;

public class BaseToolbarActivity extends BaseSwipeBackActivity implements Toolbar.OnMenuItemClickListener {
    protected ToolbarHelper toolbarHelper;
    private Toolbar mToolbar;

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The status bar is styled before the content is installed. init runs after super so that
        // toolbar setup sees the newly set content.
        beforeSetContentView();
        super.setContentView(layoutResID);
        init();
    }

    @Override
    public void setContentView(View view) {
        beforeSetContentView();
        super.setContentView(view);
        init();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        beforeSetContentView();
        super.setContentView(view, params);
        init();
    }

    protected void beforeSetContentView() {
        initStatusBar();
    }

    protected void init() {
        initToolbar();
    }

    protected void initToolbar() {
        // The back button hides the soft keyboard and then calls onBackPressed, through
        // onBackButtonClicked, which subclasses may override.
        toolbarHelper = ToolbarHelper.create(this, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                onBackButtonClicked();
            }
        });
        mToolbar = toolbarHelper.getToolbar();
        // The icon is first set to -1. With the default isShowBack of true that is the only call;
        // otherwise it is replaced by 0 when a toolbar was found.
        toolbarHelper.setNavigationIcon(-1);
        if (!isShowBack()) {
            if (mToolbar != null) {
                toolbarHelper.setNavigationIcon(0);
            }
        }
    }

    protected boolean isShowBack() {
        return true;
    }

    protected int getCustomStatusBarColor() {
        if (isLightTheme()) {
            return getResources().getColor(R.color.status_bar_color_light);
        } else {
            return getResources().getColor(R.color.status_bar_color_dark);
        }
    }

    protected boolean isLightTheme() {
        return true;
    }

    protected boolean enableStatusBarColor() {
        return true;
    }

    /**
     * Replaces all system UI visibility flags with just these two rather than adding them, and
     * makes the status bar transparent. Does nothing below Lollipop.
     */
    protected void setStatusBarTransaprant()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    protected void initStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Logger.log((Object) "robin-----5.0以下不设置状态栏");
            return;
        }
        if (!enableStatusBarColor()) {
            Logger.log((Object) "robin-----不设置状态栏");
        } else {
            // isLightTheme is passed as the transparentStatusBar argument, so the defaults take
            // the light color down the transparent branch.
            setStatusBarColor(getCustomStatusBarColor(), isLightTheme());
        }
    }

    protected void setStatusBarColor(int color, boolean transparentStatusBar) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Logger.log((Object) "robin-----5.0以下不设置状态栏");
            return;
        }
        // With the defaults on API 21–22 outside MIUI, the color gets alpha 40 and the icon style
        // is left alone. Elsewhere alpha is 0 and setStatusBarTheme(false) requests dark icons.
        // When the flag is false, alpha is 0 and light icons are requested.
        if (transparentStatusBar) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !DeviceInfoUtils.isMiuiRom()) {
                StatusBarUtils.setStatusBarColorWithAlpha(this, color, 40);
            } else {
                StatusBarUtils.setStatusBarColorWithAlpha(this, color, 0);
                setStatusBarTheme(false);
            }
        } else {
            StatusBarUtils.setStatusBarColorWithAlpha(this, color, 0);
            setStatusBarTheme(true);
        }
    }

    /**
     * isWhite true clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR so the icons draw light, and false sets
     * it for dark icons on API 23+. Only that bit changes and the other flags are kept. The vendor
     * hook runs on every API level.
     */
    public void setStatusBarTheme(boolean isWhite) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = this.getWindow().getDecorView();
            if (decor != null) {
                int ui = decor.getSystemUiVisibility();
                if (isWhite) {
                    ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decor.setSystemUiVisibility(ui);
            }
        }
        setupStatusBarForOtherSystem(isWhite);
    }

    /**
     * Passes the inverse of isWhite to DeviceInfoUtils as its dark-mode flag.
     */
    protected void setupStatusBarForOtherSystem(boolean isWhite) {
        if (isWhite) {
            DeviceInfoUtils.setStatusBarDarkMode(this, false);
        } else {
            DeviceInfoUtils.setStatusBarDarkMode(this, true);
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public ToolbarHelper getToolbarHelper() {
        return toolbarHelper;
    }

    protected void onBackButtonClicked() {
        DisplayUtil.hideSoftKeyboard(this);
        onBackPressed();
    }

    /**
     * Returning false reports the click as not handled. The VdsAgent calls only report the click
     * to GrowingIO.
     */
    @Override
    @Instrumented
    public boolean onMenuItemClick(MenuItem item) {
        VdsAgent.onMenuItemClick(this, item);
        VdsAgent.handleClickResult(new Boolean(false));
        return false;
    }

    /**
     * Updates the toolbar through the helper when it exists and always sets the activity title as
     * well, so a title set before setContentView still reaches the activity.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (toolbarHelper != null) {
            toolbarHelper.setTitle(title);
        }
        super.setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        if (toolbarHelper != null) {
            toolbarHelper.setTitleRes(titleId);
        }
        super.setTitle(titleId);
    }

    public void setSubTitle(CharSequence subTitle) {
        if (mToolbar != null) {
            mToolbar.setSubtitle(subTitle);
        }
    }

    public void clearMenu() {
        if (toolbarHelper != null) {
            toolbarHelper.clearMenu();
        }
    }

    /**
     * Returns null until a setContentView call has created the helper.
     */
    public MenuItem addRightMenu(String title, @DrawableRes int icon, MenuItem.OnMenuItemClickListener listener) {
        if (toolbarHelper != null) {
            return toolbarHelper.addMenu(Menu.NONE, title, icon, listener);
        }
        return null;
    }

}
