/*
 * Declares content text that an item supplies for display in a wheel.
 */
package com.minotor.wenjuanwrap.widget.wheelview;

/**
 * 滚轮显示的内容的接口
 */

public interface showInWheelAdapter {

    String getContent();
}
