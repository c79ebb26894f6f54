/*
 * Holds status-bar and navigation-bar settings for a web page, starting from fixed defaults. The
 * three colour getters never return null or empty, because they fall back to the defaults.
 * resetStatusBar and resetNavBar each restore only their own part, so a full reset needs both
 * calls.
 */
package com.minotor.wenjuanwrap.models;

import android.text.TextUtils;

public class H5PageInfo {
    public static final String STATUS_BAR_DARK = "dark";
    public static final String STATUS_BAR_LIGHT = "light";
    /**
     * Instance constants shared by the constructor, resetNavBar and the colour getters' fallbacks,
     * so all three agree on the defaults.
     */
    private final String DEFAULT_NAV_BG_COLOR = "#00ffffff";
    private final String DEFAULT_NAV_TEXT_COLOR = "#333333";
    private final String DEFAULT_NAV_TINT_COLOR = "#333333";

    public H5PageInfo(){
        // Should match what resetStatusBar and resetNavBar restore, so that a reset object matches
        // a new one.
        statusBarStyle = STATUS_BAR_DARK;
        navTitle = null;
        navBackgroundColor = DEFAULT_NAV_BG_COLOR;
        navTextColor = DEFAULT_NAV_TEXT_COLOR;
        navTintColor = DEFAULT_NAV_TINT_COLOR;
        navTransparent = false;
        checkBack = false;
    }

    /**
     * Has no fallback in its getter; a null passed to the setter is returned as null.
     */
    private String statusBarStyle;
    private String navTitle;
    private String navBackgroundColor;
    private String navTextColor;
    private String navTintColor;
    private boolean navTransparent;
    private boolean checkBack;

    public String getStatusBarStyle() {
        return statusBarStyle;
    }

    public void setStatusBarStyle(String statusBarStyle) {
        this.statusBarStyle = statusBarStyle;
    }

    public String getNavTitle() {
        return navTitle;
    }

    public void setNavTitle(String navTitle) {
        this.navTitle = navTitle;
    }

    public String getNavBackgroundColor() {
        // TextUtils.isEmpty treats null and "" alike, so setNavBackgroundColor("") followed by
        // this call returns "#00ffffff" and not an empty string.
        return TextUtils.isEmpty(this.navBackgroundColor) ? DEFAULT_NAV_BG_COLOR : this.navBackgroundColor;
    }

    public void setNavBackgroundColor(String navBackgroundColor) {
        this.navBackgroundColor = navBackgroundColor;
    }

    public String getNavTextColor() {
        // For example, after setNavTextColor(null) this returns "#333333".
        return TextUtils.isEmpty(this.navTextColor) ? DEFAULT_NAV_TEXT_COLOR : this.navTextColor;
    }

    public void setNavTextColor(String navTextColor) {
        this.navTextColor = navTextColor;
    }

    public String getNavTintColor() {
        return TextUtils.isEmpty(this.navTintColor) ?  DEFAULT_NAV_TINT_COLOR : this.navTintColor;
    }

    public void setNavTintColor(String navTintColor) {
        this.navTintColor = navTintColor;
    }

    public boolean isNavTransparent() {
        return navTransparent;
    }

    public void setNavTransparent(boolean navTransparent) {
        this.navTransparent = navTransparent;
    }

    public boolean isCheckBack() {
        return checkBack;
    }

    public void setCheckBack(boolean checkBack) {
        this.checkBack = checkBack;
    }

    public void resetStatusBar(){
        // Leaves every navigation field as it is.
        statusBarStyle = STATUS_BAR_DARK;
    }

    public void resetNavBar(){
        // Also clears checkBack, though that flag is not a colour or title; statusBarStyle is left
        // alone.
        this.navTitle = null;
        this.navBackgroundColor = DEFAULT_NAV_BG_COLOR;
        this.navTextColor = DEFAULT_NAV_TEXT_COLOR;
        this.navTintColor = DEFAULT_NAV_TINT_COLOR;
        this.navTransparent = false;
        this.checkBack = false;
    }
}
