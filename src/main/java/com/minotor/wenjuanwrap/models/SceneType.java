/*
 * Maps each scene code string sent by the server to a display label resource, an accent color and
 * an icon resource. Several codes share the same label, color or icon, for example "form" and
 * "signup". The lookups scan values() in declaration order and compare codes with exact,
 * case-sensitive equals. The static predicates sort codes into test-like, form-like and vote
 * groups, and isSceneTypeWenjuan treats every other code, including null, empty or unknown ones,
 * as the questionnaire group. getBgDrawable reads the application instance, so it can only be used
 * after MyApplication exists.
 */
package com.minotor.wenjuanwrap.models;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;

public enum SceneType {
    //问卷，投票，考试，报名，360，满意度，学习
    SCENE_TYPE_WJ("survey", R.string.scene_type_label_wj, "#2672FF", R.drawable.scene_type_icon_wenjuan),
    /**
     * Same label, color and icon as SCENE_TYPE_WJ under a different server code, so "survey" and
     * "questionnaire" render identically.
     */
    SCENE_TYPE_DEFAULT("questionnaire", R.string.scene_type_label_wj, "#2672FF", R.drawable.scene_type_icon_wenjuan),
    SCENE_TYPE_VOTE("vote", R.string.scene_type_label_vote, "#7464FF", R.drawable.scene_type_icon_vote),
    SCENE_TYPE_EXAM("assess", R.string.scene_type_label_exam, "#FFB22B", R.drawable.scene_type_icon_test),
    SCENE_TYPE_FORM("form", R.string.scene_type_label_form, "#00BF6F", R.drawable.scene_type_icon_form),
    SCENE_TYPE_FORM_2("signup", R.string.scene_type_label_form, "#00BF6F", R.drawable.scene_type_icon_form),
    SCENE_TYPE_360("appraise", R.string.scene_type_label_360, "#32B0FF", R.drawable.scene_type_icon_360),
    SCENE_TYPE_SATIS("satisfaction", R.string.scene_type_label_satis, "#FF6D56", R.drawable.scene_type_icon_satis),
    SCENE_TYPE_LEARNING("edu", R.string.scene_type_label_learning, "#7464FF", R.drawable.scene_type_icon_wenjuan),
    SCENE_TYPE_ASSESS("evaluation", R.string.scene_type_label_assess, "#FF9246", R.drawable.scene_type_icon_test), //测评
    /**
     * The code is uppercase and matching uses equals, so an incoming "nps" would not resolve to
     * this constant.
     */
    SCENE_TYPE_NPS("NPS", R.string.scene_type_label_nps, "#00BF6F", R.drawable.scene_type_icon_wenjuan),
    SCENE_TYPE_EVALUATION("comment", R.string.scene_type_label_evaluation, "#FFB22B", R.drawable.scene_type_icon_wenjuan),


    SCENE_TYPE_PAYMENT("pay", R.string.scene_type_label_payment, "#DA9C4E", R.drawable.scene_type_icon_pay),
    //知识竞赛
    SCENE_TYPE_COMPETITION("knowledge", R.string.scene_type_label_competition, "#00BF6F", R.drawable.scene_type_icon_contest),
    //学术会议
    SCENE_TYPE_SCHOLARISM("scholarism", R.string.scene_type_label_competition, "#00BF6F", R.drawable.scene_type_icon_contest),

    //视频问卷
    SCENE_TYPE_VIDEO("video", R.string.scene_type_video, "#2C3242", R.drawable.scene_type_icon_contest),

    ;

    /**
     * Every constant has a distinct server code, so the lookups below can match at most one
     * constant.
     */
    private final String serverCode;//服务后台编码
    private final int textResId;//显示文案
    private final String colorString;//颜色值
    private final int iconResId;//显示图标


    SceneType(String code, int textResId, String colorString, int iconResId) {
        this.serverCode = code;
        this.textResId = textResId;
        this.colorString = colorString;
        this.iconResId = iconResId;
    }

    public int getTextResId() {
        return textResId;
    }

    /**
     * The color string is parsed again on every call; Color.parseColor throws
     * IllegalArgumentException for a malformed string, and every constant here uses the #RRGGBB
     * form.
     */
    public int getTextColor() {
        return Color.parseColor(colorString);
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getColorString() {
        return colorString;
    }

    public int getIconResId() {
        return iconResId;
    }

    //获取背景drawable
    public Drawable getBgDrawable() {
        Context context = MyApplication.getInstance();
        // The cast requires the resource to inflate to a GradientDrawable. mutate() gives this
        // instance its own state, so setColor below does not recolor other drawables loaded from
        // the same resource.
        GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.xml_bg_template_type111).mutate();
        // If the color string is empty or lacks a leading '#', the drawable keeps the color
        // defined in the resource.
        if (!TextUtils.isEmpty(colorString) && colorString.startsWith("#")) {
            // Inserting "1A" after '#' turns #RRGGBB into #AARRGGBB with alpha 0x1A (26 of 255,
            // about 10%), so "#2672FF" becomes "#1A2672FF", a faint tint of the accent color.
            drawable.setColor(Color.parseColor("#" + "1A" + colorString.substring(1)));
        }
        return drawable;
    }

    /**
     * Returns null for a null, empty or unknown code because equals never matches, so callers must
     * null-check the result.
     */
    public static SceneType getByServerCode(String code) {
        for (SceneType type : SceneType.values()) {
            if (type.getServerCode().equals(code)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Unlike getByServerCode, an unknown or null code falls back to the SCENE_TYPE_WJ icon rather
     * than null.
     */
    public static int getIconByServerCode(String code) {
        for (SceneType type : SceneType.values()) {
            if (type.getServerCode().equals(code))
                return type.getIconResId();
        }
        return SceneType.SCENE_TYPE_WJ.getIconResId();
    }

    /**
     * True for "evaluation", "assess", "knowledge", "scholarism" and "appraise"; a null or empty
     * code returns false before any comparison.
     */
    public static boolean isSceneTypeTest(String type) {
        if (TextUtils.isEmpty(type))
            return false;
        return (SceneType.SCENE_TYPE_ASSESS.getServerCode().equals(type)
                || SceneType.SCENE_TYPE_EXAM.getServerCode().equals(type)
                || SceneType.SCENE_TYPE_COMPETITION.getServerCode().equals(type)
                || SceneType.SCENE_TYPE_SCHOLARISM.getServerCode().equals(type)
                || SceneType.SCENE_TYPE_360.getServerCode().equals(type));
    }

    /**
     * True only for "form", "signup" and "pay", so payment scenes count as forms.
     */
    public static boolean isSceneTypeForm(String type) {
        if (TextUtils.isEmpty(type))
            return false;
        return (SceneType.SCENE_TYPE_FORM.getServerCode().equals(type)
                || SceneType.SCENE_TYPE_FORM_2.getServerCode().equals(type)
                || SceneType.SCENE_TYPE_PAYMENT.getServerCode().equals(type)
        );
    }

    public static boolean isSceneTypeVote(String type) {
        if (TextUtils.isEmpty(type))
            return false;
        return SceneType.SCENE_TYPE_VOTE.getServerCode().equals(type);
    }

    /**
     * Every predicate returns false for null or empty input, so a null type counts as
     * questionnaire; "edu", for example, matches none of the three groups and returns true.
     */
    public static boolean isSceneTypeWenjuan(String type) {
        return !isSceneTypeTest(type) && !isSceneTypeForm(type) && !isSceneTypeVote(type);
    }
}
