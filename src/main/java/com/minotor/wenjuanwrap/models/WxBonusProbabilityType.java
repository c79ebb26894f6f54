/*
 * Two choices of red-envelope win probability. name is the Chinese text a wheel picker shows
 * through getContent, and enType is the string code "0" or "1".
 */
package com.minotor.wenjuanwrap.models;

import com.minotor.wenjuanwrap.widget.wheelview.showInWheelAdapter;

/**
 * getContent returns name, so the picker shows the Chinese label and never the code.
 */
public enum  WxBonusProbabilityType implements showInWheelAdapter {
    LuckyBonus("有概率抽中红包","0"),
    CertainlyBonus("100%抽中红包","1");

    public final String name;
    public final String enType;

    WxBonusProbabilityType(String n, String s) {
        this.name = n;
        this.enType = s;
    }

    @Override
    public String getContent() {
        return this.name;
    }
}
