/*
 * Slide-in sheet for starting a new project, built as a two-row list: row 0 is a four-column grid
 * of scenes, row 1 a three-column grid of extra actions. Scenes come from the TempConstants cache
 * when present, otherwise from the home scene API, and each refresh rebinds the scene row through
 * the outer adapter. The action list is computed once in onCreate from the created-project flag,
 * the folder id extra and the current space's type and admin flag. Choosing an action opens
 * another screen or posts a folder-creation event, then closes the sheet.
 */
package com.minotor.wenjuanwrap.ui.project_edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Slide;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.BaseDialog;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ProjectListMessageEvent;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.CurrentSpaceData;
import com.minotor.wenjuanwrap.network.data.SceneData;
import com.minotor.wenjuanwrap.network.data.SceneListResponseData;
import com.minotor.wenjuanwrap.ui.my_project.adapter.SceneAdapter;
import com.minotor.wenjuanwrap.ui.template.CopyListActivity;
import com.minotor.wenjuanwrap.ui.user_center.MyCollectionActivity;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.TempConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CreateNewDialog extends BaseDialog {

    private RecyclerView recyclerView;
    private CreateNewAdapter createNewAdapter;

    /**
     * Shared by the scene row and the copy action; it stays null until the cache or the API fills
     * it.
     */
    private List<SceneData> sceneDataList;
    private List<CreateMoreItem> moreItemList = null;

    private final String MORE_ITEM_KEY_COPY = "copy";
    private final String MORE_ITEM_KEY_TEMPLATE = "template";
    private final String MORE_ITEM_KEY_FOLDER = "folder";

    /**
     * Non-empty when the sheet is opened inside a folder; it is forwarded to every creation path
     * and hides the new-folder action.
     */
    private String folderId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same Slide instance serves all four window transitions, so entering and leaving
        // animate alike.
        Slide slide = new Slide();
        getWindow().setEnterTransition(slide);
        getWindow().setExitTransition(slide);
        getWindow().setReenterTransition(slide);
        getWindow().setReturnTransition(slide);

        setContentView(R.layout.dialog_create_new);

        ImageView closeImageView = findViewById(R.id.closeImageView);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAfterTransition();
            }
        });

        folderId = getIntent().getStringExtra("folder_id");

        recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        createNewAdapter = new CreateNewAdapter(this);
        recyclerView.setAdapter(createNewAdapter);

        // Runs before the first layout pass, so moreItemList is ready when row 1 is first bound.
        initMoreItems();

        getSceneList();
    }

    private void getSceneList() {
        // A cached list is used without a network call; the later notify rebinds row 0 with it.
        if (TempConstants.sceneDataList != null) {
            sceneDataList = TempConstants.sceneDataList;
            if (createNewAdapter != null) {
                createNewAdapter.notifyDataSetChanged();
            }
        } else {
            Api.getHomeSceneList()
                    .execute(new Response<SceneListResponseData>(SceneListResponseData.class) {
                        @Override
                        public void onSucceed(SceneListResponseData data) {
                            // A null response or list leaves sceneDataList unchanged and skips the
                            // refresh.
                            if (data == null || data.getSceneList() == null) {
                                return;
                            }
                            sceneDataList = data.getSceneList();
                            if (createNewAdapter != null) {
                                createNewAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(AppError error) {
                            // Rebinds even on failure, so the scene row is redrawn with whatever
                            // list was there, possibly null.
                            super.onError(error);
                            if (createNewAdapter != null) {
                                createNewAdapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }

    /**
     * Builds the actions in display order: copy only once a project has been created, collection
     * always, new folder only outside a folder.
     */
    private void initMoreItems() {
        moreItemList = new ArrayList<>();

        if (TempConstants.hasCreatedProject) {
            moreItemList.add(new CreateMoreItem(MORE_ITEM_KEY_COPY, getString(R.string.copy_title),
                    R.drawable.icon_create_copy));
        }
        moreItemList.add(
                new CreateMoreItem(MORE_ITEM_KEY_TEMPLATE, getString(R.string.my_collection),
                        R.drawable.icon_create_template));

        if (TextUtils.isEmpty(folderId)) {
            CurrentSpaceData currentSpaceData = CommonUtils.getCurrentSpaceFromLocal();
            // Folder creation is allowed with no stored space, a space of type "1", or an admin
            // user; e.g. a member of another space type who is not admin sees only two actions.
            boolean canCreateFolder = currentSpaceData == null
                    || currentSpaceData.getSpaceType().equals("1")
                    || currentSpaceData.isAdmin(); // 管理员
            if (canCreateFolder) {
                moreItemList.add(new CreateMoreItem(MORE_ITEM_KEY_FOLDER,
                        getString(R.string.mainpage_tab6), R.drawable.icon_create_folder));
            }

        }
    }

    /**
     * Fixed at two rows, each holding its own nested grid; binding a row pushes the current list
     * into that grid's adapter.
     */
    class CreateNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        public CreateNewAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup,
                int viewType) {
            // View type equals position, so position 1 gets the action grid and position 0 the
            // scene grid.
            if (viewType == 1) {
                View itemView = LayoutInflater.from(context)
                        .inflate(R.layout.item_create_new_more, viewGroup, false);
                return new CreateMoreViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(context)
                        .inflate(R.layout.item_create_new_scene, viewGroup, false);
                return new CreateSceneViewHolder(itemView);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof CreateSceneViewHolder) {
                CreateSceneViewHolder sceneViewHolder = (CreateSceneViewHolder) viewHolder;
                // Every outer refresh passes the latest sceneDataList and folderId into the scene
                // grid.
                sceneViewHolder.sceneAdapter.refreshSceneData(sceneDataList, folderId);
            } else if (viewHolder instanceof CreateMoreViewHolder) {
                CreateMoreViewHolder moreViewHolder = (CreateMoreViewHolder) viewHolder;
                moreViewHolder.moreAdapter.refreshData(moreItemList);
            }
        }

        @Override
        public int getItemCount() {
            // Both rows are always present, even while the scene list is still null.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * Builds the scene grid once per holder; its data arrives later through onBindViewHolder.
     */
    class CreateSceneViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView sceneRecyclerView;
        private SceneAdapter sceneAdapter;

        public CreateSceneViewHolder(@NonNull View itemView) {
            super(itemView);
            sceneRecyclerView = itemView.findViewById(R.id.sceneRecyclerView);
            sceneRecyclerView.setLayoutManager(
                    new GridLayoutManager(itemView.getContext(), 4));
            // The dialog is passed as the adapter's context rather than the item view's context.
            sceneAdapter = new SceneAdapter(CreateNewDialog.this);
            sceneRecyclerView.setAdapter(sceneAdapter);
        }
    }

    /**
     * Action grid with three columns whose items CreateMoreAdapter handles.
     */
    class CreateMoreViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView moreRecyclerView;
        private CreateMoreAdapter moreAdapter;

        public CreateMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            moreRecyclerView = itemView.findViewById(R.id.moreRecyclerView);
            moreRecyclerView.setLayoutManager(
                    new GridLayoutManager(itemView.getContext(), 3));
            moreAdapter = new CreateMoreAdapter(itemView.getContext());
            moreRecyclerView.setAdapter(moreAdapter);
        }
    }

    class CreateMoreAdapter extends RecyclerView.Adapter<CreateMoreItemViewHolder>
            implements View.OnClickListener {

        private List<CreateMoreItem> moreList;
        private Context context;

        public CreateMoreAdapter(Context context) {
            this.context = context;
        }

        /**
         * Stores the list reference as given, so it reads the same list object initMoreItems
         * built.
         */
        public void refreshData(List<CreateMoreItem> list) {
            moreList = list;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public CreateMoreItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_item_create_more, viewGroup, false);
            return new CreateMoreItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull CreateMoreItemViewHolder viewHolder, int position) {
            CreateMoreItem createMoreItem = moreList.get(position);
            viewHolder.textView.setText(createMoreItem.getText());
            viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(createMoreItem.getResId(),
                    0, 0, 0);
            // The position tag lets the one shared click listener find the tapped item.
            viewHolder.itemView.setTag(position);
            viewHolder.itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            // Returns 0 until refreshData has been called.
            return moreList == null ? 0 : moreList.size();
        }

        @Override
        public void onClick(View itemView) {
            // Only reacts when the item root carries the moreItemView id.
            if (itemView.getId() == R.id.moreItemView) {
                int position = (int) itemView.getTag();
                CreateMoreItem moreItem = moreList.get(position);
                if (moreItem.getKey().equals(MORE_ITEM_KEY_COPY)) {
                    Intent intent = new Intent(CreateNewDialog.this, CopyListActivity.class);
                    intent.putExtra("folderId", folderId);
                    // The cast requires the runtime list type to be Serializable.
                    intent.putExtra("scene_list", (Serializable) sceneDataList);
                    startActivity(intent);
                } else if (moreItem.getKey().equals(MORE_ITEM_KEY_TEMPLATE)) {
                    Intent intent = new Intent(CreateNewDialog.this, MyCollectionActivity.class);
                    intent.putExtra("folderId", folderId);
                    startActivity(intent);
                } else if (moreItem.getKey().equals(MORE_ITEM_KEY_FOLDER)) {
                    ProjectListMessageEvent event = new ProjectListMessageEvent(
                            ProjectListMessageEvent.Operation.CREATE_FOLDER);
                    // Posted sticky so a subscriber that registers after this sheet closes still
                    // receives the request.
                    EventBus.getDefault().postSticky(event);
                }
                // Runs after any of the three actions, so the sheet always closes once an item is
                // chosen.
                finishAfterTransition();
            }
        }
    }

    /**
     * Holds one action entry: the key that decides what a click does, its label, and its left icon
     * resource.
     */
    class CreateMoreItem {
        private String key;
        private String text;
        private int resId;

        public CreateMoreItem(String key, String text, int resId) {
            this.key = key;
            this.text = text;
            this.resId = resId;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }
    }

    /**
     * Holds the label view, which also shows the item's icon as a left compound drawable.
     */
    class CreateMoreItemViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public CreateMoreItemViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }
    }

}
