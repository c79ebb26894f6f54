/*
 * Runs a dialog-style screen in which the user picks project filters, and returns them to the
 * caller. The current tab index, two enterprise flags and any earlier ProjectFilterResult arrive
 * in the launching intent. initData flattens group headers and options into filterList, which a
 * three-column grid shows with each header spanning the whole row. Tapping an option writes its
 * key into the shared projectFilterResult, Reset clears it, and OK sends it back with RESULT_OK.
 * Scene options come from a list cached in TempConstants, fetched from the server when that cache
 * is empty, or from a fixed built-in set when no list is available.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.transition.Slide;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.BaseDialog;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ProjectFilterItem;
import com.minotor.wenjuanwrap.models.ProjectFilterResult;
import com.minotor.wenjuanwrap.models.SceneType;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.SceneData;
import com.minotor.wenjuanwrap.network.data.SceneListResponseData;
import com.minotor.wenjuanwrap.utils.TempConstants;

import java.util.ArrayList;
import java.util.List;

public class FilterDialog extends BaseDialog {

    private RecyclerView recyclerView;
    private FilterAdapter adapter;
    private ProjectFilterResult projectFilterResult;
    private TextView resetTextView, okTextView;
    private ImageView closeImageView;

    /**
     * A flat list shared by the adapter, the span lookup and the click handler, so an index into
     * it is also the adapter position. It stays empty until initData runs.
     */
    private List<ProjectFilterItem> filterList = new ArrayList<>();
    /**
     * Tab index from the caller: 2 hides the creator and sort groups, and 1 adds one extra sort
     * option.
     */
    private int currentIndex = 0;
    private boolean isEnt = false, isEntAdmin = false;

    /**
     * 获取场景列表的时候，这个变量会被赋值为获取到的场景列表
     */
    public List<SceneData> sceneDataList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One Slide instance is used for all four window transitions, so the screen slides in and
        // out. The close paths use finishAfterTransition so the exit slide can play.
        Slide slide = new Slide();
        getWindow().setEnterTransition(slide);
        getWindow().setExitTransition(slide);
        getWindow().setReenterTransition(slide);
        getWindow().setReturnTransition(slide);
        setContentView(R.layout.dialog_project_filter);
        currentIndex = getIntent().getIntExtra("current_index", 0);
        isEnt = getIntent().getBooleanExtra("is_ent", false);
        isEntAdmin = getIntent().getBooleanExtra("is_admin", false);
        projectFilterResult = (ProjectFilterResult) getIntent().getSerializableExtra("filter_result");
        // Without a passed-in result a fresh one is used, so the getters and setters called later
        // always have an object.
        if (projectFilterResult == null) {
            projectFilterResult = new ProjectFilterResult();
        }

        ConstraintLayout dialogParentLayout = findViewById(R.id.dialogParentLayout);
        // Tapping the background or the close icon finishes without calling setResult, so the
        // caller receives the activity's default cancelled result.
        dialogParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAfterTransition();
            }
        });
        closeImageView = findViewById(R.id.closeImageView);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAfterTransition();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        resetTextView = findViewById(R.id.resetTextView);
        resetTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is refreshed after the reset so each check mark reflects the cleared
                // values.
                projectFilterResult.reset();
                adapter.notifyDataSetChanged();
            }
        });
        okTextView = findViewById(R.id.okTextView);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The edited result is returned under the same key it was read from in onCreate.
                intent.putExtra("filter_result", projectFilterResult);
                setResult(Activity.RESULT_OK, intent);
                finishAfterTransition();
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // group headers take the full row
                if (filterList.get(position).getItemType() == 1) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FilterAdapter();
        recyclerView.setAdapter(adapter);

        // A cached scene list builds the options at once. Otherwise both the success and the error
        // callback call initData, so the options appear even when the fetch fails.
        if(TempConstants.sceneDataList != null){
            initData();
        }else {
            ServerRequest request = Api.getHomeSceneList();
            request.execute(new Response<SceneListResponseData>(SceneListResponseData.class) {
                @Override
                public void onSucceed(SceneListResponseData response) {
                    // A null or empty reply leaves the cache null, so the built-in scenes are used
                    // and the next opening fetches again.
                    if (response != null && response.getSceneList() != null && !response.getSceneList().isEmpty()) {
                        sceneDataList = response.getSceneList();
                        TempConstants.sceneDataList = sceneDataList;
                    }
                    initData();
                }

                @Override
                public void onError(AppError error) {
                    super.onError(error);
                    initData();
                }
            });
        }
    }

    private void initData() {
        // Cleared first so that a repeated call rebuilds the list instead of appending duplicates.
        filterList.clear();

        // Items built with only a text and a group start a group; each option carries the key that
        // is stored in the result when it is chosen.
        filterList.add(new ProjectFilterItem("场景", "scene"));
        filterList.add(new ProjectFilterItem("all", "全部场景", 0,"scene"));
        if(TempConstants.sceneDataList != null){
            for (int i = 0; i < TempConstants.sceneDataList.size(); i++) {
                SceneData data =  TempConstants.sceneDataList.get(i);
                String name = data.getNameShort();
                // For these three scene types the full name is shown instead of the short name.
                if (SceneType.SCENE_TYPE_360.getServerCode().equals(data.getNameEn()) ||
                        SceneType.SCENE_TYPE_SCHOLARISM.getServerCode().equals(data.getNameEn()) ||
                        SceneType.SCENE_TYPE_COMPETITION.getServerCode().equals(data.getNameEn())) {
                    name = data.getName();
                }

                // The icon is looked up from the scene's server code, which is also the key stored
                // when the scene is chosen.
                ProjectFilterItem scene = new ProjectFilterItem(data.getNameEn(), name, SceneType.getIconByServerCode(data.getNameEn()), "scene");
                filterList.add(scene);
            }
        }else {
            // Fixed scene options used when no server list is cached.
            filterList.add(new ProjectFilterItem("survey", "问卷", R.drawable.scene_type_icon_wenjuan,"scene"));
            filterList.add(new ProjectFilterItem("assess", "考试", R.drawable.scene_type_icon_test,"scene"));
            filterList.add(new ProjectFilterItem("form", "表单", R.drawable.scene_type_icon_form,"scene"));
            filterList.add(new ProjectFilterItem("vote", "投票", R.drawable.scene_type_icon_vote,"scene"));
            filterList.add(new ProjectFilterItem("satisfaction", "满意度", R.drawable.scene_type_icon_satis,"scene"));
            filterList.add(new ProjectFilterItem("scholarism", "知识竞赛", R.drawable.scene_type_icon_contest,"scene"));
            filterList.add(new ProjectFilterItem("pay", "收款", R.drawable.scene_type_icon_pay,"scene"));
            filterList.add(new ProjectFilterItem("appraise", "360评估", R.drawable.scene_type_icon_360,"scene"));

        }

        filterList.add(new ProjectFilterItem("状态", "status"));
        // Status keys must be numeric strings: the click handler parses them with
        // Integer.parseInt, and binding compares them with String.valueOf of the stored status. A
        // non-numeric key would throw NumberFormatException on tap.
        filterList.add(new ProjectFilterItem("101", "全部状态", "status"));
        filterList.add(new ProjectFilterItem("0", "未发布", "status"));
        filterList.add(new ProjectFilterItem("1", "收集中", "status"));
        filterList.add(new ProjectFilterItem("99", "审核中", "status"));
        filterList.add(new ProjectFilterItem("100", "审核不通过", "status"));

        // The creator group appears only for enterprise users outside tab 2. The third option has
        // the same label for everyone but a different key: others_create for admins and
        // ent_collaboration for other users.
        if (isEnt && currentIndex != 2) {
            filterList.add(new ProjectFilterItem("创建者", "creator"));
            filterList.add(new ProjectFilterItem("all", "全部成员", "creator"));
            filterList.add(new ProjectFilterItem("self_create", "我创建的", "creator"));
            if (isEntAdmin) {
                filterList.add(new ProjectFilterItem("others_create", "他人创建的", "creator"));
            } else {
                filterList.add(new ProjectFilterItem("ent_collaboration", "他人创建的", "creator"));
            }
        }
        // The sort group is hidden on tab 2; the quick_access_time option is added only on tab 1.
        if (currentIndex != 2) {
            filterList.add(new ProjectFilterItem("排序", "time"));
            filterList.add(new ProjectFilterItem("update_time", "最近更新", "time"));
            filterList.add(new ProjectFilterItem("last_rspd_time", "最近提交", "time"));
            filterList.add(new ProjectFilterItem("create_time", "最近创建", "time"));
            if (currentIndex == 1) {
                filterList.add(new ProjectFilterItem("quick_access_time", "最近添加", "time"));
            }
        }

        // The last entry has an empty text and an empty group, which matches none of the four
        // group names, so it is never marked as selected and a tap on it changes no filter.
        filterList.add(new ProjectFilterItem("", ""));

        // Called from onCreate or from a network callback, after the adapter was attached, so this
        // refresh shows the newly built list.
        adapter.notifyDataSetChanged();
    }

    class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // The item's own type is the view type: 1 inflates a group header layout, and any
            // other value inflates an option layout.
            return filterList.get(position).getItemType();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View view = LayoutInflater.from(FilterDialog.this).inflate(R.layout.item_filter_group, parent, false);
                return new GroupViewHolder(view);
            } else {
                View view = LayoutInflater.from(FilterDialog.this).inflate(R.layout.item_filter_normal, parent, false);
                return new FilterViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProjectFilterItem item = filterList.get(position);
            if (holder instanceof FilterViewHolder) {
                FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
                filterViewHolder.textView.setText(item.getText());
                if (item.getIconResId() != 0) {
                    filterViewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(item.getIconResId(), 0, 0, 0);
                } else {
                    filterViewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                // An option is checked when the value stored for its group equals its key.
                // Example: a stored status of 1 becomes "1", which matches the option with key
                // "1".
                boolean isSceneSelected = item.getGroup().equals("scene") && projectFilterResult.getSortByScene().equals(item.getKey());
                boolean isStatusSelected = item.getGroup().equals("status") && String.valueOf(projectFilterResult.getSortByStatus()).equals(item.getKey());
                boolean isCreatorSelected = item.getGroup().equals("creator") && projectFilterResult.getSortByCreator().equals(item.getKey());
                boolean isTimeSelected = item.getGroup().equals("time") && projectFilterResult.getSortByTime().equals(item.getKey());
                if (isSceneSelected || isStatusSelected || isCreatorSelected || isTimeSelected) {
                    filterViewHolder.checkedImageView.setVisibility(View.VISIBLE);
                    filterViewHolder.itemView.setSelected(true);
                } else {
                    filterViewHolder.checkedImageView.setVisibility(View.GONE);
                    filterViewHolder.itemView.setSelected(false);
                }

                // The current position is stored on the row so the click handler can find the
                // item; it is rewritten on every bind because rows are recycled.
                filterViewHolder.itemView.setTag(position);
            } else if (holder instanceof GroupViewHolder) {
                GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
                groupViewHolder.textView.setText(item.getText());
            }
        }

        @Override
        public int getItemCount() {
            // Always returns filterList.size(), because the field is initialised when declared and
            // never reassigned.
            return filterList == null ? 0 : filterList.size();
        }

    }

    /**
     * Holder for an option row. The row itself is the click listener, so a tap anywhere on it
     * selects the option.
     */
    class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textView;
        private ImageView checkedImageView;

        FilterViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            checkedImageView = itemView.findViewById(R.id.checkedImageView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Acts only when the clicked row's id is filterLayout, so the option layout's root
            // view must carry that id.
            if (v.getId() == R.id.filterLayout) {
                int position = (int) v.getTag();
                ProjectFilterItem item = filterList.get(position);
                // Each group stores exactly one key, so choosing an option replaces the earlier
                // choice in the same group.
                switch (item.getGroup()) {
                    case "scene":
                        projectFilterResult.setSortByScene(item.getKey());
                        break;
                    case "status":
                        projectFilterResult.setSortByStatus(Integer.parseInt(item.getKey()));
                        break;
                    case "time":
                        projectFilterResult.setSortByTime(item.getKey());
                        break;
                    case "creator":
                        projectFilterResult.setSortByCreator(item.getKey());
                        break;
                }
                // A full refresh is needed because the previously checked option in the group must
                // also lose its check mark.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Holder for a header row: it only shows the group's text and has no click handling.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        GroupViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }
    }
}
