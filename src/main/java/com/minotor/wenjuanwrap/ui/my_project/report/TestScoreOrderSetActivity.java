/*
 * Lets the user choose a name question, an ID question and a sort type for a projection's score
 * ranking, then saves them. Loading is chained: getBasic builds the two picker lists and the sort
 * types, then calls getRankSetting, which matches the saved setting against those lists. Only then
 * are click listeners attached and the row texts refreshed. Each picker writes its choice into a
 * current* field and calls refreshState. Save sends those fields to the server, opens the ranking
 * list and closes this screen.
 */
package com.minotor.wenjuanwrap.ui.my_project.report;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ReportMessageEvent;
import com.minotor.wenjuanwrap.models.TestScoreOrderBean;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.AssessRankBasicResponseData;
import com.minotor.wenjuanwrap.network.data.AssessRankResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.ListUtil;
import com.minotor.wenjuanwrap.widget.CommonPickerDialog;
import com.minotor.wenjuanwrap.widget.UserCenterItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Also listens for its own clicks, so onClick is the single handler for all three picker rows and
 * the save text.
 */
public class TestScoreOrderSetActivity extends BaseActivity implements View.OnClickListener {

    private UserCenterItem mName_item;
    private UserCenterItem mId_item;
    private UserCenterItem mOrder_item;
    private TextView save_txt;

    /**
     * The chosen entries. Each stays null until getRankSetting finds a match or the user picks
     * one, and refreshState and save both treat null as "not set".
     */
    private TestScoreOrderBean currentName;
    private TestScoreOrderBean currentId;
    private AssessRankBasicResponseData.SortType currentType;

    //保存提供的选项 并且用于刷新状态
    private List<TestScoreOrderBean> name_info_list;
    /**
     * Built by getBasic, so they stay null until it succeeds. Index 0 of the name and ID lists is
     * always the placeholder entry.
     */
    private List<TestScoreOrderBean> id_info_list;
    private List<AssessRankBasicResponseData.SortType> sort_type_list;

    private String pid;//投放id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The projection id is kept in a field because both the initial load and the save use it.
        pid = getIntent().getStringExtra("projectionId");
        addContentLayout(R.layout.activity_test_score_order_set);
        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.test_score_order_order_set_title));
        bindViews();

        // Listeners are not attached here; setupViews runs only after both requests succeed with
        // data, so the rows do nothing while loading.
        getBasic(pid);
    }

    private void bindViews() {
        mName_item = (UserCenterItem) findViewById(R.id.name_item);
        mId_item = (UserCenterItem) findViewById(R.id.id_item);
        mOrder_item = (UserCenterItem) findViewById(R.id.order_item);

        save_txt = (TextView) findViewById(R.id.save_txt);
    }

    private void setupViews() {
        mName_item.setOnClickListener(this);
        mId_item.setOnClickListener(this);
        mOrder_item.setOnClickListener(this);
        save_txt.setOnClickListener(this);
    }

    /**
     * Shows not_set for a name or ID whose qid is empty, not just for null. So picking the 请选择
     * placeholder, whose qid is "", reads the same as having no selection.
     */
    private void refreshState() {
        if (currentName == null || TextUtils.isEmpty(currentName.getQid()))
            mName_item.setDesc(getString(R.string.not_set));
        else
            mName_item.setDesc(CommonUtils.delHTMLTagKeepImg(currentName.getTitle(), getString(R.string.pic_placeholder)));

        if (currentId == null || TextUtils.isEmpty(currentId.getQid()))
            mId_item.setDesc(getString(R.string.not_set));
        else
            mId_item.setDesc(CommonUtils.delHTMLTagKeepImg(currentId.getTitle(), getString(R.string.pic_placeholder)));

        if (currentType == null)
            mOrder_item.setDesc(getString(R.string.not_set));
        else
            mOrder_item.setDesc(currentType.getText());
    }

    /**
     * Progress stays visible on success because getRankSetting, started at the end, is the call
     * that hides it. Only errors hide it here.
     */
    private void getBasic(String pid) {
        showProgress();
        Api.getAssessRankBasic(pid).execute(new Response<AssessRankBasicResponseData>(AssessRankBasicResponseData.class) {
            @Override
            public void onSucceed(AssessRankBasicResponseData message) {
                // Entries start with a placeholder whose qid and oid are empty strings. Both
                // getRankSetting's matching and onClick's size checks depend on it sitting at
                // index 0.
                name_info_list = new ArrayList<>();

                //默认请选择
                TestScoreOrderBean tmpItem = new TestScoreOrderBean();
                tmpItem.setTitle("请选择");
                tmpItem.setOid("");
                tmpItem.setQid("");
                name_info_list.add(tmpItem);

                //进行选项初始化
                for (AssessRankResponseData.Name_question question : message.getData().getName_info_list()) {
                    List<AssessRankResponseData.AssessOptionList> options = question.getOption_list();
                    if (options == null || options.size() <= 0) {
                        TestScoreOrderBean info = new TestScoreOrderBean();
                        info.setQid(question.getQid());
                        info.setTitle(question.getTitle());
                        name_info_list.add(info);
                    } else {
                        for (AssessRankResponseData.AssessOptionList option : options) {
                            TestScoreOrderBean info = new TestScoreOrderBean();
                            info.setQid(question.getQid());
                            info.setOid(option.getOid());
                            info.setTitle(question.getTitle() + "-" + option.getTitle());
                            name_info_list.add(info);
                        }
                    }
                }

                //默认请选择
                id_info_list = new ArrayList<>();
                TestScoreOrderBean tmpItem1 = new TestScoreOrderBean();
                tmpItem1.setTitle("请选择");
                tmpItem1.setOid("");
                tmpItem1.setQid("");
                id_info_list.add(tmpItem1);

                for (AssessRankResponseData.Id_question question : message.getData().getId_info_list()) {
                    List<AssessRankResponseData.AssessOptionList> options = question.getOption_list();
                    if (options == null || options.size() <= 0) {
                        TestScoreOrderBean info = new TestScoreOrderBean();
                        info.setQid(question.getQid());
                        info.setTitle(question.getTitle());
                        id_info_list.add(info);
                    } else {
                        for (AssessRankResponseData.AssessOptionList option : options) {
                            TestScoreOrderBean info = new TestScoreOrderBean();
                            info.setQid(question.getQid());
                            info.setOid(option.getOid());
                            info.setTitle(question.getTitle() + "-" + option.getTitle());
                            id_info_list.add(info);
                        }
                    }
                }

                // Sort types are used as returned, with no placeholder added, so the order picker
                // only needs one item.
                sort_type_list = message.getData().getSort_type_list();

                // Called only after all lists exist, since getRankSetting iterates over them.
                getRankSetting(pid);
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                hideProgress();
            }
        });
    }

    private void getRankSetting(String projectionId) {
        Api.getAssessRank(projectionId).execute(new Response<AssessRankResponseData>(AssessRankResponseData.class) {
            @Override
            public void onSucceed(AssessRankResponseData message) {
                hideProgress();
                AssessRankResponseData.Data data = message.getData();

                if (data != null) {
                    // A saved pair matches an entry when the qids are equal and either both oids
                    // are empty or the oids are equal. For example, saved qid "" with an empty oid
                    // matches the placeholder, which refreshState then shows as not set. If
                    // nothing matches, the current field stays null.
                    String name_qid = data.getName_qid();
                    String name_oid = data.getName_oid();

                    String id_qid = data.getId_qid();
                    String id_oid = data.getId_oid();

                    for (TestScoreOrderBean info : name_info_list) {
                        if (name_qid != null && name_qid.equals(info.getQid())) {
                            if (TextUtils.isEmpty(name_oid) && TextUtils.isEmpty(info.getOid())) {
                                currentName = info;
                                break;
                            } else if (name_oid != null && name_oid.equals(info.getOid())) {
                                currentName = info;
                                break;
                            }
                        }
                    }

                    for (TestScoreOrderBean info : id_info_list) {
                        if (id_qid != null && id_qid.equals(info.getQid())) {
                            if (TextUtils.isEmpty(id_oid) && TextUtils.isEmpty(info.getOid())) {
                                currentId = info;
                                break;
                            } else if (id_oid != null && id_oid.equals(info.getOid())) {
                                currentId = info;
                                break;
                            }
                        }
                    }

                    // The saved sort type is matched by comparing getType with ==. If none
                    // matches, currentType stays null and shows as not set.
                    for (AssessRankBasicResponseData.SortType type : sort_type_list) {
                        if (type.getType() == data.getSort_type()) {
                            currentType = type;
                            break;
                        }
                    }

                    // Both steps sit inside the null check, so a response without data leaves the
                    // screen without listeners or row texts.
                    setupViews();
                    refreshState();
                }
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                hideProgress();
            }
        });
    }

    /**
     * Null ids are sent as empty strings. On success, the ranking list for the same projection
     * opens, a REFRESH_RANK event is posted on EventBus for other listeners, and this screen
     * finishes.
     */
    private void postRankSetting(String project_id, String nameQid, String nameOid, String idQid, String idOid, int sortType) {
        show(getString(R.string.saving), false);
        Api.postAssessRank(
                project_id,
                nameQid == null ? "" : nameQid,
                nameOid == null ? "" : nameOid,
                idQid == null ? "" : idQid,
                idOid == null ? "" : idOid,
                sortType
        ).execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData message) {
                hideProgress();
                Intent intent = new Intent(TestScoreOrderSetActivity.this, TestScoreOrderListActivity.class);
                intent.putExtra("projectionId", project_id);
                startActivity(intent);
                EventBus.getDefault().post(new ReportMessageEvent(ReportMessageEvent.Operation.REFRESH_RANK));
                finish();
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                hideProgress();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.name_item:
                // The threshold is greater than 1, not greater than 0, because index 0 is the
                // placeholder. A list holding only that entry counts as having no options.
                if (name_info_list != null && name_info_list.size() > 1) {
                    CommonPickerDialog dialog = new CommonPickerDialog<TestScoreOrderBean>(this).builder();
                    dialog.initWheel(name_info_list);
                    // The wheel opens on the current selection's position in the list.
                    dialog.setCurrent(ListUtil.getPosition(name_info_list, currentName));
                    dialog.setOnSelectListener((CommonPickerDialog.onSelectListener<TestScoreOrderBean>) selected -> {
                        currentName = selected;
                        refreshState();
                    });
                    dialog.show();
                } else {
                    show(getString(R.string.test_score_option_null), true); //无选项
                }
                break;
            case R.id.id_item:
                if (id_info_list != null && id_info_list.size() > 1) {
                    CommonPickerDialog dialog = new CommonPickerDialog<TestScoreOrderBean>(this).builder();
                    dialog.initWheel(id_info_list);
                    dialog.setCurrent(ListUtil.getPosition(id_info_list, currentId));
                    dialog.setOnSelectListener((CommonPickerDialog.onSelectListener<TestScoreOrderBean>) selected -> {
                        currentId = selected;
                        refreshState();
                    });
                    dialog.show();
                } else {
                    show(getString(R.string.test_score_option_null), true); //无选项
                }
                break;
            case R.id.order_item:
                // No placeholder exists in the sort list, so one entry is enough to open the
                // picker.
                if (sort_type_list != null && sort_type_list.size() > 0) {
                    CommonPickerDialog dialog = new CommonPickerDialog<AssessRankBasicResponseData.SortType>(this).builder();
                    dialog.initWheel(sort_type_list);
                    dialog.setCurrent(ListUtil.getPosition(sort_type_list, currentType));
                    dialog.setOnSelectListener((CommonPickerDialog.onSelectListener<AssessRankBasicResponseData.SortType>) selected -> {
                        currentType = selected;
                        refreshState();
                    });
                    dialog.show();
                } else {
                    show(getString(R.string.test_score_option_null), true); //无选项
                }
                break;
            case R.id.save_txt:
                // Sends whatever is currently selected. A missing name or ID goes as null (empty
                // after postRankSetting), and a missing sort type goes as 0.
                postRankSetting(
                        pid,
                        currentName == null ? null : currentName.getQid(),
                        currentName == null ? null : currentName.getOid(),
                        currentId == null ? null : currentId.getQid(),
                        currentId == null ? null : currentId.getOid(),
                        currentType == null ? 0 : currentType.getType()
                );
                break;
            default:
                break;
        }
    }

}
