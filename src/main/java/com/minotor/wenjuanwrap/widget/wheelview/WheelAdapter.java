/*
 * Declares a simple string-item wheel adapter: row count, row text, and width limit.
 */
package com.minotor.wenjuanwrap.widget.wheelview;

public interface WheelAdapter {

    int getItemsCount();
//	获得元素数量

    String getItem(int index);
//  获得某个元素的数据

    int getMaximumLength();
//	滚动的时候，最宽的元素的长度限制

}
