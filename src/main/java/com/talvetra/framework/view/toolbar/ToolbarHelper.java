package com.talvetra.framework.view.toolbar;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.MenuRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.talvetra.framework.R;

/**
 * Drives the toolbar (id toolbar_id) of a screen: title, navigation icon and menu items. A
 * fragment's toolbar is looked up when first used, in the fragment's view and then in its
 * activity, since the helper is made before the fragment's view is attached. Every call is a
 * no-op while there is no toolbar.
 */
public class ToolbarHelper {

    /** Navigation icon meaning "the default back arrow". */
    public static final int DEFAULT_BACK_ICON = -1;

    @Nullable
    private Toolbar toolbar;
    @Nullable
    private Fragment fragment;
    @Nullable
    private View appBar;

    private ToolbarHelper(@Nullable Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    /** The activity's toolbar, whose navigation button calls backListener. */
    public static ToolbarHelper create(Activity activity, View.OnClickListener backListener) {
        ToolbarHelper helper = new ToolbarHelper((Toolbar) activity.findViewById(R.id.toolbar_id));
        helper.setNavigationOnClickListener(backListener);
        return helper;
    }

    public static ToolbarHelper create(Fragment fragment) {
        ToolbarHelper helper = new ToolbarHelper(null);
        helper.fragment = fragment;
        return helper;
    }

    public static ToolbarHelper create(@Nullable View appBar, @Nullable Toolbar toolbar) {
        ToolbarHelper helper = new ToolbarHelper(toolbar);
        helper.appBar = appBar;
        return helper;
    }

    @Nullable
    public Toolbar getToolbar() {
        if (toolbar == null && fragment != null) {
            if (fragment.getView() != null) {
                toolbar = fragment.getView().findViewById(R.id.toolbar_id);
            }
            if (toolbar == null && fragment.getActivity() != null) {
                toolbar = fragment.getActivity().findViewById(R.id.toolbar_id);
            }
        }
        return toolbar;
    }

    @Nullable
    public View getAppBar() {
        return appBar;
    }

    @Nullable
    public Menu getMenu() {
        Toolbar bar = getToolbar();
        return bar == null ? null : bar.getMenu();
    }

    public void setTitle(CharSequence title) {
        Toolbar bar = getToolbar();
        if (bar != null) {
            bar.setTitle(title);
        }
    }

    public void setTitleRes(@StringRes int titleRes) {
        Toolbar bar = getToolbar();
        if (bar != null) {
            bar.setTitle(titleRes);
        }
    }

    /** 0 removes the navigation icon; {@link #DEFAULT_BACK_ICON} shows the back arrow. */
    public void setNavigationIcon(@DrawableRes int iconRes) {
        Toolbar bar = getToolbar();
        if (bar == null) {
            return;
        }
        if (iconRes == 0) {
            bar.setNavigationIcon(null);
        } else {
            bar.setNavigationIcon(iconRes == DEFAULT_BACK_ICON ? R.drawable.ui_toolbar_back : iconRes);
        }
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        Toolbar bar = getToolbar();
        if (bar != null) {
            bar.setNavigationOnClickListener(listener);
        }
    }

    /** Adds an item shown as an action (its icon when non-zero, else its title). */
    @Nullable
    public MenuItem addMenu(int order, CharSequence title, @DrawableRes int icon,
                            MenuItem.OnMenuItemClickListener listener) {
        Menu menu = getMenu();
        if (menu == null) {
            return null;
        }
        MenuItem item = menu.add(Menu.NONE, Menu.NONE, order, title);
        if (icon != 0) {
            item.setIcon(icon);
        }
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(listener);
        return item;
    }

    /** Replaces the menu with the menu resource; its clicks go to listener. */
    public void addMenu(@MenuRes int menuRes, Toolbar.OnMenuItemClickListener listener) {
        Toolbar bar = getToolbar();
        if (bar == null) {
            return;
        }
        bar.getMenu().clear();
        bar.inflateMenu(menuRes);
        bar.setOnMenuItemClickListener(listener);
    }

    public void clearMenu() {
        Menu menu = getMenu();
        if (menu != null) {
            menu.clear();
        }
    }
}
