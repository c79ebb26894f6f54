/*
 * Lets the user set up a project's ranking list: whether it is on, its sort rule, up to five
 * identity fields shown per entry, and how repeated answers are de-duplicated. onCreate reads the
 * project id and calls getBasic, which fires three requests whose answers fill the option lists.
 * onBasicLoaded counts those answers down and, once the duplicate-filter list exists,
 * initRankSetting matches the saved setting from the intent against the lists, wires row clicks
 * and draws the rows. Pickers and the field dialog change the current* fields and call
 * refreshState to redraw. The right title button runs postRankSetting, which serialises the
 * choices with Gson and, on success, hands back to the caller whether the list is on.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.base.WJToast;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.network.data.RankListBasicResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.RankInfoAdapter;
import com.minotor.wenjuanwrap.utils.ListUtil;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.widget.CommonPickerDialog;
import com.minotor.wenjuanwrap.widget.CustomSwitchView;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.minotor.wenjuanwrap.widget.UserCenterItem;
import com.minotor.wenjuanwrap.widget.UserCenterSwitchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so setupViews can register this activity on every row; onClick then
 * dispatches by view id.
 */
public class RankListSetActivity extends BaseActivity implements View.OnClickListener{

    private UserCenterSwitchItem mSwitch_item;
    private UserCenterItem mRule_item;
    private UserCenterItem mDuplicateRule_item;
    private UserCenterItem mRule_data;
    private UserCenterItem mDuplicateRuleData_item;
    /**
     * Project id from the "wj_data" extra; it is passed to all three basic requests and to the
     * save request.
     */
    private String pid;
    /**
     * Candidate identity fields from the getRankListV2 request. It stays null if that request
     * fails or returns no list. initRankSetting reads it to match saved fields, and the field
     * dialog lists it.
     */
    private List<RankListBasicResponseData.RankListDta> rank_data_list;
    /**
     * Candidates for the de-duplication condition. It is null until the duplicate_filter request
     * succeeds, and that is what lets onBasicLoaded hold back initRankSetting. Once set, it always
     * begins with the same-device entry.
     */
    private List<RankListBasicResponseData.RankListDta> duplicate_data_list;
    /**
     * Sort rules from getRankList. It is null if that request fails or returns none, and then the
     * sort row shows a no-options message instead of a picker.
     */
    private List<RankListBasicResponseData.SortInfo> sort_type_list;
    /**
     * Built locally in getBasic with the keys "no", "last" and "score". Index 0 ("no") is the
     * default when the saved rule matches none of them.
     */
    private List<RankListBasicResponseData.DuplicateTypeInfo> duplicate_type_list;
    /**
     * Chosen identity fields, in order. Order matters: postRankSetting writes entry 0 as
     * name_nickname, 1 as student_number, 2 as class_room, 3 as mobile_number and 4 as
     * party_number, and drops anything past index 4.
     */
    private List<RankListBasicResponseData.RankListDta> currentRankDataList = new ArrayList<>();
    private RankListBasicResponseData.SortInfo currentType;
    private RankListBasicResponseData.DuplicateTypeInfo currentDuplicateType;
    /**
     * Chosen de-duplication condition, saved only when the rule is "last" or "score". The
     * same-device choice carries no ids and is recognised by its title.
     */
    private RankListBasicResponseData.RankListDta currentDuplicateData;
    private LinearLayout content_linear;
    /**
     * Set by any switch toggle or any confirmed choice. When true, the back button asks for
     * confirmation before leaving.
     */
    private boolean isEdit = false;
    /**
     * Number of basic requests from getBasic that have not answered yet.
     */
    private int pendingBasic = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pid = getIntent().getStringExtra("wj_data");
        addContentLayout(R.layout.activity_test_rank_list_set);
        setWhiteTheme();
        showBackBtn(getString(R.string.cancel));
        showRightBtn(getString(R.string.finish));
        setTitle(getString(R.string.p_setting_rank_list_title));
        bindViews();
        // Nothing in this class reads a saved on/off state, so the switch always starts on when
        // the screen opens.
        mSwitch_item.getCheck_sw().setOpened(true);
        // Both directions mark the screen edited and show or hide the content rows. The current
        // choices are kept either way, so turning the switch off and on again restores them.
        mSwitch_item.getCheck_sw().setOnStateChangedListener(new CustomSwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(CustomSwitchView view) {
                view.toggleSwitch(true);
                isEdit = true;
                content_linear.setVisibility(View.VISIBLE);
            }

            @Override
            public void toggleToOff(CustomSwitchView view) {
                view.toggleSwitch(false);
                isEdit = true;
                content_linear.setVisibility(View.GONE);
            }
        });
        // Loading starts only after bindViews, because initRankSetting and refreshState use the
        // bound rows.
        getBasic(pid);
    }

    private void bindViews(){
        mSwitch_item = (UserCenterSwitchItem) findViewById(R.id.switch_item);
        content_linear = (LinearLayout) findViewById(R.id.content_linear);
        mRule_item = (UserCenterItem) findViewById(R.id.rule_item);
        mRule_data = (UserCenterItem) findViewById(R.id.rule_data);
        mDuplicateRule_item = (UserCenterItem) findViewById(R.id.duplicate_rule_item);
        mDuplicateRuleData_item = (UserCenterItem) findViewById(R.id.duplicate_data_item);
    }

    /**
     * Row clicks are only wired here, and this is called from initRankSetting. Until the
     * basic requests have answered, tapping a row does nothing.
     */
    private void setupViews(){
        mSwitch_item.setOnClickListener(this);
        mRule_item.setOnClickListener(this);
        mRule_data.setOnClickListener(this);
        mDuplicateRule_item.setOnClickListener(this);
        mDuplicateRuleData_item.setOnClickListener(this);
    }

    private void refreshState(){
        // Joins the selected titles with spaces, then drops the trailing space. For example,
        // titles "Name" and "Class" build "Name Class " and are shown as "Name Class".
        if(currentRankDataList.size() > 0){
            StringBuilder rankRule = new StringBuilder();
            for(RankListBasicResponseData.RankListDta data: currentRankDataList){
                rankRule.append(data.getTitle() + " ");
            }
            rankRule.deleteCharAt(rankRule.length()-1);
            mRule_data.setDesc(rankRule.toString());
        }else {
            mRule_data.setDesc(getString(R.string.not_set));
        }


        if(currentType == null)
            mRule_item.setDesc(getString(R.string.not_set));
        else
            mRule_item.setDesc(currentType.getTitle());

        // Every refreshState call comes after initRankSetting has given currentDuplicateType a
        // default, so this not-set branch only acts as a guard.
        if(currentDuplicateType == null)
            mDuplicateRule_item.setDesc(getString(R.string.not_set));
        else {

            // The condition row is shown only for "last" and "score". For "no" it is hidden, and
            // any earlier currentDuplicateData stays in memory but is not saved, because
            // postRankSetting skips it for "no".
            if (currentDuplicateType.getType_key().equals("last") || currentDuplicateType.getType_key().equals("score")) {
                mDuplicateRuleData_item.setVisibility(View.VISIBLE);
                if (currentDuplicateData == null)
                    mDuplicateRuleData_item.setDesc(getString(R.string.not_set));
                else
                    mDuplicateRuleData_item.setDesc(currentDuplicateData.getTitle());
            }else {
                mDuplicateRuleData_item.setVisibility(View.GONE);
            }
            mDuplicateRule_item.setDesc(currentDuplicateType.getTitle());
        }
    }

    /**
     * Fires three independent requests. initRankSetting runs once all three have answered and
     * the duplicate_filter response has succeeded.
     */
    private void getBasic(String id){
        // The indicator is hidden by the V2 success path or by any error path.
        showProgress();
        // The three rule types are built here rather than fetched; their titles are what the rule
        // picker shows.
        duplicate_type_list= new ArrayList<>();
        duplicate_type_list.add(new RankListBasicResponseData.DuplicateTypeInfo("no","多次作答记录不去重"));
        duplicate_type_list.add(new RankListBasicResponseData.DuplicateTypeInfo("last","多次作答保留最后一次记录"));
        duplicate_type_list.add(new RankListBasicResponseData.DuplicateTypeInfo("score","多次作答保留最高分记录"));
        Api.getRankList(id).execute(new Response<RankListBasicResponseData>(RankListBasicResponseData.class) {
            @Override
            public void onSucceed(RankListBasicResponseData data) {
              // If the response has no sort info, sort_type_list keeps its previous value, which
              // is null on first load.
              if(data.getData().getSort_info() != null)
                  sort_type_list = data.getData().getSort_info();
              onBasicLoaded();
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                hideProgress();
                onBasicLoaded();
            }
        });

        // Fills rank_data_list, the candidate identity fields; a missing list leaves it null.
        Api.getRankListV2(id).execute(new Response<RankListBasicResponseData>(RankListBasicResponseData.class) {
            @Override
            public void onSucceed(RankListBasicResponseData data) {
                hideProgress();
                if(data.getData().getQuestion_title_list() != null){
                    rank_data_list = data.getData().getQuestion_title_list();
                }
                onBasicLoaded();
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                hideProgress();
                onBasicLoaded();
            }
        });

        // Same endpoint as above with "duplicate_filter" as the second argument; its list becomes
        // the choices for the de-duplication condition.
        Api.getRankListV2(id,"duplicate_filter").execute(new Response<RankListBasicResponseData>(RankListBasicResponseData.class) {
            @Override
            public void onSucceed(RankListBasicResponseData data) {
                duplicate_data_list = data.getData().getQuestion_title_list();
                if(duplicate_data_list == null)
                    duplicate_data_list = new ArrayList<>();
                // same-device option, recognised later by its title
                RankListBasicResponseData.RankListDta dta = new RankListBasicResponseData.RankListDta();
                dta.setTitle("同一设备（根据缓存去重）");
                duplicate_data_list.add(0,dta);
                // initRankSetting reads rank_data_list and sort_type_list, which the other two
                // requests fill, so it runs once all three requests have answered.
                onBasicLoaded();
            }

            @Override
            public void onError(AppError error) {
                // On failure duplicate_data_list stays null, so the countdown reaches zero without
                // calling initRankSetting and the rows never get click listeners.
                super.onError(error);
                hideProgress();
                onBasicLoaded();
            }
        });
    }

    /**
     * Each request calls this once, on success or error, so the count goes 3, 2, 1, 0 whatever
     * order the answers come in. Only at 0, and only if the duplicate_filter call succeeded, does
     * initRankSetting run.
     */
    private void onBasicLoaded(){
        pendingBasic--;
        if(pendingBasic == 0 && duplicate_data_list != null)
            initRankSetting();
    }

    /**
     * Rebuilds the current selections from the saved setting in the "wj_data_sub" extra, then
     * picks defaults for whatever it lacks.
     */
    private void initRankSetting(){
        ProjectResponseData.Duplicate_Data duplicate_data = null;
        String rank_rule = null;
        String duplicate = null;
        // May be null when no setting was passed; every selection then falls back to its default
        // below.
        ProjectResponseData.Rank_list_setting mRank_list_setting = (ProjectResponseData.Rank_list_setting) getIntent().getSerializableExtra("wj_data_sub");
        if(mRank_list_setting != null) {
            if (mRank_list_setting.getRank_list_info() != null) {
                if (mRank_list_setting.getRank_list_info().getName_nickname() != null) {
                    // Each of the five saved slots is matched against the candidates by both
                    // question_id and option_id, and a slot with no match adds nothing. The slot
                    // order here is the same index order that postRankSetting writes, so saving
                    // and reloading keeps the fields in the same order.
                    for (RankListBasicResponseData.RankListDta data : rank_data_list) {
                        if (data.getQuestion_id().equals(mRank_list_setting.getRank_list_info().getName_nickname().getQuestion_id()) &&
                                data.getOption_id().equals(mRank_list_setting.getRank_list_info().getName_nickname().getOption_id())
                        ) {
                            currentRankDataList.add(data);
                        }
                    }
                }
                if (mRank_list_setting.getRank_list_info().getStudent_number() != null) {
                    for (RankListBasicResponseData.RankListDta data : rank_data_list) {
                        if (data.getQuestion_id().equals(mRank_list_setting.getRank_list_info().getStudent_number().getQuestion_id()) &&
                                data.getOption_id().equals(mRank_list_setting.getRank_list_info().getStudent_number().getOption_id())
                        ) {
                            currentRankDataList.add(data);
                        }
                    }
                }
                if (mRank_list_setting.getRank_list_info().getClass_room() != null) {
                    for (RankListBasicResponseData.RankListDta data : rank_data_list) {
                        if (data.getQuestion_id().equals(mRank_list_setting.getRank_list_info().getClass_room().getQuestion_id()) &&
                                data.getOption_id().equals(mRank_list_setting.getRank_list_info().getClass_room().getOption_id())
                        ) {
                            currentRankDataList.add(data);
                        }
                    }
                }

                if (mRank_list_setting.getRank_list_info().getMobile_number() != null) {
                    for (RankListBasicResponseData.RankListDta data : rank_data_list) {
                        if (data.getQuestion_id().equals(mRank_list_setting.getRank_list_info().getMobile_number().getQuestion_id()) &&
                                data.getOption_id().equals(mRank_list_setting.getRank_list_info().getMobile_number().getOption_id())
                        ) {
                            currentRankDataList.add(data);
                        }
                    }
                }
                if (mRank_list_setting.getRank_list_info().getParty_number() != null) {
                    for (RankListBasicResponseData.RankListDta data : rank_data_list) {
                        if (data.getQuestion_id().equals(mRank_list_setting.getRank_list_info().getParty_number().getQuestion_id()) &&
                                data.getOption_id().equals(mRank_list_setting.getRank_list_info().getParty_number().getOption_id())
                        ) {
                            currentRankDataList.add(data);
                        }
                    }
                }

                // These three are read only when rank_list_info is present. Otherwise the rule,
                // duplicate rule and condition stay null and the defaults below apply.
                rank_rule  = mRank_list_setting.getRank_rule();
                duplicate = mRank_list_setting.getRm_duplicate_rule();
                duplicate_data = mRank_list_setting.getRm_duplicate_data();
            }
        }

        if(duplicate_data != null ){
            // A saved unique_key of "browser_id" stands for the same-device condition. It is
            // rebuilt as an entry with the same title that postRankSetting checks for.
            if(duplicate_data.getUnique_key() != null && duplicate_data.getUnique_key().equals("browser_id")){
                RankListBasicResponseData.RankListDta data = new RankListBasicResponseData.RankListDta();
                data.setTitle("同一设备（根据缓存去重）");
                currentDuplicateData = data;
            }else {
                // There is no break, so if several candidates share the ids, the last one wins. If
                // none matches, currentDuplicateData stays null.
                for (RankListBasicResponseData.RankListDta data : duplicate_data_list) {
                    if (duplicate_data.getQuestion_id() != null && duplicate_data.getQuestion_id().equals(data.getQuestion_id()) &&
                            duplicate_data.getOption_id() != null && duplicate_data.getOption_id().equals(data.getOption_id())
                    ) {
                        currentDuplicateData = data;
                    }
                }
            }
        }

        // When duplicate is null, equals returns false for every type, so the loop finds nothing
        // and the default below is used.
        for(RankListBasicResponseData.DuplicateTypeInfo type : duplicate_type_list){
            if(type.getType_key().equals(duplicate)){
                currentDuplicateType = type;
                break;
            }
        }

        // Falls back to index 0, the "no" rule, so currentDuplicateType is non-null from here on.
        if(currentDuplicateType == null){
            currentDuplicateType = duplicate_type_list.get(0);
        }

        if(sort_type_list != null){
            for(RankListBasicResponseData.SortInfo type : sort_type_list){
                if(type.getType_key().equals(rank_rule)){
                    currentType = type;
                    break;
                }
            }
        }
        // With no match the first sort rule is used. With a null or empty list, currentType stays
        // null and the sort row shows not set.
        if(currentType == null){
            if(sort_type_list != null && sort_type_list.size() > 0){
                currentType = sort_type_list.get(0);
            }
        }



        // Listeners are attached only now, after every list the click handlers read has either
        // been set or found missing.
        setupViews();
        refreshState();
    }

    /**
     * Opens a bottom sheet with the full display width and 70% of the display height; on a
     * 1080×1920 display that is 1080×1344.
     */
    private void showRankInfoDialog(){
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_rank_info, null);
        final Dialog mDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        mDialog.setContentView(inflate, new ViewGroup.LayoutParams(display.getWidth(),(int) (display.getHeight() * 0.7f)));
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        inflate.findViewById(R.id.cancel_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RankInfoAdapter rankInfoAdapter = new RankInfoAdapter();
        recyclerView.setAdapter(rankInfoAdapter);
        // The adapter gets every candidate and the current choices; the activity's state does not
        // change until confirm is tapped.
        rankInfoAdapter.setData(rank_data_list,currentRankDataList);
        inflate.findViewById(R.id.confirm_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEdit = true;
                // Replaces the list with the adapter's selection, and that list's order then
                // decides which slot each field is saved in.
                currentRankDataList = rankInfoAdapter.getSelectedQuestions();
                refreshState();
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    /**
     * Builds the save request from the current state. With the switch off, only "off" and a null
     * setting are sent.
     */
    private void postRankSetting(){
        String open;
        if(mSwitch_item.getCheck_sw().isOpened())
            open = "on";
        else
            open = "off";
        String setting = null;
        if(mSwitch_item.getCheck_sw().isOpened()) {
            ProjectResponseData.Rank_list_setting mRank_list_setting = new ProjectResponseData.Rank_list_setting();
            ProjectResponseData.Rank_list_info rank_list_info = new ProjectResponseData.Rank_list_info();

            // Entries map by position to the five named slots, and only their ids are copied, not
            // their titles. For example, two entries fill name_nickname and student_number, and
            // entries past index 4 are dropped.
            for(int i = 0 ; i < currentRankDataList.size();i++){
                RankListBasicResponseData.RankListDta data = new RankListBasicResponseData.RankListDta();
                data.setOption_id(currentRankDataList.get(i).getOption_id());
                data.setQuestion_id(currentRankDataList.get(i).getQuestion_id());
                if(i == 0){
                    rank_list_info.setName_nickname(data);
                }
                if(i == 1){
                    rank_list_info.setStudent_number(data);
                }
                if(i == 2){
                    rank_list_info.setClass_room(data);
                }
                if(i == 3){
                    rank_list_info.setMobile_number(data);
                }
                if(i == 4){
                    rank_list_info.setParty_number(data);
                }

            }
            mRank_list_setting.setRank_list_info(rank_list_info);
            // currentType is null only when there are no sort rules; rank_rule is then left unset.
            if(currentType != null)
            mRank_list_setting.setRank_rule(currentType.getType_key());
            if(currentDuplicateType != null){
                // Stops the save with a toast, and sends no request, when "last" or "score" is
                // chosen without a condition.
                if(currentDuplicateData == null && !currentDuplicateType.getType_key().equals("no")){
                    new WJToast(this).show("请选择去重条件",true);
                    return;
                }
                mRank_list_setting.setRm_duplicate_rule(currentDuplicateType.getType_key());
                if(currentDuplicateData != null && !currentDuplicateType.getType_key().equals("no")){
                    ProjectResponseData.Duplicate_Data dup = new ProjectResponseData.Duplicate_Data();
                    // The same-device entry has no ids, so it is recognised by its title and saved
                    // as unique_key "browser_id", the value initRankSetting looks for on reload.
                    if(currentDuplicateData.getTitle().equals("同一设备（根据缓存去重）")){
                        dup.setUnique_key("browser_id");
                    }else {
                        dup.setQuestion_id(currentDuplicateData.getQuestion_id());
                        dup.setOption_id(currentDuplicateData.getOption_id());
                    }
                    mRank_list_setting.setRm_duplicate_data(dup);
                }
            }
            setting = new Gson().toJson(mRank_list_setting);
        }
        // Logs the JSON that will be sent; it is null when the switch is off.
        LogUtil.i("save",setting);
        show(getString(R.string.saving), false);


        Api.postRankListSetting(pid,open,setting).execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                hideProgress();
                show(getString(R.string.save_success), true);

                // Sets the result and finishes one second after the success message is shown.
                // RESULT_OK comes with a boolean "wj_data" extra that is true when the list was
                // turned on.
                mSwitch_item.postDelayed(() -> {
                    Intent data1 = new Intent();
                    if("on".equals(open))
                        data1.putExtra("wj_data",true);
                    else
                        data1.putExtra("wj_data",false);
                    setResult(RESULT_OK,data1);
                    finish();
                },1000);
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                // On error the screen stays open with its choices intact, so saving can be tried
                // again.
                hideProgress();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rule_item:
                // With no sort rules, the picker is not opened and a no-options message is shown
                // instead.
                if(sort_type_list != null && sort_type_list.size() > 0){
                    CommonPickerDialog<RankListBasicResponseData.SortInfo> rankDialog = new CommonPickerDialog(this).builder();
                    rankDialog.initWheel(sort_type_list);
                    // Preselects the wheel at the position of the current rule.
                    rankDialog.setCurrent(ListUtil.getPosition(sort_type_list,currentType));
                    rankDialog.setOnSelectListener((CommonPickerDialog.onSelectListener<RankListBasicResponseData.SortInfo>) selectedOption -> {
                        isEdit = true;
                        currentType = selectedOption;
                        refreshState();
                    });
                    rankDialog.show();
                }else {
                    show(getString(R.string.p_setting_rank_list_option_null),true);
                }
                break;
            case R.id.rule_data:
                if(rank_data_list != null && rank_data_list.size() > 0){
                    showRankInfoDialog();
                }else {
                    show(getString(R.string.p_setting_rank_list_option_null),true);
                }
                break;

            case R.id.duplicate_rule_item:
                // duplicate_type_list holds three entries once getBasic has run, and getBasic runs
                // before any listener is attached, so this branch always opens the picker.
                if(duplicate_type_list != null && duplicate_type_list.size() > 0){
                        CommonPickerDialog<RankListBasicResponseData.DuplicateTypeInfo> rankDialog = new CommonPickerDialog(this).builder();
                        rankDialog.initWheel(duplicate_type_list);
                        rankDialog.setCurrent(ListUtil.getPosition(duplicate_type_list,currentDuplicateType));
                        rankDialog.setOnSelectListener((CommonPickerDialog.onSelectListener<RankListBasicResponseData.DuplicateTypeInfo>) selectedOption -> {
                            isEdit = true;
                            currentDuplicateType = selectedOption;
                            refreshState();
                        });
                        rankDialog.show();
                }else {
                    show(getString(R.string.p_setting_rank_list_option_null),true);
                }
                break;
            case R.id.duplicate_data_item:
                // No empty check here: setupViews runs only after duplicate_data_list is set, and
                // that list always holds at least the same-device entry.
                CommonPickerDialog<RankListBasicResponseData.RankListDta> rankDialog_ = new CommonPickerDialog(this).builder();
                rankDialog_.initWheel(duplicate_data_list);
                rankDialog_.setCurrent(ListUtil.getPosition(duplicate_data_list,currentDuplicateData));
                // Picking here leaves the rule unchanged; refreshState shows the new title under
                // the condition row.
                rankDialog_.setOnSelectListener((CommonPickerDialog.onSelectListener<RankListBasicResponseData.RankListDta>) selectedOption -> {
                    isEdit = true;
                    currentDuplicateData = selectedOption;
                    refreshState();
                });
                rankDialog_.show();
                break;
        }
    }

    @Override
    protected void onTitleBarLeftBtnClick(View v) {
        // Only edits set isEdit, so leaving without changes finishes at once. Confirming in the
        // dialog finishes without setting a result, and the empty negative handler leaves the
        // screen open.
        if (isEdit) {
            IosAlertDialog iosAlertDialog = new IosAlertDialog(RankListSetActivity.this).builder().setTitle(getResources().getString(R.string.password_cancel));
            iosAlertDialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            iosAlertDialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            iosAlertDialog.show();
        } else {
            finish();
        }
    }

    @Override
    protected void onTitleBarRightBtnClick(View v) {
        // There is no isEdit check here, so tapping finish on an unchanged screen still posts its
        // current state.
        postRankSetting();
    }
}
