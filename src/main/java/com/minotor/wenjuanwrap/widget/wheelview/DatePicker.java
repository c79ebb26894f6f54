/*
 * Shows a single non-cyclic wheel of DateObject rows, built from the offsets fromBefore up to 999.
 * When scrolling finishes, the year, month, day and week of the selected row go to an
 * OnChangeListener. setDate turns a calendar date into a day count from today with daysBetween,
 * then into a wheel index. setFromBefore rebuilds the rows from a new starting offset. Throughout,
 * row index k holds DateObject(fromBefore + k).
 */
package com.minotor.wenjuanwrap.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.minotor.wenjuanwrap.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DatePicker extends LinearLayout {
    private OnChangeListener onChangeListener;
    private final int MARGIN_RIGHT = 20;

    /**
     * The only child view; it is created in init, so every public method here assumes init has
     * run.
     */
    private WheelView newDays;
    private DateObject dateObject;
    private StringWheelAdapter stringWheelAdapter;
    private ArrayList<DateObject> dateList;
    /**
     * First offset in dateList; an index is converted to an offset by adding this value.
     */
    private int fromBefore = 0;


    public void setFromBefore(int fromBefore) {
        this.fromBefore = fromBefore;
        // Refills the same list instance the adapter already holds. For example, fromBefore -30
        // gives offsets -30..999, which is 1030 rows.
        dateList.clear();
        for (int i = fromBefore; i < 1000; i++) {
            dateObject = new DateObject(i);
            dateList.add(dateObject);
        }
        stringWheelAdapter.setNewData(dateList);
        // Selects the row built from offset 0. With fromBefore -30, that is index 30.
        newDays.setCurrentItem(-fromBefore);
    }

    public DatePicker(Context context) {
        super(context);
        init(context);
    }

    public DatePicker(Context context, AttributeSet attrs) {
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
            // Reports only once scrolling settles, so intermediate positions during a fling are
            // not sent to the listener.
            change();
        }
    };


    /**
     * 监听days的变化
     */
    private OnWheelChangedListener onDaysChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {

        }
    };


    /**
     * Runs from the constructors after the field initializers, so both listener fields are already
     * assigned here. fromBefore is still 0, so the offsets are 0..999.
     */
    private void init(Context context) {

        dateList = new ArrayList<>();

        for (int i = fromBefore; i < 1000; i++) {
            dateObject = new DateObject(i);
            dateList.add(dateObject);
        }

        newDays = new WheelView(context);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        newDays.setLayoutParams(params2);
        stringWheelAdapter = new StringWheelAdapter(context, dateList, 7);
        newDays.setViewAdapter(stringWheelAdapter);

        newDays.setVisibleItems(7);
        newDays.setCyclic(false);
        newDays.addChangingListener(onDaysChangedListener);
        newDays.addScrollingListener(onWheelScrollListener);
        // With fromBefore at 0, this selects index 0, the row for offset 0.
        newDays.setCurrentItem(fromBefore);
        addView(newDays);
    }

    /**
     * set current date
     */
    public void setDate(int year, int month, int day, boolean animate) {
        Calendar calendar = Calendar.getInstance();

        // Today's date, with Calendar's 0-based month shifted to 1-based; callers must therefore
        // pass month 1–12 to match.
        String start = DateUtil.formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        String end = DateUtil.formatDate(year, month, day);
        int num = daysBetween(start, end);
        // Converts a day count into an index. For example, with fromBefore -30 and a target 5 days
        // ahead, num is 5 and the index is 35.
        newDays.setCurrentItem(num - fromBefore, animate);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void onChange(int year, int month, int day, int week);
    }

    private void change() {
        if (onChangeListener != null) {
            // The current item is read separately for each field; every read indexes the same
            // dateList.
            onChangeListener.onChange(dateList.get(newDays.getCurrentItem()).getYear(),
                    dateList.get(newDays.getCurrentItem()).getMonth(), dateList.get(newDays.getCurrentItem()).getDay(), dateList.get(newDays.getCurrentItem()).getWeek());
        }
    }

    /**
     * Counts whole days from smdate to bdate, both "yyyy-MM-dd". Adding the zone and DST offsets
     * measures each date in local wall-clock terms, so a DST shift does not cut a day short. Dates
     * three days apart give 3, and an earlier bdate gives a negative count. The division truncates
     * toward zero.
     */
    public static int daysBetween(String smdate, String bdate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        long time1 = 0;
        long time2 = 0;
        try {
            cal.setTime(sdf.parse(smdate));
            time1 = cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
            cal.setTime(sdf.parse(bdate));
            time2 = cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        // Throws NumberFormatException if the count does not fit in an int.
        return Integer.parseInt(String.valueOf(between_days));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Maps Calendar.DAY_OF_WEEK values 1 (Sunday) through 7 (Saturday) to Chinese weekday names;
     * any other value returns null.
     */
    public static String getDayOfWeekCN(int dayOfWeek) {
        String day = null;
        switch (dayOfWeek) {
            case 1:
                day = "星期日";
                break;
            case 2:
                day = "星期一";
                break;
            case 3:
                day = "星期二";
                break;
            case 4:
                day = "星期三";
                break;
            case 5:
                day = "星期四";
                break;
            case 6:
                day = "星期五";
                break;
            case 7:
                day = "星期六";
                break;
            default:
                break;
        }
        return day;
    }
}
