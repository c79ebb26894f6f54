/*
 * Shows import-type choices as square cards sized from the screen width, each with the item's
 * picture and title.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ChoiceType;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import java.util.List;

public class ImportTypeGridAdapter extends BaseAdapter {
  private List<ChoiceType> choiceTypes;

  public void setData(List<ChoiceType> choiceTypes) {
    this.choiceTypes = choiceTypes;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return null == choiceTypes ? 0 : choiceTypes.size();
  }

  @Override
  public ChoiceType getItem(int position) {
    return choiceTypes.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Holder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_import_grid_item, parent, false);
      holder = new Holder();
      holder.mPic = convertView.findViewById(R.id.pic);
      holder.mTitle_txt = convertView.findViewById(R.id.title_txt);
      holder.mContent_txt = convertView.findViewById(R.id.content_txt);
      holder.parent = convertView.findViewById(R.id.parent);

      // Runs only at inflation; recycled views keep this size because it is never set again.
      ViewGroup.LayoutParams layoutParams = holder.parent.getLayoutParams();
      // Width and height share one value, so cards are square: on a 1080 px wide display 1080 *
      // 0.42 = 453.6, cut to 453 px per side.
      layoutParams.width = (int) (CommonUtils.getDisplayWidth() * 0.42f);
      layoutParams.height = (int) (CommonUtils.getDisplayWidth() * 0.42f);

      holder.parent.setLayoutParams(layoutParams);

      convertView.setTag(holder);
    } else {
      holder = (Holder) convertView.getTag();
    }

    // Only picture and title are bound; both are set on every call, so recycled cells show the
    // current item.
    ChoiceType choiceType = choiceTypes.get(position);
    holder.mPic.setImageResource(choiceType.getPicRes());
    holder.mTitle_txt.setText(choiceType.getTitle());

    return convertView;
  }

  class Holder {
    private ImageView mPic;
    private TextView mTitle_txt;
    private TextView mContent_txt;
    private LinearLayout parent;
  }
}
