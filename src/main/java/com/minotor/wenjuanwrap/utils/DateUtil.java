package com.minotor.wenjuanwrap.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text helpers. Date-time text is "yyyy-MM-dd HH:mm" unless a format is given; months are
 * 1-based as the pickers give them.
 */
public class DateUtil {

    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * e.g. (2024, 3, 5, 9, 7) gives "2024-03-05 09:07".
     */
    public static String formatDate(int year, int month, int day, int hour, int minute) {
        return String.format(Locale.ROOT, "%04d-%02d-%02d %02d:%02d", year, month, day, hour, minute);
    }

    /**
     * e.g. (2024, 3, 5) gives "2024-03-05".
     */
    public static String formatDate(int year, int month, int day) {
        return String.format(Locale.ROOT, "%04d-%02d-%02d", year, month, day);
    }

    public static String getNowDate() {
        return getNowDate(DATE_TIME_FORMAT);
    }

    public static String getNowDate(String format) {
        return new SimpleDateFormat(format, Locale.ROOT).format(new Date());
    }

    /**
     * The date-time days after the given one, same format; the text itself when it cannot be read.
     */
    public static String getNextDay(String date, int days) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.ROOT);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            calendar.add(Calendar.DAY_OF_MONTH, days);
            return format.format(calendar.getTime());
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    /**
     * Whether first is strictly later than second ("yyyy-MM-dd HH:mm"). Text that cannot be read
     * does not block: the answer is then true.
     */
    public static boolean isAfter(String first, String second) {
        return isAfter(first, second, DATE_TIME_FORMAT);
    }

    public static boolean isAfter(String first, String second, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ROOT);
        try {
            return dateFormat.parse(first).after(dateFormat.parse(second));
        } catch (ParseException | NullPointerException e) {
            return true;
        }
    }

    /**
     * A number of seconds as a countdown text, e.g. 3700 gives "01:01:40".
     */
    public static String formatTimeForText(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long rest = seconds % 60;
        return String.format(Locale.ROOT, "%02d:%02d:%02d", hours, minutes, rest);
    }
}
