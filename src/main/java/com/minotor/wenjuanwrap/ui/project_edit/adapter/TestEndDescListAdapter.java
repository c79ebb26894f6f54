/*
 * Shows a test's end descriptions, each tied to a score range, as rows in an AdapterView. getView
 * reuses row views through a tagged Holder, numbers each row, shows the range and the description
 * text, and hides the delete icon on the default entry. Taps on the row body or the delete icon
 * post a TestDescListMessageEvent on the default EventBus, with EDIT or DELETE and the row
 * position. The subscriber changes the list and passes it back through setData.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.TestDescListMessageEvent;
import com.minotor.wenjuanwrap.network.data.TestEndDescReponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TestEndDescListAdapter extends BaseAdapter {

    /**
     * Kept by reference; getCount returns 0 for null, while getItem and getView need it set.
     */
    private List<TestEndDescReponseData.Condition> resultBeans;
    public void setData(List<TestEndDescReponseData.Condition> resultBeans){
        this.resultBeans = resultBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(resultBeans == null){
            return 0;
        }

        return resultBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return resultBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        View view = null;
        // A new row is inflated and its subviews cached in a Holder set as the view's tag. A
        // recycled convertView reuses that Holder and skips the lookups.
        if(convertView == null){
            holder = new Holder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_end_desc_list,parent,false);
            holder.mTitle_txt = view.findViewById(R.id.title_txt);
            holder.mDelete_img = view.findViewById(R.id.delete_img);
            holder.mCondition_txt = view.findViewById(R.id.condition_txt);
            holder.mDesc_txt = view.findViewById(R.id.desc_txt);
            holder.content_layout = view.findViewById(R.id.content_layout);
            view.setTag(holder);
        }else {
            view = convertView;
            holder = (Holder) view.getTag();
        }

        TestEndDescReponseData.Condition description = resultBeans.get(position);
        Context context = parent.getContext();
        // The row title is the end_desc_set string plus a one-based index, so the first row ends
        // in 1.
        holder.mTitle_txt.setText(context.getString(R.string.end_desc_set)+(position + 1));

        // The default entry gets no visible delete icon, so no DELETE event can come from its row.
        // The icon is shown again for other entries because a recycled row may come from the
        // default one.
        if(description.isIs_default()){
            holder.mDelete_img.setVisibility(View.GONE);
        }else {
            holder.mDelete_img.setVisibility(View.VISIBLE);
        }
        //赋值
        String[] scope = description.getScope();
        // Only a two-entry scope is shown as a range. Each end goes through
        // QuestionStructUtil.convertScore, the two are joined by "-", and the score label follows,
        // so entries a and b read convertScore(a)-convertScore(b) plus that label. A null scope or
        // any other length sets empty text, which also clears a range left by a recycled row.
        if(scope != null && scope.length == 2){
            holder.mCondition_txt.setText(QuestionStructUtil.convertScore(scope[0]) + "-" + QuestionStructUtil.convertScore(scope[1]) + context.getString(R.string.score));
        }else {
            holder.mCondition_txt.setText("");
        }
        // The description goes through CommonUtils.delHTMLTagKeepImg with the pic_placeholder
        // string as its second argument.
        holder.mDesc_txt.setText(CommonUtils.delHTMLTagKeepImg(description.getDesc(), context.getString(R.string.pic_placeholder)));


        //编辑结束描述
        holder.content_layout.setOnClickListener((View v) -> {
            VdsAgent.lambdaOnClick(v);
            EventBus.getDefault().post(new TestDescListMessageEvent(TestDescListMessageEvent.Type.EDIT, position));
        });

        //删除结束描述
        holder.mDelete_img.setOnClickListener((View v) -> {
            VdsAgent.lambdaOnClick(v);
            EventBus.getDefault().post(new TestDescListMessageEvent(TestDescListMessageEvent.Type.DELETE, position));
        });


        return view;
    }

    class Holder{
        private TextView mTitle_txt;
        private ImageView mDelete_img;
        private TextView mCondition_txt;
        private TextView mDesc_txt;
        private LinearLayout content_layout;
    }
}
