/*
 * Generic contract that lets search screens read a total, a page count and results of type X.
 */
package com.minotor.wenjuanwrap.network.data;

import java.util.List;

public abstract class BaseSearchResultResponseData<X> extends ResponseData {
    public abstract int getTotal();

    public abstract int getTotal_page();

    public abstract List<X> getResultData();
}
