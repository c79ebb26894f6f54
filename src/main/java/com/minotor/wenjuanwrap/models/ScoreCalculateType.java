/*
 * Holds one score-calculation option: an English key, a Chinese display name and a flag saying
 * whether scores can be copied. It implements showInWheelAdapter, so a wheel picker shows cnName
 * through getContent. The two-argument constructor leaves supportCopyScore false.
 */
package com.minotor.wenjuanwrap.models;

import com.minotor.wenjuanwrap.widget.wheelview.showInWheelAdapter;

public class ScoreCalculateType implements showInWheelAdapter{
    private String enName;
    private String cnName;

    private boolean supportCopyScore = false;

    public ScoreCalculateType(String enName, String cnName) {
        this(enName,cnName,false);
    }

    public ScoreCalculateType(String enName, String cnName,boolean supportCopyScore) {
        this.enName = enName;
        this.cnName = cnName;
        this.supportCopyScore = supportCopyScore;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    @Override
    public String toString() {
        // Mirrors getContent, so anything that displays the object through toString shows the same
        // text, with a null name shown as "" instead of "null".
        return cnName==null?"":cnName;
    }

    @Override
    public String getContent() {
        return this.cnName==null?"":this.cnName;
    }

    public boolean isSupportCopyScore() {
        return supportCopyScore;
    }

    public void setSupportCopyScore(boolean supportCopyScore) {
        this.supportCopyScore = supportCopyScore;
    }
}
