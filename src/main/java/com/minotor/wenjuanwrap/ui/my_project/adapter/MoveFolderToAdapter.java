/*
 * Shows folders as selectable rows in a RecyclerView, each with an icon, a name and a checked mark
 * read from the folder's own select flag. The adapter keeps no selection state of its own. A row
 * tap becomes a SelectFolderMessageEvent carrying the row position, posted on the default
 * EventBus. The checked marks change on screen only after the folder flags are updated and setData
 * or another notify call redraws the list.
 */
package com.minotor.wenjuanwrap.ui.my_project.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.SelectFolderMessageEvent;
import com.minotor.wenjuanwrap.network.data.FolderListResponseData;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MoveFolderToAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FolderListResponseData.Folder> folderList;

    public void setData(List<FolderListResponseData.Folder> folderList){
        this.folderList = folderList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_folder_select, parent, false);
        return new FolderItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        if(holder1 instanceof  FolderItemViewHolder){
            FolderItemViewHolder holder = (FolderItemViewHolder) holder1;
            FolderListResponseData.Folder folder = folderList.get(position);
            // A folder whose id is null is drawn with a different icon from folders that have an
            // id.
            if(folder.get_id() == null){
                holder.mFolder_img.setBackgroundResource(R.drawable.icon_folder_wj);
            }else {
                holder.mFolder_img.setBackgroundResource(R.drawable.icon_folder_folder);
            }

            holder.mTitle_txt.setText(folder.getFolder_name());
            if(folder.isSelect()){
                holder.mSelect_img.setImageResource(R.drawable.folder_checked);
            }else {
                holder.mSelect_img.setImageResource(R.drawable.folder_uncheck);
            }
            // The position is written on every bind because holders are recycled across positions;
            // the click handler reads it back to report which row was tapped.
            holder.selection.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return folderList == null ? 0 : folderList.size();
    }

    class FolderItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView mSelect_img, mFolder_img;
        private TextView mTitle_txt;
        private View selection;

        public FolderItemViewHolder(View itemView) {
            super(itemView);
            mSelect_img = itemView.findViewById(R.id.select_img);
            mFolder_img = itemView.findViewById(R.id.folder_img);
            mTitle_txt = itemView.findViewById(R.id.title_txt);
            selection = itemView.findViewById(R.id.selection);

            // The listener is attached to the whole row, and onClick then filters by the clicked
            // view's id.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only a click on a view with the selection id posts an event. The position comes from
            // the tag set during binding, so the SELECT event names the row as it was last bound.
            if(v.getId() == R.id.selection){
                int position = (int) v.getTag();
                EventBus.getDefault().post(new SelectFolderMessageEvent(
                        position, SelectFolderMessageEvent.OperationType.SELECT));
            }
        }
    }
}
