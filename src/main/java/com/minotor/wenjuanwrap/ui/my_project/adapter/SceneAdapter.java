/*
 * Shows scene entries in a RecyclerView as an icon and a name, and opens the scene's template
 * screen when one is tapped. refreshSceneData replaces the list and stores the folder id that
 * every later tap forwards. The adapter itself is the one shared click listener, and it finds the
 * tapped scene through the position stored in the item view's tag.
 */
package com.minotor.wenjuanwrap.ui.my_project.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.SceneData;
import com.minotor.wenjuanwrap.ui.project_edit.CreateNewDialog;
import com.minotor.wenjuanwrap.ui.template.SceneTemplateActivity;

import java.util.List;

public class SceneAdapter extends RecyclerView.Adapter<SceneAdapter.SceneItemViewHolder> implements View.OnClickListener {

    private Context context;
    private List<SceneData> sceneDataList;
    /**
     * Folder id from the last refreshSceneData, passed to the template screen as folderId; it is
     * null until then.
     */
    private String folderId;

    public SceneAdapter(Context context) {
        this.context = context;
    }


    public void refreshSceneData(List<SceneData> sceneDataList,String folderId) {
        this.folderId = folderId;
        // The caller's list is kept by reference, not copied.
        this.sceneDataList = sceneDataList;
        notifyDataSetChanged();
    }

    @Override
    public SceneItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.item_item_scene_list, viewGroup, false);
        return new SceneItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SceneItemViewHolder sceneItemViewHolder, int i) {

        SceneData sceneData = sceneDataList.get(i);
        sceneItemViewHolder.textView.setText(sceneData.getName());
        Glide.with(context).load(sceneData.getMobileIcon()).into(sceneItemViewHolder.imageView);
        // The bind-time position is saved as a tag so that the single onClick can look up the
        // scene; each rebind overwrites it on recycled views.
        sceneItemViewHolder.itemView.setTag(i);
        sceneItemViewHolder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Reads the tag written in onBindViewHolder, so the list must still hold that index when
        // the tap arrives.
        int position = (int) v.getTag();
        SceneData sceneData = sceneDataList.get(position);
        // Every field of the tapped scene, together with the stored folder id, travels to the
        // template screen as string-keyed extras.
        Intent intent = new Intent(context, SceneTemplateActivity.class);
        intent.putExtra("scene_name_en",sceneData.getNameEn());
        intent.putExtra("scene_name",sceneData.getName());
        intent.putExtra("choose_str",sceneData.getSceneType());
        intent.putExtra("p_func_id", sceneData.getpFuncId());
        intent.putExtra("p_type", sceneData.getpType());
        intent.putExtra("folderId", folderId);
        context.startActivity(intent);
        // When the adapter's context is a CreateNewDialog, that screen is finished right after the
        // template screen is started.
        if (context instanceof CreateNewDialog) {

            ((CreateNewDialog) context).finish();
        }
    }

    @Override
    public int getItemCount() {
        return sceneDataList == null ? 0 : sceneDataList.size();
    }

    class SceneItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView textView;
        public SceneItemViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            textView = itemView.findViewById(R.id.textView);

        }
    }

}
