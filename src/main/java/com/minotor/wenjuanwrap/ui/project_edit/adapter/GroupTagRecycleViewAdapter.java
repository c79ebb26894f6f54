/*
 * Shows option-group templates as tag chips in a RecyclerView. setData replaces the list. Each
 * chip shows the template title, uses the selected style when the template is checked, and on tap
 * passes its position to the OnTagClickListener set through setOnPosterClickListener. Checked
 * state is read only from the templates, so the listener must update them and refresh the adapter
 * for a chip's style to change.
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
import com.minotor.wenjuanwrap.network.data.OptionTagResponseData;

import java.util.List;

public class GroupTagRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<OptionTagResponseData.Template> dataList;

    public void setData(List<OptionTagResponseData.Template> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public GroupTagRecycleViewAdapter(){
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_view_item, parent, false);
        return new TagHolder(view);
    }

    public class TagHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public TagHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // onCreateViewHolder always returns a TagHolder, so the cast holds for every row.
        if (holder instanceof TagHolder) {
            TagHolder posterHolder = (TagHolder) holder;
            OptionTagResponseData.Template template = dataList.get(position);
            posterHolder.textView.setText(template.getTitle());

            if (template.isChecked()) {
                posterHolder.textView.setTextColor(context.getResources().getColor(R.color.white));
                posterHolder.textView.setBackgroundResource(R.drawable.xml_search_edt_bg_selected);
            } else {
                posterHolder.textView.setTextColor(context.getResources().getColor(R.color.colorTextDark61));
                posterHolder.textView.setBackgroundResource(R.drawable.xml_search_edt_bg);
            }

            // The click listener is set again on each bind, so a recycled chip reports the item it
            // now shows.
            posterHolder.textView.setOnClickListener((v -> {
                if (onPosterClickListener != null) {
                    // The position is read at click time, so it follows moves since binding;
                    // RecyclerView returns NO_POSITION (-1) if the item has been removed and the
                    // layout not yet updated.
                    onPosterClickListener.onSelect(holder.getAdapterPosition());
                }
            }));
        }
    }


    @Override
    public int getItemCount() {
        // Zero rows until setData supplies a list.
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    private OnTagClickListener onPosterClickListener;

    public void setOnPosterClickListener(OnTagClickListener onPosterClickListener) {
        this.onPosterClickListener = onPosterClickListener;
    }
    public interface OnTagClickListener {
        void onSelect(int position);
    }
}
