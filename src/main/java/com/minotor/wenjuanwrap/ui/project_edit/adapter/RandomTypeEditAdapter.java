/*
 * Edits, for each random group, how many of its questions to draw. Each row shows the question
 * count and the bold group title in a fixed sentence, above an EditText holding the draw count.
 * Typing writes the parsed number straight into the Group kept in the field's tag, and
 * afterTextChanged strips leading zeros and may notify the callback. Losing focus clamps the count
 * to the group's question total. The shared inputting flag limits onEdit to text changes made
 * while a field has focus.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.RandomGroupResponseData;

import java.util.List;

public class RandomTypeEditAdapter extends BaseAdapter
{
	private List<RandomGroupResponseData.Group> randomTypeBeans;
	/**
	 * Set to true when any count field gains focus and to false when one loses it, and shared by
	 * all rows.
	 */
	private boolean inputting;
	private RandomTypeEditAdapterCallback randomTypeEditAdapterCallback;

	public void setRandomTypeEditAdapterCallback(RandomTypeEditAdapterCallback randomTypeEditAdapterCallback)
	{
		this.randomTypeEditAdapterCallback = randomTypeEditAdapterCallback;
	}

	public void setData(List<RandomGroupResponseData.Group> randomTypeBeans)
	{
		this.randomTypeBeans = randomTypeBeans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return randomTypeBeans == null ? 0 : randomTypeBeans.size();
	}

	@Override
	public RandomGroupResponseData.Group getItem(int position)
	{
		return randomTypeBeans.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Context context = parent.getContext();
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.random_type_select_item, null);
			holder = new ViewHolder();
			holder.mTitle_txt = convertView.findViewById(R.id.title_txt);
			holder.mQ_txt = convertView.findViewById(R.id.q_txt);
			holder.mN_edit = convertView.findViewById(R.id.n_edit);
			holder.line = convertView.findViewById(R.id.line);
			// The watcher and the focus listener are attached once per inflated row and find their
			// Group through the field's tag, which each getView call rebinds.
			holder.mN_edit.addTextChangedListener(new MyTextWatcher(holder.mN_edit));

			holder.mN_edit.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					RandomGroupResponseData.Group group = (RandomGroupResponseData.Group) v.getTag();
					if (group == null)return;
					if (!hasFocus)
					{
						// Out-of-range counts are reset on blur: with 3 question ids, an entry of
						// 5 or -1 becomes 3, and the list redraws to show it.
						if (group.getRandom_num() < 0 || group.getRandom_num() > group.getQuestion_ids().size())
						{
							group.setRandom_num(group.getQuestion_ids().size());
							notifyDataSetChanged();
						}
						inputting = false;
					} else
					{
						inputting = true;
					}
				}
			});
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		RandomGroupResponseData.Group group = randomTypeBeans.get(position);
		// The divider is hidden under the last row only.
		if (position == getCount() - 1)
		{
			holder.line.setVisibility(View.INVISIBLE);
		} else
		{
			holder.line.setVisibility(View.VISIBLE);
		}
		String preString = "在" + group.getQuestion_ids().size() + "个 ";
		String questionTitle = group.getQuestion_title();
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		spannableStringBuilder.append(preString);
		SpannableString spannableString = new SpannableString(questionTitle);
		StyleSpan bold = new StyleSpan(Typeface.BOLD);
		spannableString.setSpan(bold, 0, questionTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.append(spannableString);
		spannableStringBuilder.append(" 中随机抽取");
		holder.mTitle_txt.setText(spannableStringBuilder);
		// The tag must be set before setText, because setText fires the watcher, which writes into
		// whatever Group the tag holds. Otherwise a recycled row would overwrite its previous
		// group's count.
		holder.mN_edit.setTag(group);
		holder.mN_edit.setText(group.getRandom_num() + "");
		holder.mN_edit.clearFocus();
		return convertView;
	}

	class ViewHolder
	{
		private TextView mTitle_txt;
		private TextView mQ_txt;
		private EditText mN_edit;
		private View line;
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
			RandomGroupResponseData.Group group = (RandomGroupResponseData.Group) editText.getTag();
			if (group == null) return;
			try
			{
				// Empty or non-numeric text, for example after every digit is deleted, stores 0
				// and does not keep the old count.
				group.setRandom_num(Integer.valueOf(s.toString()));
			} catch (NumberFormatException e)
			{
				group.setRandom_num(0);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			String string = s.toString();
			// Only the first 0 is removed per pass, but setText re-enters this watcher, so "007"
			// becomes "07" and then "7". A lone "0" is kept.
			if (string.startsWith("0") && !"0".equals(string))
			{
				editText.setText(string.replaceFirst("0", ""));
				editText.setSelection(editText.getText().toString().length());
			}
			if (inputting && randomTypeEditAdapterCallback != null)
			{
				randomTypeEditAdapterCallback.onEdit();
			}
		}
	}

	/**
	 * Implemented by the host to learn that a draw count was edited while a field had focus.
	 */
	public interface RandomTypeEditAdapterCallback
	{
		void onEdit();
	}
}
