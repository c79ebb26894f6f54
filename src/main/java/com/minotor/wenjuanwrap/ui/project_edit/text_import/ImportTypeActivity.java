/*
 * Shows a grid of five project types and, when one is tapped, opens the next step of a text import
 * for that type. onCreate reads the target folder id and a camera flag from the launching intent,
 * then initGrid fills the adapter and wires the click handler. The camera flag picks the
 * destination: the camera screen with a temporary output file, or the import editor directly. Both
 * destinations receive the folder id and the chosen type, and the screen view and each tap are
 * reported to the analytics SDK.
 */
package com.minotor.wenjuanwrap.ui.project_edit.text_import;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ChoiceType;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.ImportTypeGridAdapter;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.camera.CameraActivity;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportTypeActivity extends BaseActivity {

    private GridView gridView;
    private ImportTypeGridAdapter importTypeGridAdapter;
    private String folderId;
    /**
     * Read from the "wj_data" extra and false when that extra is absent; when true, a tap routes
     * through the camera screen instead of the import editor.
     */
    private boolean useCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "import_project_type_view");
        addContentLayout(R.layout.activity_import_type);
        folderId = getIntent().getStringExtra("folderId");
        useCamera = getIntent().getBooleanExtra("wj_data",false);
        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.select_project_type));
        // Runs after addContentLayout so the grid view exists, and before initGrid, which needs
        // gridView set here.
        bindViews();
        initGrid();
    }

    private void bindViews(){
        gridView = findViewById(R.id.gridView);
    }

    private void initGrid(){

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) gridView.getLayoutParams();
        // Both side margins share one value: 0.16000003 of the display width minus 20dp, halved.
        // For a 1080px screen where 20dp is 60px, (172.8 - 60) / 2 truncates to 56px.
        layoutParams.rightMargin =layoutParams.leftMargin  = (int) ((CommonUtils.getDisplayWidth() * 0.16000003F - CommonUtils.dip2px(20))/2);
        gridView.setLayoutParams(layoutParams);

        List<ChoiceType> data = new ArrayList<>();
        ChoiceType norType = new ChoiceType(ChoiceType.CreateType.NORMAL,getString(R.string.mainpage_tab1),R.drawable.main_questionnaire);
        ChoiceType satType = new ChoiceType(ChoiceType.CreateType.SATIS,getString(R.string.mainpage_tab2),R.drawable.main_satisfy);
        ChoiceType signType = new ChoiceType(ChoiceType.CreateType.SIGN,getString(R.string.mainpage_tab3),R.drawable.main_sign);
        ChoiceType voteType = new ChoiceType(ChoiceType.CreateType.VOTE,getString(R.string.mainpage_tab4),R.drawable.main_vote);
        ChoiceType testType = new ChoiceType(ChoiceType.CreateType.TEST,getString(R.string.mainpage_tab5),R.drawable.main_test);
        // Insertion order sets the grid order, which differs from creation order: NORMAL, TEST,
        // SIGN, SATIS, VOTE. Click positions index into this list through the adapter.
        data.add(norType);
        data.add(testType);
        data.add(signType);
        data.add(satType);
        data.add(voteType);

        importTypeGridAdapter = new ImportTypeGridAdapter();
        gridView.setAdapter(importTypeGridAdapter);
        importTypeGridAdapter.setData(data);

        gridView.setOnItemClickListener((parent, view, position, id) -> {
            VdsAgent.lambdaOnItemClick(parent, view, position, id);
            Intent intent = new Intent();
            if(useCamera){
                intent.setClass(ImportTypeActivity.this,CameraActivity.class);
                // The camera screen is told where to write its output: a temp file path from
                // FileUtils, plus a fixed "general" content type.
                intent.putExtra("outputFilePath",FileUtils.getTempFile().getAbsolutePath());
                intent.putExtra("contentType","general");
            }else{
                intent.setClass(ImportTypeActivity.this,ImportEditActivity.class);
            }
            // Label used only for the analytics event; it stays empty if the type matches none of
            // the five cases.
            String createType = "";
            switch (importTypeGridAdapter.getItem(position).getType()) {
                case NORMAL:
                    createType = "问卷调查";
                    break;
                case SATIS:
                    createType = "满意度";
                    break;
                case SIGN:
                    createType = "报名登记";
                    break;
                case VOTE:
                    createType = "投票评选";
                    break;
                case TEST:
                    createType = "考试测评";
                    break;
            }
            intent.putExtra("folderId",folderId);
            // The enum constant itself goes into the extra, so the receiving screen reads it back
            // as a Serializable.
            intent.putExtra("project_type",importTypeGridAdapter.getItem(position).getType());
            startActivity(intent);

            Map<String,String> map = new HashMap<>();
            map.put("create_type", createType);
            MobclickAgent.onEvent(this, "import_project_type_click",map);

        });
    }
}
