package com.minotor.wenjuanwrap.models;

import com.minotor.wenjuanwrap.widget.wheelview.showInWheelAdapter;

/**
 * A report filter rule: label, comparison (==, !=, >, in, null, ...) and how several values join (and/or).
 */
public class ReportFilterRuleBean implements showInWheelAdapter {
    private String name;
    private String con;
    private String rela;

    public ReportFilterRuleBean(String name, String con, String rela) {
        this.name = name;
        this.con = con;
        this.rela = rela;
    }

    @Override
    public String getContent() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getCon() {
        return con;
    }

    public String getRela() {
        return rela;
    }
}
