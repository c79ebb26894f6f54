package com.minotor.wenjuanwrap.models;

/**
 * A row of a correct-rate list: the answer text and its rate in percent ("-1" for none).
 */
public class RateItemData {
    private String title;
    private String rate;
    private boolean app_showAllAnswer;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public boolean isApp_showAllAnswer() {
        return app_showAllAnswer;
    }

    public void setApp_showAllAnswer(boolean app_showAllAnswer) {
        this.app_showAllAnswer = app_showAllAnswer;
    }
}
