/*
 * Base for responses that yield hot-word strings through getWord_list.
 */
package com.minotor.wenjuanwrap.network.data;

import java.util.List;

public abstract class BaseHotWordResponseData extends ResponseData {
    public abstract List<String> getWord_list();
}
