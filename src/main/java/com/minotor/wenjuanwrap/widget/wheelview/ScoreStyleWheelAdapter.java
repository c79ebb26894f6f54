/*
 * Fills a wheel with image rows, one per drawable resource id in the given array, reusing a single
 * inflated layout per recycled view.
 */
package com.minotor.wenjuanwrap.widget.wheelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.minotor.wenjuanwrap.R;

public class ScoreStyleWheelAdapter extends AbstractWheelAdapter {

    // Image Ids
    public int[] resources;

    // Layout inflater
    private LayoutInflater layoutInflater;

    public ScoreStyleWheelAdapter(Context context, int[] resources) {
        this.resources = resources;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {

        // An index beyond the array returns null instead of throwing.
        if (index >= 0 && index < getItemsCount()) {
            if (convertView == null) {
                // Inflates against the parent without attaching, so the layout params from the
                // item layout are applied.
                convertView = layoutInflater.inflate(R.layout.score_wheel_item, parent, false);
            }
            ImageView img = (ImageView) convertView.findViewById(R.id.pic_img);
            img.setImageResource(resources[index]);

            return convertView;
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Throws if resources is null; the array is not checked.
        return resources.length;
    }
}
