/*
 * Feeds a list of collected templates, each row showing a trimmed title and a line of question and
 * reference counts. setData swaps in the caller's list by reference and refreshes. getView
 * recycles rows through a Holder kept in the view tag and hides each row's image and copy label.
 * Row clicks are forwarded by position to an optional SceneItemClickListener.
 */
package com.minotor.wenjuanwrap.ui.user_center.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.TemplateBean;

import java.util.List;

public class MyCollectionAdapter extends BaseAdapter {
    private List<TemplateBean> resultBeans;
    private SceneItemClickListener sceneItemClickListener;

    public void setData(List<TemplateBean> resultBeans) {
        this.resultBeans = resultBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        if (resultBeans == null) return 0;
        return resultBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // The list is indexed directly, so this is valid only for positions below getCount.
        return resultBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Holder holder;
        // A new row is inflated and its views looked up once. Recycled rows reuse those lookups
        // from the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.copy_item, parent, false);
            holder.mTitle_txt = (TextView) convertView.findViewById(R.id.title_txt);
            holder.mContent_txt = (TextView) convertView.findViewById(R.id.content_txt);
            holder.mPic = (ImageView) convertView.findViewById(R.id.pic);
            holder.mPic.setVisibility(View.GONE);
            holder.mCopy_txt = (TextView) convertView.findViewById(R.id.copy_txt);
            holder.parent = (LinearLayout) convertView.findViewById(R.id.parent);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final TemplateBean resultBean = resultBeans.get(position);
        holder.mTitle_txt.setText(resultBean.getTitle().trim());
        // Every letter x in each string resource is replaced by its count. For example, a resource
        // of "x items" with a count of 12 gives "12 items". The two parts are joined with a spaced
        // bar.
        holder.mContent_txt.setText(parent.getContext().getString(R.string.question_amount).replace("x", "" + resultBean.getQuestion_count()) + "  |  " +
                parent.getContext().getString(R.string.reference_amount).replace("x", "" + resultBean.getRef_count()));
        holder.mCopy_txt.setVisibility(View.GONE);
        // Reports the visibility change to the GrowingIO agent.
        VdsAgent.onSetViewVisibility(holder.mCopy_txt, View.GONE);
        resultBean.getImage();
        // The listener is reset on every bind so a recycled row reports its current position.
        // Clicks are ignored until a listener is set.
        holder.parent.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            if (sceneItemClickListener != null)
                sceneItemClickListener.onClick(position);
        });
        return convertView;
    }


    public void setSceneItemClickListener(SceneItemClickListener sceneItemClickListener) {
        this.sceneItemClickListener = sceneItemClickListener;
    }

    public interface SceneItemClickListener {
        void onClick(int pos);
    }

    class Holder {
        private TextView mTitle_txt, mContent_txt, mCopy_txt;
        private ImageView mPic;
        private LinearLayout parent;
    }
}
