/*
 * Web screen built on CommonWebActivity that calls reload(null) on every resume, so the page is
 * loaded again each time the user returns to it.
 */
package com.minotor.wenjuanwrap.ui.user_center;

import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;

public class BeanShopActivity extends CommonWebActivity {

    @Override
    protected void onResume() {
        super.onResume();
        reload(null);
    }
}
