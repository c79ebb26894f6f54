/*
 * Shows a full-screen picker that lets the user choose one scene and one industry from lists
 * passed in the launching Intent, then returns the two chosen ids as the activity result. initData
 * flattens both lists into filterList, with a header entry before each group. FilterAdapter
 * renders filterList in a three-column grid. Clicks and the reset button update selectedSceneId
 * and selectedIndustryId, then rebind every row so the check marks follow those two ids.
 */
package com.minotor.wenjuanwrap.ui.template;

import android.content.Intent;
import android.os.Bundle;
import android.transition.Slide;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.BaseDialog;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ProjectFilterItem;
import com.minotor.wenjuanwrap.models.SelectedModelTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs as an activity, since it reads getIntent and returns data through setResult and
 * finishAfterTransition.
 */
public class SceneTabFilterDialog extends BaseDialog {
    private ImageView closeImageView;
    private RecyclerView recyclerView;
    private TextView resetTextView;
    private TextView okTextView;
    /**
     * Flat list behind the adapter, holding headers and options of both groups in display order.
     * The span lookup, the view type and click handling all index into it by adapter position.
     */
    private List<ProjectFilterItem> filterList = new ArrayList<>();
    private FilterAdapter adapter;
    private int currentIndex = 0;

    private List<SelectedModelTypeBean> sceneBeans;
    private List<SelectedModelTypeBean> industryBeans;
    /**
     * Null until initData finds a bean flagged selected, reset runs or the user taps an option. A
     * null id is sent back as is when OK is pressed.
     */
    private String selectedSceneId;
    private String selectedIndustryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One Slide instance serves all four window transitions, so the dialog slides the same way
        // whether it is entering, exiting or returning.
        Slide slide = new Slide();
        getWindow().setEnterTransition(slide);
        getWindow().setExitTransition(slide);
        getWindow().setReenterTransition(slide);
        getWindow().setReturnTransition(slide);
        setContentView(R.layout.dialog_project_filter);

        currentIndex = getIntent().getIntExtra("current_index", 0);
        // Unchecked casts: the caller must put a serializable List of SelectedModelTypeBean under
        // these keys. A missing extra leaves the field null, and initData then adds only that
        // group's header.
        sceneBeans = (List<SelectedModelTypeBean>) getIntent().getSerializableExtra("scenes");
        industryBeans = (List<SelectedModelTypeBean>) getIntent().getSerializableExtra("industries");

        closeImageView = findViewById(R.id.closeImageView);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAfterTransition();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        resetTextView = findViewById(R.id.resetTextView);
        resetTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset picks the first option of each non-empty group rather than clearing the
                // choice, and is not returned until OK is tapped. An empty or missing list keeps
                // its current id.
                if (sceneBeans != null && sceneBeans.size() > 0) {
                    selectedSceneId = sceneBeans.get(0).getOid();
                }
                if (industryBeans != null && industryBeans.size() > 0) {
                    selectedIndustryId = industryBeans.get(0).getOid();
                }
                adapter.notifyDataSetChanged();
            }
        });
        okTextView = findViewById(R.id.okTextView);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the two ids go back, under selected_scene and selected_industry, with
                // RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("selected_scene", selectedSceneId);
                intent.putExtra("selected_industry", selectedIndustryId);
                setResult(RESULT_OK, intent);
                finishAfterTransition();
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Type 1 rows take all 3 spans, so each group header sits on its own line while
                // options fill three per row. For example, a header followed by 4 options lays out
                // as 1 + 3 + 1 rows.
                if (filterList.get(position).getItemType() == 1) {
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FilterAdapter();
        recyclerView.setAdapter(adapter);
        initData();
    }

    /**
     * Must run after the adapter is created, because it ends with notifyDataSetChanged. Clearing
     * first keeps repeated calls from duplicating rows.
     */
    private void initData() {
        filterList.clear();
        filterList.add(new ProjectFilterItem("场景", "scene"));
        if (sceneBeans != null) {
            for (SelectedModelTypeBean bean : sceneBeans) {
                // Each selected bean overwrites the id, so if several are flagged, the last one in
                // the list wins.
                if (bean.isSelected()) {
                    selectedSceneId = bean.getOid();
                }
                filterList.add(new ProjectFilterItem(bean.getOid(), bean.getTitle(), 0, "scene"));
            }
        }

        filterList.add(new ProjectFilterItem("行业", "industry"));
        if (industryBeans != null) {
            for (SelectedModelTypeBean bean : industryBeans) {
                if (bean.isSelected()) {
                    selectedIndustryId = bean.getOid();
                }
                filterList.add(new ProjectFilterItem(bean.getOid(), bean.getTitle(), 0, "industry"));
            }
        }

        filterList.add(new ProjectFilterItem("", ""));

        adapter.notifyDataSetChanged();
    }

    /**
     * Each option cell listens for clicks on its whole item view and reads its position from the
     * tag set in onBindViewHolder.
     */
    class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textView;
        private ImageView checkedImageView;

        public FilterViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            checkedImageView = itemView.findViewById(R.id.checkedImageView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener is attached to itemView, so this branch runs only if the item layout's
            // root view has the id filterLayout.
            if (view.getId() == R.id.filterLayout) {
                // Unboxes the Integer stored by onBindViewHolder. The tag is rewritten on every
                // bind, so it stays in step with recycled holders.
                int position = (int) view.getTag();

                ProjectFilterItem item = filterList.get(position);
                String group = item.getGroup();
                // An item whose group is neither scene nor industry changes nothing, but the list
                // is still refreshed.
                switch (group) {
                    case "scene":
                        selectedSceneId = item.getKey();
                        break;

                    case "industry":
                        selectedIndustryId = item.getKey();
                        break;
                }

                adapter.notifyDataSetChanged();
            }
        }
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }
    }

    /**
     * Any view type other than 1 is bound as a selectable option, which includes the entry added
     * last in initData.
     */
    class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return filterList.get(position).getItemType();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
            if (type == 1) {
                View view = LayoutInflater.from(SceneTabFilterDialog.this).inflate(R.layout.item_filter_group, viewGroup, false);
                return new GroupViewHolder(view);
            } else {
                View view = LayoutInflater.from(SceneTabFilterDialog.this).inflate(R.layout.item_filter_normal, viewGroup, false);
                return new FilterViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            ProjectFilterItem item = filterList.get(position);
            if (viewHolder instanceof FilterViewHolder) {
                FilterViewHolder holder = (FilterViewHolder) viewHolder;
                holder.textView.setText(item.getText());
                // Both branches set the drawable explicitly, so a recycled view never keeps the
                // icon from a previous row.
                if (item.getIconResId() != 0) {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(item.getIconResId(), 0, 0, 0);
                } else {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                // A row is checked only when its own group's selected id matches its key. A scene
                // and an industry with the same key therefore never check each other.
                boolean scene_selected = item.getGroup().equals("scene") && (selectedSceneId != null && selectedSceneId.equals(item.getKey()));
                boolean industry_selected = item.getGroup().equals("industry") && (selectedIndustryId != null && selectedIndustryId.equals(item.getKey()));
                if (scene_selected || industry_selected) {
                    holder.checkedImageView.setVisibility(View.VISIBLE);
                    // The item view's selected state is set alongside the check icon, so a
                    // selector in the layout can style the chosen cell.
                    holder.itemView.setSelected(true);
                } else {
                    holder.checkedImageView.setVisibility(View.GONE);
                    holder.itemView.setSelected(false);
                }
                holder.itemView.setTag(position);
            } else if (viewHolder instanceof GroupViewHolder) {
                ((GroupViewHolder) viewHolder).textView.setText(item.getText());
            }
        }

        @Override
        public int getItemCount() {
            // The null check only guards the count, since filterList is assigned when the field is
            // declared.
            return filterList == null ? 0 : filterList.size();
        }
    }
}
