/*
 * Compound row that inflates item_scale_score into itself and exposes an item label, a score label
 * and an image inside a resizable container. Callers set the texts, swap the image while sizing
 * its container, and reveal the score label on demand.
 */
package com.minotor.wenjuanwrap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;

public class ScaleScoreItem extends LinearLayout {

    private TextView item_txt, score_txt;
    private RelativeLayout score_rel;
    private ImageView image;

    /**
     * Each constructor calls init directly after super, so the layout is inflated once per
     * instance.
     */
    public ScaleScoreItem(Context context) {
        super(context);
        init(context);
    }

    public ScaleScoreItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScaleScoreItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the inflated children to this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.item_scale_score, this);
        item_txt = (TextView) findViewById(R.id.item_txt);
        score_txt = (TextView) findViewById(R.id.score_txt);
        score_rel = (RelativeLayout) findViewById(R.id.score_rel);
        image = (ImageView) findViewById(R.id.image);
    }

    /**
     * Resizes score_rel, not the image itself. The w and h values are in pixels, since layout
     * params use pixel units.
     */
    public void setImage(int id, int w, int h) {
        image.setImageResource(id);
        ViewGroup.LayoutParams params = score_rel.getLayoutParams();
        params.width = w;
        params.height = h;
        score_rel.setLayoutParams(params);
    }

    public void setItem_txt(CharSequence text) {
        this.item_txt.setText(text);
    }

    public void setScore_txt(CharSequence text) {
        this.score_txt.setText(text);
    }

    /**
     * Nothing here hides the score label again; the getters allow direct changes to either label.
     */
    public void showScore_txt() {
        score_txt.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(score_txt, View.VISIBLE);
    }

    public TextView getItem_txt() {
        return item_txt;
    }

    public TextView getScore_txt() {
        return score_txt;
    }
}
