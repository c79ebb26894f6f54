/*
 * Three reminder frequencies, each with a stored key and a Chinese display text that wheel pickers
 * read through getContent. The two lookups scan values() and compare keys with equals, but they
 * differ on a miss: findByKey returns ALL, while findTextByKey returns "".
 */
package com.minotor.wenjuanwrap.models;

import com.minotor.wenjuanwrap.widget.wheelview.showInWheelAdapter;

//问卷分享到微信群是否每次都提醒
public enum WxMessageAlertMode implements showInWheelAdapter {

    ALL("all","每次都提醒"),
    ONE_HOUR("one_hour","1小时1次"),
    THREE_TIMES("three_times","1日3次（08:00、12:00、18:00）");

    private String key;
    private String text;

    WxMessageAlertMode(String key,String text){
        this.key = key;
        this.text  =text;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getContent() {
        return this.text;
    }

    /**
     * A null or unknown key never matches because equals(null) is false, so the result is ALL and
     * never null.
     */
    public static WxMessageAlertMode findByKey(String tmpKey){
        for(WxMessageAlertMode mode:values()){
            if(mode.getKey().equals(tmpKey))
                return mode;
        }
        return WxMessageAlertMode.ALL;
    }

    /**
     * Returns "" for a null or unknown key rather than ALL's text, so it can disagree with
     * findByKey on the same input.
     */
    public static String findTextByKey(String tmpKey){
        for(WxMessageAlertMode mode:values()){
            if(mode.getKey().equals(tmpKey))
                return mode.text;
        }
        return "";
    }
}
