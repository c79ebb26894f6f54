/*
 * Stand-in for the Shanyan one-key login SDK's auth page theme, which no registry here serves.
 * It keeps what the stand-in's plain auth page (AuthPageActivity) shows: the close control, the
 * number's size and colour, the login button, the agreement box with its text and images, and the
 * app's custom views. Offsets, the slogan, the logo and the loading view are accepted and dropped.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.List;

public class ShanYanUIConfig {
    public Drawable navReturnImg;
    public int navReturnBtnWidth = 24;
    public int navReturnBtnHeight = 24;
    public int navReturnBtnOffsetX;
    public boolean privacyState;
    public int numberSize = 24;
    public int numberColor = 0xFF333333;
    public Drawable logBtnImg;
    public int logBtnTextSize = 16;
    public int logBtnWidth = 300;
    public int logBtnHeight = 48;
    public String privacyOneName = "";
    public String privacyTwoName = "";
    public String[] privacyText = {"同意", "和", "", "", ""};
    public String privacyToastText = "请勾选同意服务条款";
    public Drawable checkedImg;
    public Drawable uncheckedImg;
    public int checkBoxWidth = 24;
    public int checkBoxHeight = 24;
    public final List<CustomView> customViews = new ArrayList<>();

    private ShanYanUIConfig() {
    }

    /** A view the app adds to the auth page, with its click callback. */
    public static class CustomView {
        public final View view;
        public final boolean finishAuthPage;
        public final boolean inTitleBar;
        public final ShanYanCustomInterface listener;

        CustomView(View view, boolean finishAuthPage, boolean inTitleBar, ShanYanCustomInterface listener) {
            this.view = view;
            this.finishAuthPage = finishAuthPage;
            this.inTitleBar = inTitleBar;
            this.listener = listener;
        }
    }

    public static class Builder {
        private final ShanYanUIConfig mConfig = new ShanYanUIConfig();

        public Builder setNavText(String navText) {
            return this;
        }

        public Builder setNavReturnImgPath(Drawable navReturnImg) {
            mConfig.navReturnImg = navReturnImg;
            return this;
        }

        public Builder setNavReturnBtnWidth(int width) {
            mConfig.navReturnBtnWidth = width;
            return this;
        }

        public Builder setNavReturnBtnHeight(int height) {
            mConfig.navReturnBtnHeight = height;
            return this;
        }

        public Builder setNavReturnBtnOffsetX(int offsetX) {
            mConfig.navReturnBtnOffsetX = offsetX;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            mConfig.privacyState = checked;
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return this;
        }

        public Builder setNumberSize(int size) {
            mConfig.numberSize = size;
            return this;
        }

        public Builder setNumberColor(int color) {
            mConfig.numberColor = color;
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            return this;
        }

        public Builder setShanYanSloganTextColor(int color) {
            return this;
        }

        public Builder setSloganTextSize(int size) {
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return this;
        }

        public Builder setLogBtnImgPath(Drawable logBtnImg) {
            mConfig.logBtnImg = logBtnImg;
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            mConfig.logBtnTextSize = size;
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            mConfig.logBtnWidth = width;
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            mConfig.logBtnHeight = height;
            return this;
        }

        public Builder setCheckBoxHidden(boolean hidden) {
            return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int privacyColor) {
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            mConfig.privacyOneName = name;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            mConfig.privacyTwoName = name;
            return this;
        }

        public Builder setPrivacyText(String text1, String text2, String text3, String text4, String text5) {
            mConfig.privacyText = new String[]{text1, text2, text3, text4, text5};
            return this;
        }

        public Builder setPrivacyCustomToastText(String text) {
            if (text != null && !text.isEmpty()) {
                mConfig.privacyToastText = text;
            }
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            return this;
        }

        public Builder setPrivacyOffsetGravityLeft(boolean left) {
            return this;
        }

        public Builder setPrivacyGravityHorizontalCenter(boolean center) {
            return this;
        }

        public Builder setPrivacyOffsetX(int offsetX) {
            return this;
        }

        public Builder setCheckedImgPath(Drawable checkedImg) {
            mConfig.checkedImg = checkedImg;
            return this;
        }

        public Builder setUncheckedImgPath(Drawable uncheckedImg) {
            mConfig.uncheckedImg = uncheckedImg;
            return this;
        }

        public Builder setcheckBoxOffsetXY(int offsetX, int offsetY) {
            return this;
        }

        public Builder setCheckBoxWH(int width, int height) {
            mConfig.checkBoxWidth = width;
            mConfig.checkBoxHeight = height;
            return this;
        }

        public Builder setLoadingView(View loadingView) {
            return this;
        }

        public Builder addCustomView(View view, boolean finishAuthPage, boolean inTitleBar,
                                     ShanYanCustomInterface listener) {
            mConfig.customViews.add(new CustomView(view, finishAuthPage, inTitleBar, listener));
            return this;
        }

        public ShanYanUIConfig build() {
            return mConfig;
        }
    }
}
