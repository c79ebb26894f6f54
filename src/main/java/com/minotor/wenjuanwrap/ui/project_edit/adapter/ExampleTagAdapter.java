/*
 * Lists example question-type tags in a RecyclerView as selectable chips. setData supplies the tag
 * beans, and each bound chip shows the Chinese name of its import type, white on blue when its
 * bean is selected and dark on grey otherwise. A tap only reports the position to the
 * TagSelectListener. The adapter never changes selection itself, so the listener has to update the
 * beans and refresh through setData for the chip styles to change.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ExampleTagBean;

import java.util.List;

/**
 * 示例题型标签的adapter
 */
public class ExampleTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ExampleTagBean> data;

    public ExampleTagAdapter(){
    }

    public void setData(List<ExampleTagBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_example_tag, parent, false);
        return new TagHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ExampleTagBean exampleTagBean = data.get(position);
        Context context = holder.itemView.getContext();
        // onCreateViewHolder only creates TagHolder, so this check passes for every row.
        if (holder instanceof TagHolder) {
            TagHolder tagHolder = (TagHolder) holder;
            tagHolder.mType_txt.setText(exampleTagBean.getImportType().cnName);
            // The listener receives the position captured when the row was bound; while no
            // listener is set, taps do nothing.
            tagHolder.mType_txt.setOnClickListener((v)->{if (tagSelectListener != null) tagSelectListener.onSelect(position);});
            if (exampleTagBean.isSelected()) {
                tagHolder.mType_txt.setTextColor(context.getResources().getColor(R.color.white));
                tagHolder.mType_txt.setBackgroundResource(R.drawable.xml_example_background_blue);
            } else {
                tagHolder.mType_txt.setTextColor(context.getResources().getColor(R.color.colorTextDark61));
                tagHolder.mType_txt.setBackgroundResource(R.drawable.xml_example_background_grey);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Zero rows until setData supplies a list.
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    private TagSelectListener tagSelectListener;

    public void setTagSelectListener(TagSelectListener tagSelectListener) {
        this.tagSelectListener = tagSelectListener;
    }

    public interface TagSelectListener {
        void onSelect(int position);
    }

    public class TagHolder extends RecyclerView.ViewHolder {
        private TextView mType_txt;

        public TagHolder(View itemView) {
            super(itemView);
            mType_txt = itemView.findViewById(R.id.type_txt);
        }
    }
}
