/*
 * Shows the public style list in a grid and keeps at most one item checked as the user's pick.
 * Once the view exists it fetches the list, pre-checks the entry whose id equals the inherited
 * currentTheme's base_appear_id, and hands the list to the adapter. Taps come back through the
 * adapter's listener, either to select an item or to open a preview. getCurrentLook returns the
 * checked entry, which the hosting activity compares against the current look.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.GetThemeResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.ThemeSelectRecycleViewAdapter_V2;
import com.minotor.wenjuanwrap.ui.template.TemplatePreviewActivity;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import java.util.List;

//风格
public class ThemeSetFragment extends BaseLookFragment implements ThemeSelectRecycleViewAdapter_V2.OnThemeClickListener {

    private RecyclerView recycle_list;
    private ThemeSelectRecycleViewAdapter_V2 themeSelectRecycleViewAdapter;

    /**
     * Holds the list from the last successful fetch; it stays null until then, and the select,
     * preview and getCurrentLook paths treat null as no items.
     */
    private List<GetThemeResponseData.ThemeData> themeData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_theme_set, container, false);
        recycle_list = (RecyclerView) view.findViewById(R.id.recycle_list);
        themeSelectRecycleViewAdapter = new ThemeSelectRecycleViewAdapter_V2();
        themeSelectRecycleViewAdapter.setOnThemeClickListener(this);
        // Three columns by default. On tablets the grid fits as many 120dp columns as the display
        // width allows: a 1600px width with 120dp equal to 240px gives floor(6.67) = 6.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        if (CommonUtils.isTabletDevice()) {
            mLayoutManager.setSpanCount((int) Math.floor(CommonUtils.getDisplayWidth() / CommonUtils.dip2px(120.0F)));
        }
        recycle_list.setLayoutManager(mLayoutManager);
        recycle_list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds bottom space only to items in the last row. With 7 items and 3 columns,
                // rowCount is ceil(7/3) = 3. Position 6 gives ceil(7/3) = 3 and gets the 20dp,
                // while position 5 gives ceil(6/3) = 2 and gets none.
                GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
                int itemCount = gridLayoutManager.getItemCount();
                int spanCount = gridLayoutManager.getSpanCount();
                int rowCount = (int) Math.ceil((double) itemCount / (double) spanCount);
                int lastPosition = (int) Math.ceil((double) (parent.getChildAdapterPosition(view) + 1) / (double) spanCount);
                // extra bottom space for items in the last row
                if (lastPosition == rowCount) {
                    outRect.bottom = (int) CommonUtils.dip2px(20);
                }

            }
        });

        recycle_list.setAdapter(themeSelectRecycleViewAdapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getThemes(); //获取风格列表

    }

    @Override
    public void onThemeSelect(int position) {
        // Out-of-range positions and taps on the already-checked item are ignored. Otherwise only
        // the tapped position stays checked, and the list is sent again so the adapter redraws.
        if (position >= 0 && themeData != null && position < themeData.size()) {
            if (!themeData.get(position).isChecked()) {
                for (int i = 0; i < themeData.size(); i++) {
                    GetThemeResponseData.ThemeData data = themeData.get(i);
                    if (i == position) {
                        data.setChecked(true);
                    } else {
                        data.setChecked(false);
                    }
                }
                themeSelectRecycleViewAdapter.setData(themeData);
            }
        }

    }

    @Override
    public void onThemePreview(int position) {
        // Opens a preview screen with pid and the item's theme number as a string; the selection
        // is left unchanged.
        if (position >= 0 && themeData != null && position < themeData.size()) {
            GetThemeResponseData.ThemeData themeData_temp = themeData.get(position);
            Intent intent = new Intent(getActivity(), TemplatePreviewActivity.class);
            intent.putExtra("projectionId", pid);
            intent.putExtra("show_tip", true);
            intent.putExtra("show_navi", true);
            intent.putExtra("preview_theme", themeData_temp.getTheme_num() + "");
            getActivity().startActivity(intent);
        }
    }
    @Override
    public Object getCurrentLook() {
        // Returns the first checked entry. It returns null when the list isn't loaded or nothing
        // is checked, for example when the current look's id is not in the list.
        if (themeData!=null){
            for (GetThemeResponseData.ThemeData data:themeData){
                if (data.isChecked()){
                    return data;
                }
            }
        }
        return null;
    }
    private void getThemes() {
        // When the fragment isn't hosted by a BaseActivity, the fetch is skipped and the grid
        // stays empty.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgress();
            Api.getTheme("on", null).execute(new Response<GetThemeResponseData>(GetThemeResponseData.class) {
                @Override
                public void onSucceed(GetThemeResponseData data) {
                    // The reply can arrive after the fragment has left its activity, when
                    // getActivity would be null, so the progress indicator is hidden only while
                    // the fragment is added.
                    if (isAdded()) {
                        ((BaseActivity) getActivity()).hideProgress();
                    }
                    if (data.getStatusCode() == 1) {
                       themeData=data.getData().getPublic_themes();
                       // At most one entry is pre-checked, because the loop breaks at the first id
                       // match.
                       if (themeData != null && themeData.size() > 0 && currentTheme!=null) {
                           for (GetThemeResponseData.ThemeData themeData1:themeData){
                               if (themeData1.get_id().get$oid().equals(currentTheme.getBase_appear_id())){
                                   themeData1.setChecked(true);
                                   break;
                               }
                           }
                       }
                       themeSelectRecycleViewAdapter.setData(themeData);
                    }
                }

                @Override
                public void onError(AppError e) {
                    super.onError(e);
                    if (isAdded()) {
                        ((BaseActivity) getActivity()).hideProgress();
                    }
                }
            });

        }

    }


}
