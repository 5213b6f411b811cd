package com.talvetra.wowox.setting;

/**
 * One row of a settings page. type picks what a click does (-1 is a section header);
 * subtitle is the detail text, shown under the title when isSubTitle, else beside the arrow.
 * Switch rows carry their state in isChecked.
 */
public class SettingItem {
    public int type;
    public String title;
    public String subtitle;
    public boolean isChecked;
    public boolean showLine;
    public String url;
    public boolean isSubTitle;
    public boolean isTips;

    public SettingItem(int type, String title) {
        this(type, title, "");
    }

    public SettingItem(int type, String title, String subtitle) {
        this(type, title, subtitle, false);
    }

    public SettingItem(int type, String title, String subtitle, boolean isChecked) {
        this(type, title, subtitle, isChecked, true);
    }

    public SettingItem(int type, String title, String subtitle, boolean isChecked, boolean showLine) {
        this(type, title, subtitle, isChecked, showLine, "");
    }

    public SettingItem(int type, String title, String subtitle, boolean isChecked, boolean showLine, String url) {
        this(type, title, subtitle, isChecked, showLine, url, false);
    }

    public SettingItem(int type, String title, String subtitle, boolean isChecked, boolean showLine, String url,
                       boolean isSubTitle) {
        this(type, title, subtitle, isChecked, showLine, url, isSubTitle, false);
    }

    public SettingItem(int type, String title, String subtitle, boolean isChecked, boolean showLine, String url,
                       boolean isSubTitle, boolean isTips) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.isChecked = isChecked;
        this.showLine = showLine;
        this.url = url;
        this.isSubTitle = isSubTitle;
        this.isTips = isTips;
    }

    public int type() {
        return type;
    }

    public String title() {
        return title;
    }

    public String detail() {
        return subtitle;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean showLine() {
        return showLine;
    }

    public boolean isSubTitle() {
        return isSubTitle;
    }

    public boolean isTips() {
        return isTips;
    }
}
