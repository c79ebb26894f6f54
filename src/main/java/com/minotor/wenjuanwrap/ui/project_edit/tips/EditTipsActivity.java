/*
 * Runs a two-step guide overlay for the edit screen. onCreate takes two highlight rectangles,
 * "loc1" and "loc2", from the intent, and initView stacks one overlay view for each in the same
 * container. A tap on the first hides it and reveals the second, and a tap on the second closes
 * the screen. The last tap and the Back key both finish with no transition animation.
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

//文件编辑界面引导
public class EditTipsActivity extends Activity {

    private EditTipsView1 tipsView1;
    private EditTipsView2 tipsView2;
    private int[] mLocs1;
    private int[] mLocs2;
    private RelativeLayout tip_rel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit_tips);
        Intent intent = getIntent();
        mLocs1 = intent.getIntArrayExtra("loc1");
        mLocs2 = intent.getIntArrayExtra("loc2");
        initView();
    }

    private void initView() {
        tip_rel = findViewById(R.id.tip_rel);
        // The first overlay starts visible and fills the container. Its click listener reads
        // tipsView2 only when tapped, and by then the lines below have created it.
        tipsView1 = new EditTipsView1(this);
        tipsView1.setCircleLocation(mLocs1);
        tipsView1.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tipsView1, View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        tip_rel.addView(tipsView1,params);
        tipsView1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                //隐藏tipsView1，显示tipsView2
                tipsView1.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tipsView1, View.GONE);
                tipsView2.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tipsView2, View.VISIBLE);
            }
        });

        tipsView2 = new EditTipsView2(this);
        tipsView2.setCircleLocation(mLocs2);
        // Added after the first view, so it stacks on top, but it starts hidden until the first
        // tap swaps the two.
        tipsView2.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tipsView2, View.GONE);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(-1, -1);
        tip_rel.addView(tipsView2,params1);
        tipsView2.setOnClickListener(new View.OnClickListener() {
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
        // Back ends the whole guide at once, even on the first step. It returns true so the
        // default handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, 0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
