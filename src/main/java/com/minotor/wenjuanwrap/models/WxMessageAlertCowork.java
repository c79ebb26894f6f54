package com.minotor.wenjuanwrap.models;

import com.minotor.wenjuanwrap.widget.wheelview.showInWheelAdapter;

//问卷有新答卷时，微信提醒哪些协作成员
public enum WxMessageAlertCowork implements showInWheelAdapter {

    /**
     * code is the stored value (notify_others_type), and text is the label the picker shows.
     */
    ONLY_CREATOR("creator", "仅提醒创建者"),
    ALL_MEMBERS("all", "提醒所有协作成员");

    private final String code;
    private final String text;

    WxMessageAlertCowork(String code, String text) {
        this.code = code;
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    @Override
    public String getContent() {
        return this.text;
    }

    /**
     * An unknown or null code falls back to ONLY_CREATOR and never returns null.
     */
    public static WxMessageAlertCowork findByCode(String code) {
        for (WxMessageAlertCowork mode : values()) {
            if (mode.getCode().equals(code))
                return mode;
        }
        return WxMessageAlertCowork.ONLY_CREATOR;
    }
}
