/*
 * Shows a list of question-bank questions, each row with a bracketed type label, the title and a
 * checkbox that reflects the question's selected flag. Rows handle no taps themselves; they post a
 * QuestionSelectMessageEvent on the default EventBus, with CHOOSE from the checkbox and
 * SHOW_DETAIL from the row.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.QuestionSelectMessageEvent;
import com.minotor.wenjuanwrap.network.data.QLibReponseData;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QlibListAdapter extends BaseAdapter
{
	private List<QLibReponseData.Question> resultBeans;

	public void setData(List<QLibReponseData.Question> resultBeans)
	{
		this.resultBeans = resultBeans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return resultBeans == null ? 0 : resultBeans.size();
	}

	@Override
	public Object getItem(int position)
	{
		return resultBeans.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		if (convertView == null)
		{
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qlib, parent, false);
			holder.mOption_txt = convertView.findViewById(R.id.option_txt);
			holder.mSelect_img = convertView.findViewById(R.id.select_img);
			holder.mContent_txt = convertView.findViewById(R.id.content_txt);
			holder.parent = convertView.findViewById(R.id.parent);
			convertView.setTag(holder);
		} else
		{
			holder = (Holder) convertView.getTag();
		}
		QLibReponseData.Question question = resultBeans.get(position);
		// Removes every 题 character from the type description and wraps what is left in brackets,
		// so a description "X题" shows as "[X]".
		holder.mOption_txt.setText("[" + question.getQuestion_type_desc().replace("题", "") + "]");
		holder.mContent_txt.setText(question.getTitle());
		// The icon only mirrors isSelected at bind time and nothing here toggles it, so it changes
		// on screen once the flag changes and the list is redrawn.
		if (question.isSelected())
		{
			holder.mSelect_img.setImageResource(R.drawable.checkbox_checked);
		} else
		{
			holder.mSelect_img.setImageResource(R.drawable.checkbox_unchecked);
		}
		// Listeners are reset on every bind, so a recycled row posts the question it now shows,
		// not the one it was inflated for.
		holder.mSelect_img.setOnClickListener(v -> EventBus.getDefault().post(new QuestionSelectMessageEvent(question, QuestionSelectMessageEvent.OperationType.CHOOSE)));
		holder.parent.setOnClickListener(v -> EventBus.getDefault().post(new QuestionSelectMessageEvent(question, QuestionSelectMessageEvent.OperationType.SHOW_DETAIL)));
		return convertView;
	}

	class Holder
	{
		private TextView mOption_txt;
		private ImageView mSelect_img;
		private TextView mContent_txt;
		private View parent;
	}
}
