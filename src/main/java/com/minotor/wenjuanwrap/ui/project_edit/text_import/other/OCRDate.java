/*
 * Keeps a per-day OCR usage count, capped at 100 and persisted in Caches under the OCR date and
 * count keys. isOverMax and count both reconcile first: if today is after the cached date the
 * count resets to zero, otherwise the cached count is kept. Both values are then written back. One
 * shared instance is created lazily through getInstance.
 */
package com.minotor.wenjuanwrap.ui.project_edit.text_import.other;

import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.DateUtil;
import com.minotor.wenjuanwrap.utils.LogUtil;

public class OCRDate {

    private int count;
    private String date;
    private final String FORMAT = "yyyy-MM-dd";
    private final static int MAX_TIME_ONE_DAY = 100;
    private OCRDate() {}

    private void considerReset() {
        String today = DateUtil.getNowDate(FORMAT);
        // A missing cached date defaults to today, so the first call keeps the cached count, which
        // itself defaults to 0.
        String cacheDate = Caches.getString(CacheKey.OCR_DATE, today);
        LogUtil.e("considerReset", today + "    " + cacheDate);
        int cacheCount = Caches.getInt(CacheKey.OCR_COUNT, 0);
        if (DateUtil.isAfter(today, cacheDate, FORMAT)) {
            this.date = today;
            this.count = 0;
        } else {
            this.date = today;
            this.count = cacheCount;
        }
        Caches.put(CacheKey.OCR_DATE, today);
        Caches.put(CacheKey.OCR_COUNT, this.count);
    }

    private static OCRDate ocrDate;

    public static OCRDate getInstance() {
        if (ocrDate == null) {
            synchronized (OCRDate.class) {
                if (ocrDate == null) {
                    ocrDate = new OCRDate();
                }
            }
        }
        return ocrDate;
    }

    public boolean isOverMax() {
        considerReset();
        return count >= MAX_TIME_ONE_DAY;
    }

    public void count() {
        considerReset();
        count++;
        Caches.put(CacheKey.OCR_COUNT, count);
    }

}
