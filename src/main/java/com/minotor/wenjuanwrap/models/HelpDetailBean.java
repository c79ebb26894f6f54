package com.minotor.wenjuanwrap.models;

/**
 * A block of a help article: text or a picture url, by type.
 */
public class HelpDetailBean {
    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
