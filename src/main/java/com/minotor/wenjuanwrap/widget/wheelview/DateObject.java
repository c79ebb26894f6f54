package com.minotor.wenjuanwrap.widget.wheelview;

import java.util.Calendar;
import java.util.Locale;

/**
 * One entry of the date or time wheels. A day entry is today plus a day offset and knows its year,
 * month (1-12), day, and week (Calendar.DAY_OF_WEEK, 1 = Sunday). An hour or minute entry holds
 * that value and -1 for the other one.
 */
public class DateObject {

    private int year;
    private int month;
    private int day;
    private int week;
    private int hour = -1;
    private int minute = -1;
    private String listItem;

    /**
     * The day that lies dayOffset days after today (negative for earlier days). Today shows as
     * "今天"; other days as "M月d日 星期X", with the year in front when it is not the current one.
     */
    public DateObject(int dayOffset) {
        Calendar now = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.week = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayOffset == 0) {
            listItem = "今天";
        } else {
            String date = month + "月" + day + "日 " + DatePicker.getDayOfWeekCN(week);
            listItem = year == now.get(Calendar.YEAR) ? date : year + "年" + date;
        }
    }

    /**
     * An hour entry (isHourType, shown as "08时") or a minute entry (shown as "05分").
     */
    public DateObject(int hour, int minute, boolean isHourType) {
        this.hour = hour;
        this.minute = minute;
        if (isHourType) {
            listItem = String.format(Locale.US, "%02d时", hour);
        } else {
            listItem = String.format(Locale.US, "%02d分", minute);
        }
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getWeek() {
        return week;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public String getListItem() {
        return listItem;
    }
}
