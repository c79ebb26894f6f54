/*
 * Wraps one CorrectRateActivity.OrderType with a selection flag that starts false.
 */
package com.minotor.wenjuanwrap.models;

import com.minotor.wenjuanwrap.ui.my_project.report.CorrectRateActivity;

public class RateTypeBean {
    private CorrectRateActivity.OrderType orderType;
    private boolean isSelect;

    public RateTypeBean(CorrectRateActivity.OrderType orderType) {
        this.orderType = orderType;
    }

    public CorrectRateActivity.OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(CorrectRateActivity.OrderType orderType) {
        this.orderType = orderType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Affects only this instance; other beans keep their own flags.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }
}
