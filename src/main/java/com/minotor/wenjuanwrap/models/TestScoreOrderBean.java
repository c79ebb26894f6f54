package com.minotor.wenjuanwrap.models;

import com.minotor.wenjuanwrap.widget.wheelview.showInWheelAdapter;

/**
 * A question (or question and option) picked as name or id column of a test ranking.
 */
public class TestScoreOrderBean implements showInWheelAdapter {
    private String qid;
    private String oid;
    private String title;

    @Override
    public String getContent() {
        return title;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
