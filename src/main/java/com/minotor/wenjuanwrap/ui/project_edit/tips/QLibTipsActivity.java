/*
 * Shows a single-step guide overlay for the question library. The highlight rectangle comes from
 * the "loc1" intent extra, and one overlay view fills the container. Tapping the overlay or
 * pressing Back closes the screen with no transition animation, so the guide has no second step.
 */
package com.minotor.wenjuanwrap.ui.project_edit.tips;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.LogUtil;

//题库蒙版引导
public class QLibTipsActivity extends Activity {

    private QLibTipsView1 tipsView1;
    private int[] mLocs1;
    private RelativeLayout tip_rel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit_tips);
        Intent intent = getIntent();
        mLocs1 = intent.getIntArrayExtra("loc1");
        // Logs the four received coordinates. This indexes the array directly, so the extra must
        // hold at least four ints.
        LogUtil.e("mLocs1",mLocs1[0]+" "+mLocs1[1]+" "+mLocs1[2]+" "+mLocs1[3]+" ");
        initView();
    }

    private void initView() {
        tip_rel = findViewById(R.id.tip_rel);
        tipsView1 = new QLibTipsView1(this);
        tipsView1.setCircleLocation(mLocs1);
        tipsView1.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tipsView1, View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        tip_rel.addView(tipsView1,params);
        tipsView1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
                overridePendingTransition(0, 0);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back so that this screen alone decides how it closes, with its transition
        // turned off.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, 0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
