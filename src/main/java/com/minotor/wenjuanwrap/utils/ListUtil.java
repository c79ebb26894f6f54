package com.minotor.wenjuanwrap.utils;

import java.util.List;

/**
 * List helpers for pickers.
 */
public class ListUtil {

    /**
     * The index of item in list (equals), or 0 when it is absent, so a picker starts at its first
     * entry.
     */
    public static <T> int getPosition(List<T> list, T item) {
        if (list == null || item == null) {
            return 0;
        }
        int index = list.indexOf(item);
        return index < 0 ? 0 : index;
    }
}
