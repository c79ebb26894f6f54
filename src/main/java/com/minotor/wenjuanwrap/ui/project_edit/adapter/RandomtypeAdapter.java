/*
 * Shows the random-type choices as bordered labels, one TextView per RandomTypeBean, with the text
 * taken from the bean's random type. A selected bean gets a blue border, primary-color text and
 * its enable icon on the left. An unselected one gets a grey border, dark text and its disable
 * icon. setData replaces the list and redraws.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.RandomTypeBean;

import java.util.List;

public class RandomtypeAdapter extends BaseAdapter
{
	private List<RandomTypeBean> randomTypeBeans;

	public void setData(List<RandomTypeBean> randomTypeBeans)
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
	public RandomTypeBean getItem(int position)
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
			// Only the label view is looked up, and its holder is stored in the view tag for
			// reuse.
			convertView = LayoutInflater.from(context).inflate(R.layout.random_type_item, null);
			holder = new ViewHolder();
			holder.q_num_txt = convertView.findViewById(R.id.q_num_txt);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		RandomTypeBean randomTypeBean = randomTypeBeans.get(position);

		holder.q_num_txt.setText(randomTypeBean.getRandom_type().cnNAme);

		// Both branches set the background, text color and icon, so a recycled row never keeps the
		// look of the item it showed before.
		if (randomTypeBean.isSelect())
		{
			holder.q_num_txt.setBackgroundResource(R.drawable.xml_view_white_with_blue_border);
			holder.q_num_txt.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.colorPrimary, null));
			Drawable drawable = context.getResources().getDrawable(randomTypeBean.getEnableResource());
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first; without this the icon would have empty bounds.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.q_num_txt.setCompoundDrawables(drawable, null, null, null);
		} else
		{
			holder.q_num_txt.setBackgroundResource(R.drawable.xml_view_white_with_grey_border);
			holder.q_num_txt.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.colorTextDark, null));
			Drawable drawable = context.getResources().getDrawable(randomTypeBean.getDisableResource());
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.q_num_txt.setCompoundDrawables(drawable, null, null, null);
		}

		return convertView;
	}

	class ViewHolder
	{
		private TextView q_num_txt;
	}
}
