/*
 * Holds a home list row with a horizontal strip of project cards and a more button. The
 * constructor sets up the inner RecyclerView with a ProjectListAdapter and builds a scroll
 * listener, but that listener only takes effect once enableOnScrollListener(true) is called.
 * refreshProjectData then pushes new projects into the strip. Both the more button and a repeat
 * idle stop at the strip's right end open the full project list through AppManager.
 */
package com.minotor.wenjuanwrap.ui.template.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.ProjectV3;
import com.minotor.wenjuanwrap.ui.my_project.adapter.ProjectListAdapter;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.WrapContentLinearLayoutManager;

import java.util.List;

public class ProjectViewHolder extends RecyclerView.ViewHolder {
    private RecyclerView projectRecyclerView;
    private ProjectListAdapter projectAdapter;
    private RecyclerView.OnScrollListener onScrollListener;
    protected TextView moreTextView;

    public void refreshProjectData(List<ProjectV3> projects) {
        projectAdapter.refreshData(projects, true);
    }

    public ProjectViewHolder(@NonNull View itemView) {
        super(itemView);

        projectRecyclerView = itemView.findViewById(R.id.projectRecyclerView);
        moreTextView = itemView.findViewById(R.id.moreTextView);
        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.goHomeActivityList();
            }
        });

        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(itemView.getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        projectRecyclerView.setLayoutManager(linearLayoutManager);
        // Each card is 177 dp wide, converted to pixels for the adapter.
        int projectWidth = (int) CommonUtils.dip2px(177);
        projectAdapter = new ProjectListAdapter(itemView.getContext(), projectWidth);
        projectAdapter.setTabKey("tab_key_home");
        projectRecyclerView.setAdapter(projectAdapter);
        // a second idle stop at the right edge opens the full project list
        onScrollListener = new RecyclerView.OnScrollListener() {
            private boolean reachEdgeRight = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The edge jump is only armed when the strip holds more than seven projects, so
                // short lists never trigger it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && projectAdapter.getItemCount() > 7) {
                    if (!projectRecyclerView.canScrollHorizontally(1)) {
                        // The first idle stop at the end only arms the flag; a later idle stop at
                        // the end with no scroll movement in between opens the list.
                        if (reachEdgeRight) {
                            AppManager.goHomeActivityList();
                        }
                        reachEdgeRight = true;
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any movement clears the flag, so returning to the edge needs another stop there
                // before the jump fires.
                reachEdgeRight = false;
            }
        };
    }

    public void enableOnScrollListener(boolean enable) {
        // Adds or removes the same listener instance, so a removed listener can be attached again
        // later with its flag state kept.
        if (enable) {
            projectRecyclerView.addOnScrollListener(onScrollListener);
        } else {
            projectRecyclerView.removeOnScrollListener(onScrollListener);
        }
    }
}
