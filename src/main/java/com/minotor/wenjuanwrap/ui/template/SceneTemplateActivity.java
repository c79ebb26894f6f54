/*
 * Shows one scene's templates as a two-column grid grouped into server-supplied tabs, and starts
 * the different ways of creating a project from that scene. onCreate reads the scene, folder and
 * type from the launching Intent and fetches the tab list once, adding one TabLayout tab per
 * entry; refreshData then loads the templates of the tab named in selectedTabName. sceneTabList
 * and selectedTabName are shared by the TabLayout listener, the expandable tab grid and
 * refreshData, so TabLayout tab i and sceneTabList entry i must stay in the same order.
 * Template-card callbacks open preview, AI, text import or blank creation, where blank creation
 * runs prepareCreateNew and then createNew before opening the web editor. The activity stays
 * registered on EventBus from onCreate to onDestroy, so collection events reload the current tab.
 */
package com.minotor.wenjuanwrap.ui.template;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.MyCollectionMessageEvent;
import com.minotor.wenjuanwrap.models.SceneType;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.BlankCreateResponseData;
import com.minotor.wenjuanwrap.network.data.PrepareCreateResponseData;
import com.minotor.wenjuanwrap.network.data.SceneDetailResponseData;
import com.minotor.wenjuanwrap.network.data.SceneTab;
import com.minotor.wenjuanwrap.network.data.SceneTemplate;
import com.minotor.wenjuanwrap.ui.project_edit.EditProjectWebActivity;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.ImportEditActivity;
import com.minotor.wenjuanwrap.ui.template.adapter.SceneTemplateAdapter;
import com.minotor.wenjuanwrap.ui.template.adapter.SceneTemplateClickListener;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneTemplateActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private RelativeLayout mSearch_rel;
    private EditText mSearch_edt;
    private RecyclerView recyclerView;
    private SceneTemplateAdapter adapter;
    /**
     * Tabs from the first request; index i matches TabLayout tab i and row i of the expand grid.
     * Stays null until that request succeeds, and the expand adapter counts null as zero rows.
     */
    private List<SceneTab> sceneTabList;
    /**
     * Page number sent with each template request; it is reset to 1 whenever a tab is selected.
     */
    private int page = 1;
    private String sceneNameEn,sceneName,folderId;
    /**
     * Scene type code from the "choose_str" extra, defaulting to 1; both tab requests send it.
     */
    private int currentChooseType ;
    /**
     * Server name of the shown tab, not its display title; refreshData and the expand grid compare
     * it with getTabName.
     */
    private String selectedTabName;
    /**
     * Overlay holding the expanded tab grid; the expand button shows it, while the close button
     * and a grid pick hide it.
     */
    private FrameLayout coverLayout;
    private TabExpandAdapter tabExpandAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here pairs with the unregister in onDestroy, so handleEvent can only fire
        // while the activity exists.
        EventBus.getDefault().register(this);
        addContentLayout(R.layout.activity_scene_models);
        showBackBtn();
        setWhiteTheme();
        folderId = getIntent().getStringExtra("folderId");
        sceneNameEn = getIntent().getStringExtra("scene_name_en");
        currentChooseType = getIntent().getIntExtra("choose_str", 1);
        sceneName = getIntent().getStringExtra("scene_name");
        setTitle(sceneName);
        bindViews();
        // This call passes only the scene type and is used just for the tab list; templates come
        // from the three-argument call in refreshData.
        Api.getSceneDetailTabs(currentChooseType)
                .execute(new Response<SceneDetailResponseData>(SceneDetailResponseData.class) {
                    @Override
                    public void onSucceed(SceneDetailResponseData data) {
                        // A missing body or tab list leaves the strip without tabs and
                        // sceneTabList null.
                        if (data == null || data.getSceneTabList() == null) {
                            return;
                        }
                        sceneTabList = data.getSceneTabList();
                        for (int i = 0; i < sceneTabList.size(); i++) {
                            String title = sceneTabList.get(i).getTabTitle();
                            // Storing the first tab's name up front lets the refreshData call
                            // after the loop load that tab's templates.
                            if (i == 0) {
                                selectedTabName = sceneTabList.get(i).getTabName();
                            }
                            // Only the last tab's title gets trailing spaces, which widens that
                            // tab at the end of the strip.
                            if(i == sceneTabList.size()-1){
                                title = title + "     ";
                            }
                            addNewTab(title);
                        }
                        refreshData();
                    }
                });
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Looks up the tab by its position, which works because tabs were added in
                // sceneTabList order.
                SceneTab sceneTab = sceneTabList.get(mTabLayout.getSelectedTabPosition());
                selectedTabName = sceneTab.getTabName();
                // A new tab starts again from page 1.
                page = 1;
                refreshData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Redraws the expand grid first so its check mark follows selectedTabName, then requests the
     * current type, tab and page. Only the entry whose name equals selectedTabName feeds the
     * template grid; if none matches, the grid keeps its previous templates.
     */
    private void refreshData(){
        tabExpandAdapter.notifyDataSetChanged();
        Api.getSceneDetailTabs(currentChooseType, selectedTabName, page)
                .execute(new Response<SceneDetailResponseData>(SceneDetailResponseData.class) {
                    @Override
                    public void onSucceed(SceneDetailResponseData data) {
                        if (data == null || data.getSceneTabList() == null) {
                            return;
                        }
                        for (int i = 0; i < data.getSceneTabList().size(); i++) {
                            SceneTab sceneTab = data.getSceneTabList().get(i);
                            if(sceneTab.getTabName().equals(selectedTabName)){
                                List<SceneTemplate> templates = sceneTab.getTemplateList();
                                adapter.refreshData(templates);
                                break;
                            }
                        }
                    }
                });
    }

    private void addNewTab(String title){
        TabLayout.Tab newTab = mTabLayout.newTab();
        newTab.setText(title);
        mTabLayout.addTab(newTab);
    }

    /**
     * Wires the search bar, the two-column template grid with its callbacks and the three-column
     * expand grid. It runs before the tab request is sent, so both adapters exist by the time any
     * response arrives.
     */
    private void bindViews() {
        mSearch_rel = findViewById(R.id.search_rel);
        mSearch_edt = findViewById(R.id.search_edt);
        mTabLayout = findViewById(R.id.tabLayout);
        // The bar and its text field both go to the shared onClickListener, which opens the search
        // screen.
        mSearch_rel.setOnClickListener(onClickListener);
        mSearch_edt.setOnClickListener(onClickListener);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The template adapter receives the scene's server code.
        adapter = new SceneTemplateAdapter(this, sceneNameEn);
        recyclerView.setAdapter(adapter);
        adapter.setSceneTemplateClickListener(new SceneTemplateClickListener() {
            @Override
            public void onCreateClick() {
                blankCreate();
            }

            @Override
            public void onAIClick() {
                Intent intent = new Intent();
                intent.setClass(SceneTemplateActivity.this, AIWebActivity.class);
                // p_type and p_func_id come from the launching Intent rather than from a template.
                String pFuncId = getIntent().getStringExtra("p_func_id");
                String pType = getIntent().getStringExtra("p_type");
                String url = Api.getSceneAIUrl(sceneNameEn, pType, pFuncId, null, folderId);
                intent.putExtra("url_tag", url);
                // Extra query parameters are handed over as one preformatted string.
                intent.putExtra("add_param", "client=android&from=android&build_version=118");
                intent.putExtra("theme", "white");
                intent.putExtra("scene_type", sceneNameEn);
                intent.putExtra("p_type", pType);
                intent.putExtra("p_func_id", pFuncId);
                intent.putExtra("folderId", folderId);
                startActivity(intent);
            }

            // 360 and video scenes only show a dialog and create nothing. Other scenes first fetch
            // preparation data; createNew and the "create_page_click" analytics event follow only
            // when that data is present.
            private void blankCreate() {
                if (SceneType.SCENE_TYPE_360.getServerCode().equals(sceneNameEn)) {
                    CommonUtils.check360Tip(SceneTemplateActivity.this, null);
                } else if (SceneType.SCENE_TYPE_VIDEO.getServerCode().equals(sceneNameEn)) {
                    CommonUtils.showVideoNotSupportDialog(SceneTemplateActivity.this);
                } else {
                    Api.prepareCreateNew()
                            .execute(new Response<PrepareCreateResponseData>(PrepareCreateResponseData.class) {
                                @Override
                                public void onSucceed(PrepareCreateResponseData data) {
                                    // An empty preparation response does nothing and shows no
                                    // message.
                                    if (data != null && data.getData() != null) {
                                        createNew(data.getData());
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("create_type", getString(R.string.empty_create));
                                        MobclickAgent.onEvent(SceneTemplateActivity.this, "create_page_click", map);
                                    }
                                }
                            });
                }
            }

            @Override
            public void onImportClick() {
                // 文本导入
                Intent intent = new Intent(SceneTemplateActivity.this, ImportEditActivity.class);
                intent.putExtra("folderId", folderId);
                intent.putExtra("scene_name_en", sceneNameEn);
                // Type and function id are forwarded from the launching Intent, as in the AI path.
                intent.putExtra("p_type", getIntent().getStringExtra("p_type"));
                intent.putExtra("p_func_id", getIntent().getStringExtra("p_func_id"));
                startActivity(intent);
            }

            @Override
            public void onTemplateClick(SceneTemplate template) {
                // Project id, type, title, library id and function id come from the clicked card;
                // scene_name and folderId come from this screen.
                Intent intent = new Intent(SceneTemplateActivity.this, TemplatePreviewActivity.class);
                intent.putExtra("projectionId", template.getProject_id());
                intent.putExtra("scene_type", template.getScene_type());
                intent.putExtra("scene_name", sceneName); // 场景名称
                intent.putExtra("p_title", template.getTitle()); // 模板名称
                intent.putExtra("wj_data", template.getLibId());
                intent.putExtra("folderId", folderId);
                intent.putExtra("p_func_id", template.getProject_func_id());
                startActivity(intent);
            }
        });
        coverLayout = findViewById(R.id.coverLayout);
        ImageButton expandImageButton = findViewById(R.id.expandImageButton);
        expandImageButton.setOnClickListener(onClickListener);
        ImageButton closeImageButton = findViewById(R.id.closeImageButton);
        closeImageButton.setOnClickListener(onClickListener);
        RecyclerView tabExpandRecyclerView = findViewById(R.id.tabExpandRecyclerView);
        tabExpandRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        tabExpandAdapter = new TabExpandAdapter();
        tabExpandRecyclerView.setAdapter(tabExpandAdapter);
    }

    /**
     * Creates a blank project from the preparation data and opens it in the web editor, then
     * finishes this screen. The progress shown first is hidden on both the success and the error
     * path. For project id "abc" the editor URL is BASE_URL + "/m/edit/abc".
     */
    private void createNew(PrepareCreateResponseData.PrepareData prepareData) {
        show(getString(R.string.creating), false);
        Api.createNew(getIntent().getStringExtra("p_type"),getIntent().getStringExtra("p_func_id"), sceneNameEn, folderId, prepareData)
                .execute(new Response<BlankCreateResponseData>(BlankCreateResponseData.class) {
                    @Override
                    public void onSucceed(BlankCreateResponseData data) {
                        hideProgress();
                        // The project list refresh runs even when the response holds no project
                        // and the failure toast follows.
                        AppManager.refreshMyProjectList();
                        if (data != null && data.getData() != null) {
                            Intent intent = new Intent(SceneTemplateActivity.this, EditProjectWebActivity.class);
                            intent.putExtra("theme", "white");
                            intent.putExtra("projectionId", data.getData().getProject_id());
                            intent.putExtra("scene_type", sceneNameEn);
                            intent.putExtra("url_tag", Api.BASE_URL + "/m/edit/" + data.getData().getProject_id());
                            startActivity(intent);
                            // Finishing means Back from the editor skips this template screen.
                            finish();
                        } else {
                            CommonUtils.toast(R.string.create_failed);
                        }
                    }

                    @Override
                    public void onError(AppError error) {
                        hideProgress();
                        // Three quota errors get their own dialog. Each one picks the ultimate or
                        // normal message from the cached PACKAGE_STATUS flag; for example,
                        // PROJECT_COUNT_LIMITED with the flag true shows limit_project_ultimate.
                        // Every other error goes to the default Response handling.
                        if (error == AppError.PROJECT_COUNT_LIMITED || error == AppError.QUESTION_COUNT_MAX
                                || error == AppError.TP_TOO_MANY_OPTION) {
                            Boolean packageStatus = Caches.getBoolean(CacheKey.PACKAGE_STATUS, false);
                            String errorMsg = "";
                            switch (error) {
                                case PROJECT_COUNT_LIMITED:
                                    errorMsg = packageStatus ? getResources().getString(R.string.limit_project_ultimate) :
                                            getResources().getString(R.string.limit_project_normal);
                                    break;
                                case QUESTION_COUNT_MAX:
                                    errorMsg = packageStatus ? getResources().getString(R.string.limit_question_ultimate) :
                                            getResources().getString(R.string.limit_question_normal);
                                    break;
                                case TP_TOO_MANY_OPTION:
                                    errorMsg = packageStatus ? getResources().getString(R.string.limit_option_ultimate) :
                                            getResources().getString(R.string.limit_option_normal);
                                    break;
                            }
                            IosAlertDialog iosAlertDialog = new IosAlertDialog(SceneTemplateActivity.this).builder()
                                    .setMsg(errorMsg);
                            // The only button closes the dialog and stays on this screen.
                            iosAlertDialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    iosAlertDialog.dismiss();
                                }
                            });
                            iosAlertDialog.show();
                        } else {
                            super.onError(error);
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, including the return from preview, search or import.
        MobclickAgent.onEvent(SceneTemplateActivity.this, "template_page_view");
    }

    /**
     * Shared by the search bar, the search field and both overlay buttons, and it dispatches on
     * the view id.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.search_rel:
                case R.id.search_edt:
                    intent.setClass(SceneTemplateActivity.this, ModelSearchActivity.class);
                    intent.putExtra("folderId", folderId);
                    String pFuncId = getIntent().getStringExtra("p_func_id");
                    String pType = getIntent().getStringExtra("p_type");
                    intent.putExtra("p_type", pType);
                    // p_func_id is forwarded under the key "type_id" for the search screen.
                    intent.putExtra("type_id", pFuncId);
                    startActivity(intent);
                    // Replaces the default activity transition with a fade.
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    break;
                case R.id.expandImageButton:
                    coverLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.closeImageButton:
                    coverLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Runs on the main thread and reloads the selected tab at the current page whenever a
     * collection event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MyCollectionMessageEvent event) {
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Lists sceneTabList in the overlay grid and holds no data of its own, so refreshData calls
     * notifyDataSetChanged to move the check mark.
     */
    class TabExpandAdapter extends RecyclerView.Adapter<TabExpandViewHolder> {

        @NonNull
        @Override
        public TabExpandViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_normal, parent, false);
            return new TabExpandViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TabExpandViewHolder holder, int position) {
            SceneTab sceneTab = sceneTabList.get(position);
            holder.textView.setText(sceneTab.getTabTitle());
            // The position is kept as a tag so the holder's click can find the matching TabLayout
            // tab.
            holder.itemView.setTag(position);
            // Only the row matching selectedTabName shows the check mark and selected state;
            // recycled rows are reset in the other branch.
            if(sceneTab.getTabName().equals(selectedTabName)){
                holder.checkedImageView.setVisibility(View.VISIBLE);
                holder.itemView.setSelected(true);
            }else {
                holder.checkedImageView.setVisibility(View.GONE);
                holder.itemView.setSelected(false);
            }
        }

        @Override
        public int getItemCount() {
            return sceneTabList == null ? 0 : sceneTabList.size();
        }
    }

    class TabExpandViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private final TextView textView;
        private final ImageView checkedImageView;

        public TabExpandViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            checkedImageView = itemView.findViewById(R.id.checkedImageView);
            itemView.setOnClickListener(this);
        }

        /**
         * Acts only when the clicked view's id is filterLayout. Selecting the TabLayout tab fires
         * onTabSelected, which updates selectedTabName, resets the page and reloads; after that
         * the overlay closes.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.filterLayout:
                    int position = (Integer) v.getTag();
                    TabLayout.Tab tabAt = mTabLayout.getTabAt(position);
                    mTabLayout.selectTab(tabAt);
                    coverLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
