/*
 * Checks DateObject's two kinds of wheel entry. One is a day built from an offset in days from
 * today. The other is an hour or minute entry whose list text is the value padded to two digits
 * with a 时 or 分 suffix.
 */
package com.minotor.wenjuanwrap.widget.wheelview;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateObjectTest {

    @Test
    public void dayEntryIsTodayPlusTheOffsetWithOneBasedMonth() {
        // Calendar adds the offset, so a month or year boundary within 40 days of today is covered
        // too.
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DAY_OF_MONTH, 40);
        DateObject day = new DateObject(40);
        assertEquals(expected.get(Calendar.YEAR), day.getYear());
        // Calendar months start at 0 and DateObject's at 1: for January, Calendar gives 0 and
        // getMonth gives 1.
        assertEquals(expected.get(Calendar.MONTH) + 1, day.getMonth());
        assertEquals(expected.get(Calendar.DAY_OF_MONTH), day.getDay());
        assertEquals(expected.get(Calendar.DAY_OF_WEEK), day.getWeek());
    }

    @Test
    public void hourAndMinuteEntriesKeepTheirValueAndShowTwoDigits() {
        // The -1 fills the field that is not used; true builds an hour entry and false a minute
        // entry.
        DateObject hour = new DateObject(8, -1, true);
        DateObject minute = new DateObject(-1, 5, false);
        assertEquals(8, hour.getHour());
        assertEquals("08时", hour.getListItem());
        assertEquals(5, minute.getMinute());
        assertEquals("05分", minute.getListItem());
    }
}
