package com.minotor.wenjuanwrap.models;

/**
 * A picture inside rich text: its url, the original tag text and where the tag starts.
 */
public class RichImageBean {
    private String url;
    private String origin;
    private int start;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
