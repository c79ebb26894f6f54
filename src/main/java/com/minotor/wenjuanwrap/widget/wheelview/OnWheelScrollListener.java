package com.minotor.wenjuanwrap.widget.wheelview;

/**
 * DatePicker and TimePicker report changes only from onScrollingFinished.
 */
public interface OnWheelScrollListener {
	/**
	 * 滚轮开始滚动回调
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(WheelView wheel);
	/**
	 * 滚轮结束滚动回调
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
