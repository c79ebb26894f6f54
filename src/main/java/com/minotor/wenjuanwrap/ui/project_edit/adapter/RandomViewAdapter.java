/*
 * Lists random-order groups, each with a numbered label, start and end questions, a delete icon
 * and, when type is "1", a count field. Delete, start and end taps post a RandomOrderMessageEvent
 * with the row index on the default EventBus for a subscriber to act on. Count text is stored as a
 * string in the OrderQuestionStruct held in the field's tag, and the field's width follows its
 * text. Each struct is observed by its row's ObservableTextView error tip, which receives
 * select_info when the row is inflated.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.RandomOrderMessageEvent;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.network.data.RandomOrderResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.widget.ObservableTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 乱序页面，适配器
 */
public class RandomViewAdapter extends BaseAdapter
{

	private List<RandomOrderResponseData.OrderQuestionStruct> option_lists;
	private String tagStr;
	/**
	 * Only "1" attaches the count watcher; any other value hides the input row.
	 */
	private String type;
	private List<RandomOrderResponseData.OrderQuestion> select_info;
	private ProjectResponseData.Custom_attr3 customAttr;
	private boolean isTest;

	public RandomViewAdapter(String tagStr, String type)
	{
		this.tagStr = tagStr;
		this.type = type;
	}

	public void setData(List<RandomOrderResponseData.OrderQuestionStruct> option_lists)
	{
		this.option_lists = option_lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return option_lists == null ? 0 : option_lists.size();
	}

	@Override
	public Object getItem(int position)
	{
		return option_lists.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		parent.getContext();
		Holder holder;
		if (convertView == null)
		{
			holder = new Holder();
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
			if ("1".equals(type))
			{
				holder.mEdit.addTextChangedListener(new MyTextWatcher(holder.mEdit));
			} else
			{
				holder.random_input_linear.setVisibility(View.GONE);
			}
			// select_info reaches the tip only when a row is inflated, so setSelect_info must come
			// before the list first lays out. Rows already created keep the earlier value.
			holder.err_tip.setSelect_info(select_info);
			convertView.setTag(holder);
		} else
		{
			holder = (Holder) convertView.getTag();
		}
		RandomOrderResponseData.OrderQuestionStruct oq = option_lists.get(position);
		// Labels count from 1, so position 0 shows tagStr followed by "1".
		holder.mTag_txt.setText(tagStr + (position + 1));
		// A missing start or end question shows as empty text. Otherwise the cid and title are
		// joined with a dot and passed through CommonUtils.delHTMLTag.
		String startTemp = oq.getStart_question() == null ? "" : oq.getStart_question().getQuestion_cid() + "." + oq.getStart_question().getQuestion_title();
		String endTemp = oq.getEnd_question() == null ? "" : oq.getEnd_question().getQuestion_cid() + "." + oq.getEnd_question().getQuestion_title();
		String num = oq.getRandom();
		holder.mStart_txt.setText(CommonUtils.delHTMLTag(startTemp));
		holder.mEnd_txt.setText(CommonUtils.delHTMLTag(endTemp));
		// The tag is set before setText so that the watcher, which fires on setText, writes into
		// this row's struct and not the one a recycled row showed before.
		holder.mEdit.setTag(oq);
		holder.mEdit.setText(TextUtils.isEmpty(num) ? "" : num);
		holder.mEdit.clearFocus();

		// Drops the struct's earlier observers so that only the error tip of the row now showing
		// it gets its updates.
		oq.deleteObservers();
		oq.addObserver(holder.err_tip);

		// The tip shows only when the count is marked invalid and getValidCount is above 0.
		if (oq.isCountInValid() && oq.getValidCount() > 0)
		{
			holder.err_tip.setVisibility(View.VISIBLE);
		} else
		{
			holder.err_tip.setVisibility(View.GONE);
		}


		// The lambdas capture this bind's position, so each event carries the index of the row as
		// it is now shown.
		holder.mDelete_img.setOnClickListener(v -> EventBus.getDefault().post(new RandomOrderMessageEvent(RandomOrderMessageEvent.Operation.DELETE, position)));
		holder.mStart_linear.setOnClickListener(v -> EventBus.getDefault().post(new RandomOrderMessageEvent(RandomOrderMessageEvent.Operation.CHOOSE_START, position)));
		holder.mEnd_linear.setOnClickListener(v -> EventBus.getDefault().post(new RandomOrderMessageEvent(RandomOrderMessageEvent.Operation.CHOOSE_END, position)));
		return convertView;
	}

	public void setSelect_info(List<RandomOrderResponseData.OrderQuestion> select_info)
	{
		this.select_info = select_info;
	}

	class Holder
	{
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

	class MyTextWatcher implements TextWatcher
	{
		private EditText editText;

		public MyTextWatcher(EditText editText)
		{
			this.editText = editText;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			RandomOrderResponseData.OrderQuestionStruct oq = (RandomOrderResponseData.OrderQuestionStruct) editText.getTag();
			if (oq == null) return;
			LogUtil.e("onTextChanged", editText.getText().toString() + "   c:" + s.toString());
			oq.setRandom(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			LogUtil.e("afterTextChanged", editText.getText().toString() + "   c:" + s.toString());
			String toString = s.toString();
			// This cast means the field must sit directly inside a LinearLayout.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) editText.getLayoutParams();
			int width;
			// Empty text wraps its content. Otherwise the width is the measured text plus right
			// padding, capped at 80dp plus right padding.
			if (TextUtils.isEmpty(toString))
			{
				width = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else
			{
				int textWidth = (int) editText.getPaint().measureText(toString);
				width = textWidth + editText.getPaddingRight();
			}
			int defaultWidth = (int) CommonUtils.dip2px(80) + editText.getPaddingRight();
			if (width > defaultWidth)
			{
				width = defaultWidth;
			}
			layoutParams.width = width;
			editText.setLayoutParams(layoutParams);
			// Leading zeros collapse to a single 0 unless a decimal point follows: "05" becomes
			// "0" and "0.5" stays. The setText re-enters this watcher, but "0" is too short to
			// match again.
			if (toString.length() >= 2 && toString.startsWith("0") && !toString.startsWith("0."))
			{
				editText.setText("0");
				editText.setSelection(editText.getText().toString().length());
			}
		}
	}
}
