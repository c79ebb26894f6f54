/*
 * Shows two cyclic wheels side by side, one for hours 0–23 and one for minutes 0–59, both starting
 * at the current time. Each wheel's change listener mirrors the new index into a Calendar. A
 * shared scroll listener notifies the OnChangeListener with the hour and minute once either wheel
 * stops. getHourOfDay and getMinute read the chosen values from the row lists, not from the
 * calendar.
 */
package com.minotor.wenjuanwrap.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class TimePicker extends LinearLayout {
    private OnChangeListener onChangeListener;
    private final int MARGIN_RIGHT = 15;

    /**
     * Created with the current time; field initializers run before init, so init can read it. The
     * change listeners then overwrite its hour and minute.
     */
    private Calendar calendar = Calendar.getInstance();
    private WheelView hours;
    private WheelView mins;
    private DateObject dateObject;
    private ArrayList<DateObject> hourList;
    private ArrayList<DateObject> minuteList;

    public TimePicker(Context context) {
        super(context);
        init(context);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Wheel listener
     * OnWheelScrollListener
     */
    private OnWheelScrollListener onWheelScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            change();
        }
    };


    /**
     * Wheel listener
     * OnWheelChangedListener onHoursChangeListener
     */
    private OnWheelChangedListener onHoursChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // The hour list is built in order 0..23, so the new index equals the hour.
            calendar.set(Calendar.HOUR_OF_DAY, newValue);
        }
    };

    /**
     * Wheel listener
     * OnWheelChangedListener onMinsChangeListener
     */
    private OnWheelChangedListener onMinsChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            calendar.set(Calendar.MINUTE, newValue);
        }
    };

    private void init(Context context) {
        //获取当前的时、分
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        int curMins = calendar.get(Calendar.MINUTE);

        hourList = new ArrayList<>();
        minuteList = new ArrayList<>();

        // Row k of hourList is built from hour k, with -1 as the unused minute and true as the
        // flag used for hours.
        for (int i = 0; i < 24; i++) {
            dateObject = new DateObject(i, -1, true);
            hourList.add(dateObject);
        }

        for (int i = 0; i < 60; i++) {
            // Row k of minuteList is built from minute k, with -1 as the hour and false as the
            // flag.
            dateObject = new DateObject(-1, i, false);
            minuteList.add(dateObject);
        }

        /**
         * Hour
         */
        hours = new WheelView(context);
        // Both wheels share the width equally through weight 1, with 80 as the base width.
        LinearLayout.LayoutParams params = new LayoutParams(80, LayoutParams.WRAP_CONTENT);
        params.weight = 1;

        hours.setLayoutParams(params);
        hours.setViewAdapter(new StringWheelAdapter(context, hourList, 24));
        hours.setVisibleItems(7);
        // A cyclic wheel wraps around, so scrolling past 23 returns to 0.
        hours.setCyclic(true);
        hours.addChangingListener(onHoursChangedListener);
        hours.addScrollingListener(onWheelScrollListener);
        // Set after the listeners are added, so the calendar is also updated through
        // onHoursChangedListener if the index changes.
        hours.setCurrentItem(curHour);
        addView(hours);


        /**
         * mins
         */
        mins = new WheelView(context);
        LayoutParams params2 = new LayoutParams(80, LayoutParams.WRAP_CONTENT);
        params2.weight = 1;

        mins.setLayoutParams(params2);
        mins.setViewAdapter(new StringWheelAdapter(context, minuteList, 60));
        mins.setVisibleItems(7);
        mins.setCyclic(true);
        mins.addChangingListener(onMinsChangedListener);
        mins.addScrollingListener(onWheelScrollListener);
        mins.setCurrentItem(curMins);
        addView(mins);
    }

    /**
     * set current hour and minute
     */
    public void setTime(int hour, int min, boolean animate) {
        // Out-of-range input is ignored as a whole; for example, setTime(24, 0, false) moves
        // neither wheel.
        if (hour >= 0 && hour < 24 && min >= 0 && min < 60) {
            hours.setCurrentItem(hour, animate);
            mins.setCurrentItem(min, animate);
        }
    }

    /**
     * 暴露接口给外部
     * new OnChangeListener()
     */
    public interface OnChangeListener {
        void onChange(int getHourOfDay, int getMin);
    }


    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    private void change() {
        if (onChangeListener != null) {
            onChangeListener.onChange(getHourOfDay(), getMinute());
        }
    }

    /**
     * The index is the row position, looked up in hourList; because row k holds hour k, the value
     * matches the index.
     */
    public int getHourOfDay() {
        return hourList.get(hours.getCurrentItem()).getHour();
    }

    public int getMinute() {
        // Resolved through minuteList in the same way, where row k holds minute k.
        return minuteList.get(mins.getCurrentItem()).getMinute();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
