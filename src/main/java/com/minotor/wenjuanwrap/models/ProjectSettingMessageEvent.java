package com.minotor.wenjuanwrap.models;

/**
 * Posted when the collecting period of a project was changed.
 */
public class ProjectSettingMessageEvent {
    private String begin_date;
    private String end_date;

    public ProjectSettingMessageEvent(String begin_date, String end_date) {
        this.begin_date = begin_date;
        this.end_date = end_date;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public String getEnd_date() {
        return end_date;
    }
}
