/*
 * Two red-envelope kinds: name is the Chinese picker text returned by getContent, and enType is
 * the code "random" or "common".
 */
package com.minotor.wenjuanwrap.models;

import com.minotor.wenjuanwrap.widget.wheelview.showInWheelAdapter;

public enum WxBonusType implements showInWheelAdapter{

    /**
     * LuckyBonus carries the code "random" and CertainlyBonus the code "common".
     */
    LuckyBonus("拼手气红包", "random"),
    CertainlyBonus("普通红包", "common");

    public final String name;
    public final String enType;

    WxBonusType(String n, String s) {
        this.name = n;
        this.enType = s;
    }

    @Override
    public String getContent() {
        return this.name;
    }
}
