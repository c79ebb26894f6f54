/*
 * Lists the score groups being edited, one row per group. Each row shows a numbered label and the
 * start and end questions of the group's range. Taps on a row's delete, start and end areas are
 * posted on the default EventBus as RandomOrderMessageEvent objects with an operation and the row
 * position. A subscriber elsewhere changes the list and calls setData again. The adapter only
 * shows the list and never changes it.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.RandomOrderMessageEvent;
import com.minotor.wenjuanwrap.ui.project_edit.score_set.GroupScoreSetActivity;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.ObservableTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupScoreSetAdapter extends BaseAdapter {

  private List<GroupScoreSetActivity.ScoreQuestionStruct> option_lists;
  /**
   * Label prefix, shown followed by the 1-based row number.
   */
  private String tagStr;

  /**
   * @param tagStr 前缀字符串
   */
  public GroupScoreSetAdapter(String tagStr) {
    this.tagStr = tagStr;
  }

  /**
   * Rows render straight from this list, so any change to it only appears after setData or another
   * notifyDataSetChanged.
   */
  public void setData(List<GroupScoreSetActivity.ScoreQuestionStruct> option_lists) {
    this.option_lists = option_lists;
    notifyDataSetChanged();
  }

  private List<GroupScoreSetActivity.ScoreQuestionStruct> select_info;

  @Override
  public int getCount() {
    return null == option_lists ? 0 : option_lists.size();
  }

  @Override
  public Object getItem(int position) {
    return option_lists.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    parent.getContext();
    Holder holder;
    if (convertView == null) {
      holder = new Holder();
      // The shared item_random_order row holds an input area this screen does not use; it is
      // hidden once here.
      convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_random_order, parent, false);
      holder.mTag_txt = convertView.findViewById(R.id.tag_txt);
      holder.mDelete_img = convertView.findViewById(R.id.delete_img);
      holder.mStart_linear = convertView.findViewById(R.id.start_linear);
      holder.mStart_txt = convertView.findViewById(R.id.start_txt);
      holder.mEnd_linear = convertView.findViewById(R.id.end_linear);
      holder.mEnd_txt = convertView.findViewById(R.id.end_txt);
      holder.mEdit = convertView.findViewById(R.id.edit);
      holder.err_tip = convertView.findViewById(R.id.err_tip);
      holder.random_input_linear = convertView.findViewById(R.id.random_input_linear);

      // Only done at inflation; recycled rows keep it hidden because nothing in getView shows it
      // again.
      holder.random_input_linear.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility(holder.random_input_linear, View.GONE);

      convertView.setTag(holder);
    } else {
      holder = (Holder) convertView.getTag();
    }

    GroupScoreSetActivity.ScoreQuestionStruct scoreQuestionStruct = option_lists.get(position);
    // Numbering starts at 1: with tagStr "G", position 2 is labeled "G3".
    holder.mTag_txt.setText(tagStr + (position + 1));
    String question_start_txt = "";
    // A missing question gives an empty string, so an unset end clears any text left on a recycled
    // row.
    if (scoreQuestionStruct.getStart_question() != null) {
      question_start_txt = scoreQuestionStruct.getStart_question().getQuestion_cid() +
              "." +
              scoreQuestionStruct.getStart_question().getQuestion_title();
    }
    String question_end_txt = "";
    if (scoreQuestionStruct.getEnd_question() != null) {
      question_end_txt = scoreQuestionStruct.getEnd_question().getQuestion_cid() +
              "." +
              scoreQuestionStruct.getEnd_question().getQuestion_title();
    }
    // delHTMLTag strips HTML markup from the joined "cid.title" text before display.
    holder.mStart_txt.setText(CommonUtils.delHTMLTag(question_start_txt));
    holder.mEnd_txt.setText(CommonUtils.delHTMLTag(question_end_txt));

    // Listeners are replaced on each bind so the captured position matches the item now shown in
    // this recycled row.
    holder.mDelete_img.setOnClickListener(v -> {
      VdsAgent.lambdaOnClick(v);
      //删除对应的item
      EventBus.getDefault().post(new RandomOrderMessageEvent(RandomOrderMessageEvent.Operation.DELETE, position));
    });

    // CHOOSE_START and CHOOSE_END events carry only the row position; the subscriber decides how
    // the question is picked.
    holder.mStart_linear.setOnClickListener(v -> {
      VdsAgent.lambdaOnClick(v);
      EventBus.getDefault().post(new RandomOrderMessageEvent(RandomOrderMessageEvent.Operation.CHOOSE_START, position));
    });
    holder.mEnd_linear.setOnClickListener(v -> {
      VdsAgent.lambdaOnClick(v);
      EventBus.getDefault().post(new RandomOrderMessageEvent(RandomOrderMessageEvent.Operation.CHOOSE_END, position));
    });

    return convertView;
  }

  class Holder {
    private TextView mTag_txt;
    private ImageView mDelete_img;
    private LinearLayout mStart_linear;
    private TextView mStart_txt;
    private LinearLayout mEnd_linear;
    private TextView mEnd_txt;
    private EditText mEdit;
    private ObservableTextView err_tip;
    private LinearLayout random_input_linear;
  }
}
