package com.minotor.wenjuanwrap.widget.wheelview;

/**
 * itemIndex is the wheel index of the tapped item.
 */
public interface OnWheelClickedListener {
    /**
     * 滚轮点击回调
     *
     * @param wheel the wheel view that was clicked
     * @param itemIndex          the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
