/*
 * Lets the user type a group of options, one per line, or fill the editor from a server-provided
 * template. getModel fetches the templates, precomputes each one's newline-joined text and feeds
 * them to a horizontal tag list. Tapping a tag comes back through onSelect, which marks that
 * template as the only checked one and copies its text into the editor. If the editor already
 * holds custom text, the user must confirm first. Saving checks the text and returns it to the
 * caller under the "data" extra with RESULT_OK.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.OptionTagResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.GroupTagRecycleViewAdapter;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;

import java.util.List;

public class GroupAddActivity extends BaseActivity implements GroupTagRecycleViewAdapter.OnTagClickListener {

    private EditText mEdit;
    private RecyclerView mTag_list;
    private LinearLayout container;
    private GroupTagRecycleViewAdapter groupTagRecycleViewAdapter;
    /**
     * Templates shared by getModel, onSelect and checkHasBeenEdit; it stays null until a
     * successful response arrives.
     */
    private List<OptionTagResponseData.Template> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_group_add);

        setWhiteTheme();
        setTitle(getString(R.string.group_add_title));
        showBackBtn(getString(R.string.cancel));
        showRightBtn(getString(R.string.save));
        bindViews();
        getModel();
    }

    private void bindViews() {
        mEdit = (EditText) findViewById(R.id.edit);
        mTag_list = (RecyclerView) findViewById(R.id.tag_list);
        container = (LinearLayout) findViewById(R.id.container);

        mTag_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        groupTagRecycleViewAdapter = new GroupTagRecycleViewAdapter();
        groupTagRecycleViewAdapter.setOnPosterClickListener(this);
        mTag_list.setAdapter(groupTagRecycleViewAdapter);
    }

    private void getModel(){
        Api.optionModel().execute(new Response<OptionTagResponseData>(OptionTagResponseData.class) {
            @Override
            public void onSucceed(OptionTagResponseData data) {
                // Only status code 1 with a non-null payload fills the list; any other response
                // leaves dataList null and the tag list empty.
                if (data.getStatusCode() == 1){
                    if (data.getData() != null) {
                        dataList = data.getData().getTemplates();
                        for (OptionTagResponseData.Template template : dataList) {
                            // The joined text is stored on each template so onSelect can copy it
                            // and checkHasBeenEdit can compare the editor against it.
                            template.setContent(modelContent(template.getOptions()));
                        }
                        groupTagRecycleViewAdapter.setData(dataList);
                    }
                }
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
            }
        });
    }

    @Override
    protected void onTitleBarRightBtnClick(View v) {
        super.onTitleBarRightBtnClick(v);
        // Trimming drops the trailing newline that modelContent adds, so template text such as
        // "A\nB\n" is saved as "A\nB".
        String content = mEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)){
            show(getString(R.string.score_error_tip1), true);
            return;
        }
        LogUtil.e("conent", content);
        // Counts lines: "A\nB\nC" splits into 3; 21 or more lines are rejected.
        String[] split = content.split("\n");
        if (split.length > 20){
            show(getString(R.string.group_tip2), true);
            return;
        }
        hideSoftInput();
        Intent intent = new Intent();
        intent.putExtra("data", content);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSelect(int pos) {
        // A position at or past the list size, or a tap before the templates arrive, is ignored.
        if (dataList != null && pos < dataList.size()){
            OptionTagResponseData.Template selectTemplate = dataList.get(pos);
            // Identity comparison makes the tapped template the only checked one; the adapter is
            // refreshed only when the selection actually changes.
            if (!selectTemplate.isChecked()){
                for (OptionTagResponseData.Template d : dataList){
                    if (d == selectTemplate){
                        selectTemplate.setChecked(true);
                    }else {
                        d.setChecked(false);
                    }
                }
                groupTagRecycleViewAdapter.setData(dataList);
            }
            String content = mEdit.getText().toString();
            // Untyped text, or text exactly equal to some template's content, is replaced without
            // asking. Any other text needs confirmation, and Cancel keeps it.
            if (!TextUtils.isEmpty(content) && checkHasBeenEdit(content)){
                new IosAlertDialog(this).builder()
                        .setTitle(getString(R.string.group_tip))
                        .setNegativeButton(getString(R.string.cancel), v -> {
                        })
                        .setPositiveButton(getString(R.string.ok), v -> {
                            String data = selectTemplate.getContent();
                            mEdit.setText(data);
                            // Moves the cursor to the end of the inserted template.
                            mEdit.setSelection(data.length());
                        })
                        .show();
            }else {
                String data = selectTemplate.getContent();
                mEdit.setText(data);
                mEdit.setSelection(data.length());
            }

        }
    }


    /**
     * Appends a newline after every option, so ["A","B"] becomes "A\nB\n" and an empty list
     * becomes "".
     */
    private String modelContent(List<String> array){
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < array.size(); i++) {
            stringBuffer.append(array.get(i) + "\n");
        }
        return stringBuffer.toString();
    }


    /**
     * Returns false only when the text matches a template's content exactly. With no templates
     * loaded it returns true, so any typed text triggers the confirmation.
     */
    private boolean checkHasBeenEdit(String content){
        if (dataList == null) return true;
        boolean isCan = true;
        for (OptionTagResponseData.Template tag : dataList){
            if (content.equals(tag.getContent())){
                isCan = false;
                break;
            }
        }
        return isCan;
    }
}
