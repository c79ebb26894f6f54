/*
 * Screen for creating or editing a project's test query setting, where one server-loaded record is
 * edited in place and then saved. onCreate picks the mode from the "wj_data" extra and loads
 * either the project's setting defaults or an existing query's detail; the success callback stores
 * the record in testQueryBean and calls initDataView to fill the form. From then on every picker,
 * text watcher and returned sub-screen result writes straight into that shared bean. Saving
 * validates the visible fields, sends the bean to the create or edit endpoint, posts a REFRESH
 * event on the default EventBus and closes the screen.
 */
package com.minotor.wenjuanwrap.ui.my_project.report;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.TestQueryMessageEvent;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.network.data.TestQueryDetailData;
import com.minotor.wenjuanwrap.ui.project_edit.score_set.ContentSetActivity;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.DateUtil;
import com.minotor.wenjuanwrap.utils.InputUtil;
import com.minotor.wenjuanwrap.utils.ListUtil;
import com.minotor.wenjuanwrap.widget.CommonPickerDialog;
import com.minotor.wenjuanwrap.widget.DatePickerDialog;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.minotor.wenjuanwrap.widget.UserCenterItem;
import com.minotor.wenjuanwrap.widget.wheelview.showInWheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * testQueryBean is assigned only in a network success callback, so the click handlers and text
 * watchers here rely on the load having finished before the user can act on the form.
 */
public class TestQuerySetActivity extends BaseActivity implements View.OnClickListener {
    private UserCenterItem mTitle_item;
    private UserCenterItem mIntroduce_item;
    private LinearLayout mAdd_condition_layout;
    private LinearLayout privacy_linear;

    private UserCenterItem mPrivate_item;
    private UserCenterItem mPermission_item;
    private UserCenterItem mPassword_set_item;
    private UserCenterItem mValid_period_set_item;
    private UserCenterItem mStart_time_set_item;
    private UserCenterItem mEnd_time_set_item;

    private LinearLayout conditionLinear;

    /**
     * Project id from the "projectionId" extra; it is sent with the settings load, create and edit
     * requests.
     */
    private String pid;
    /**
     * Null means create mode; otherwise it is the id of the query whose detail is loaded and later
     * passed to the edit request.
     */
    private String conditionId;

    /**
     * The single editable record; the save button sends this object as it stands, so every UI
     * change must be written into it.
     */
    private TestQueryDetailData.TestQueryDetailBean testQueryBean;
    /**
     * Every condition the server offers (its query_condition list); the add-condition picker draws
     * from this.
     */
    private List<TestQueryDetailData.QueryCondition> canPickQuestions;
    /**
     * Conditions chosen so far; after loading it holds the list returned by the bean's
     * getQuery_options, and rows are drawn from it in order.
     */
    private List<TestQueryDetailData.QueryCondition> queryQuestions = new ArrayList<>();
    /**
     * Set only when no condition id was passed; decides between createQuery and editQuery on save.
     */
    private boolean isCreateNew;

    private PermissionType currentPermissionType;
    /**
     * Order matters: initDataView and the picker address entries by index, 0 for Open and 1 for
     * Protected.
     */
    private List<PermissionType> permissionTypes = new ArrayList<>(Arrays.asList(PermissionType.Open, PermissionType.Protected));

    /**
     * state is the value written to the bean's access_type; nameCn is the label the wheel shows
     * through getContent, resolved from application resources when the enum is first used.
     */
    enum PermissionType implements showInWheelAdapter{
        Open(0, MyApplication.getInstance().getString(R.string.report_share_open)),
        Protected(1, MyApplication.getInstance().getString(R.string.report_share_not_open));

        public int state;
        public String nameCn;

        PermissionType(int state, String nameCn) {
            this.state = state;
            this.nameCn = nameCn;
        }

        @Override
        public String getContent() {
            return nameCn;
        }
    }

    /**
     * state is the value written to the bean's valid_duration, 0 for a link with no end and 1 for
     * a time window.
     */
    enum LinkValidType implements showInWheelAdapter{
        Forever(0, MyApplication.getInstance().getString(R.string.query_set_link_valid_period_forever)),
        Temp(1, MyApplication.getInstance().getString(R.string.query_set_link_valid_period_temp));

        public int state;
        public String nameCn;

        LinkValidType(int state, String nameCn) {
            this.state = state;
            this.nameCn = nameCn;
        }

        @Override
        public String getContent() {
            return nameCn;
        }
    }

    private LinkValidType currentLinkValidType;
    /**
     * Index 0 is Forever and index 1 is Temp, matching the lookups in initDataView.
     */
    private List<LinkValidType> linkValidTypes = new ArrayList<>(Arrays.asList(LinkValidType.Forever, LinkValidType.Temp));

    /**
     * Request codes tell apart the two sub-screens whose results come back through
     * onActivityResult.
     */
    private static final int REQUEST_CODE_INTRODUCTION = 1;
    private static final int REQUEST_CODE_PRIVACY = 2;

    private ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pid = getIntent().getStringExtra("projectionId");
        conditionId = getIntent().getStringExtra("wj_data");
        // The layout must be attached before bindViews, or the findViewById calls there would find
        // nothing.
        addContentLayout(R.layout.activity_test_query_set);

        setWhiteTheme();
        showBackBtn();
        showRightBtn(getString(R.string.save));
        setTitle(getString(R.string.query_set_h1));
        bindViews();

        // With no condition id a new query is built from the project's setting defaults; otherwise
        // the stored query is fetched by id.
        if (conditionId == null){//新建
            isCreateNew = true;
            getQuerySettingInfo(pid);
        } else {//编辑
            getQueryDetail(conditionId);
        }
    }

    /**
     * Wires the row views; the title and password rows get no click listener because they are
     * edited inline, and their text watchers copy each change into the bean.
     */
    private void bindViews() {
        mTitle_item = (UserCenterItem)findViewById(R.id.title_item);
        mIntroduce_item = (UserCenterItem)findViewById(R.id.introduce_item);
        mAdd_condition_layout = (LinearLayout) findViewById(R.id.add_condition_layout);

        mPrivate_item = (UserCenterItem)findViewById(R.id.private_item);
        mPermission_item = (UserCenterItem) findViewById(R.id.permission_item);
        mPassword_set_item = (UserCenterItem)findViewById(R.id.password_set_item);
        mValid_period_set_item = (UserCenterItem)findViewById(R.id.valid_period_set_item);
        mStart_time_set_item = (UserCenterItem)findViewById(R.id.start_time_set_item);
        mEnd_time_set_item = (UserCenterItem)findViewById(R.id.end_time_set_item);

        conditionLinear = (LinearLayout) findViewById(R.id.conditionLinear);
        privacy_linear = (LinearLayout) findViewById(R.id.privacy_linear);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        mIntroduce_item.setOnClickListener(this);
        mAdd_condition_layout.setOnClickListener(this);
        mPrivate_item.setOnClickListener(this);
        mPermission_item.setOnClickListener(this);
        mValid_period_set_item.setOnClickListener(this);
        mStart_time_set_item.setOnClickListener(this);
        mEnd_time_set_item.setOnClickListener(this);
        // Summary rows show their current value in a muted colour, while the two time rows use the
        // primary colour.
        mIntroduce_item.getDescTextView().setTextColor(getResources().getColor(R.color.colorTextDark61));
        mPrivate_item.getDescTextView().setTextColor(getResources().getColor(R.color.colorTextDark61));
        mPermission_item.getDescTextView().setTextColor(getResources().getColor(R.color.colorTextDark61));
        mValid_period_set_item.getDescTextView().setTextColor(getResources().getColor(R.color.colorTextDark61));
        mStart_time_set_item.getDescTextView().setTextColor(getResources().getColor(R.color.colorPrimary));
        mEnd_time_set_item.getDescTextView().setTextColor(getResources().getColor(R.color.colorPrimary));

        // Input caps: 25 characters for the title and 32 for the access password.
        InputUtil.addLengthLimit(mTitle_item.getEditText(), 25);
        InputUtil.addLengthLimit(mPassword_set_item.getEditText(), 32);
        mTitle_item.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also runs when initDataView sets the loaded title, writing the same value back
                // into the bean.
                testQueryBean.setTitle(s.toString());
            }
        });
        mPassword_set_item.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also runs when refreshPermissionText refills the field from access_code, so the
                // bean keeps that value.
                testQueryBean.setAccess_code(s.toString());
            }
        });
    }

    /**
     * Makes the scroll view visible and pushes the loaded bean into every row. The bean's numeric
     * codes become enum choices here: access_type 0 becomes Open and any other value Protected;
     * valid_duration 0 becomes Forever and any other value Temp.
     */
    private void initDataView(TestQueryDetailData.TestQueryDetailBean bean){
        scrollView.setVisibility(View.VISIBLE);
        mTitle_item.getEditText().setText(bean.getTitle());
        refreshDescription(bean.getContent());
        refreshPrivacyProtect(bean.getPrivacy_protect());

        if (bean.getAccess_type() == PermissionType.Open.state){
            currentPermissionType = permissionTypes.get(0);
        } else {
            currentPermissionType = permissionTypes.get(1);
        }
        // The refresh calls also write the chosen state back into the bean, so an unknown code
        // such as 2 is stored as 1 from here on.
        refreshPermissionText();

        if (bean.getValid_duration() == LinkValidType.Forever.state){
            currentLinkValidType = linkValidTypes.get(0);
        } else {
            currentLinkValidType = linkValidTypes.get(1);
        }
        refreshLinkValidText();

        // Runs last, once queryQuestions has been set by the load callback.
        initConditionListView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add_condition_layout:
                // Candidates are the offered conditions whose id is not already chosen; an empty
                // result shows a message instead of an empty picker.
                List<TestQueryDetailData.QueryCondition> data = createWheelViewData(canPickQuestions, queryQuestions);
                if (data == null || data.size() == 0){
                    show(getString(R.string.query_can_pick_empty), true);
                } else {
                    CommonPickerDialog<TestQueryDetailData.QueryCondition> pickerDialog = new CommonPickerDialog<TestQueryDetailData.QueryCondition>(this).builder();
                    pickerDialog.initWheel(data);
                    pickerDialog.setOnSelectListener(condition -> {
                        queryQuestions.add(condition);
                        // The whole list is redrawn, not just one row appended, so the divider of
                        // the row that was last before is indented again.
                        initConditionListView();
                    });
                    pickerDialog.show();
                }
                break;
            case R.id.introduce_item:
                // Opens the shared text editor with the current introduction and a 1000-character
                // limit; the edited text comes back under the same "wj_data" key.
                Intent i = new Intent(this, ContentSetActivity.class);
                i.putExtra("title", getString(R.string.query_page_introduction));
                i.putExtra("hint", getString(R.string.query_page_introduction_hint));
                i.putExtra("length", 1000);
                i.putExtra("wj_data", testQueryBean.getContent());
                startActivityForResult(i, REQUEST_CODE_INTRODUCTION);
                break;
            case R.id.private_item:
                Intent intent = new Intent(this, PrivacyProtectActivity.class);
                // The cast to ArrayList needs the bean's list to be an ArrayList at run time, so
                // it can travel as a serializable extra.
                intent.putExtra("wj_data", (ArrayList) testQueryBean.getPrivacy_protect());
                startActivityForResult(intent, REQUEST_CODE_PRIVACY);
                break;
            case R.id.permission_item:
                CommonPickerDialog<PermissionType> typePickDialog = new CommonPickerDialog<PermissionType>(this).builder();
                typePickDialog.initWheel(this.permissionTypes);
                // Starts the wheel on the current choice; its position is looked up in the same
                // list the wheel shows.
                typePickDialog.setCurrent(ListUtil.getPosition(this.permissionTypes, currentPermissionType));
                typePickDialog.setOnSelectListener(type -> {
                    currentPermissionType = type;
                    refreshPermissionText();
                });
                typePickDialog.show();
                break;
            case R.id.valid_period_set_item:
                CommonPickerDialog<LinkValidType> linkValidTypePicker = new CommonPickerDialog<LinkValidType>(this).builder();
                linkValidTypePicker.initWheel(this.linkValidTypes);
                linkValidTypePicker.setCurrent(ListUtil.getPosition(linkValidTypes, currentLinkValidType));
                linkValidTypePicker.setOnSelectListener(validType -> {
                    currentLinkValidType = validType;
                    refreshLinkValidText();
                });
                linkValidTypePicker.show();
                break;
            case R.id.start_time_set_item:
                DatePickerDialog sDatePickerDialog = new DatePickerDialog(this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setTitle(getString(R.string.project_start_time));
                sDatePickerDialog.setOnDateSelectListener(new DatePickerDialog.onDateSelectListener() {
                    @Override
                    public void onDateSelect(int year, int month, int day, int hours, int minute) {
                        String dateStr = DateUtil.formatDate(year, month, day, hours, minute);
                        // A picked start is accepted only when DateUtil.isAfter reports the
                        // end-row text as after it; otherwise a message is shown and the dialog
                        // stays open for another pick.
                        if (DateUtil.isAfter(mEnd_time_set_item.getDescTextView().getText().toString(), dateStr)) {
                            sDatePickerDialog.dismiss();
                            mStart_time_set_item.getDescTextView().setText(dateStr);
                            // The bean takes the formatted text from the row, so the row and the
                            // bean always hold the same string.
                            testQueryBean.setStart_time(mStart_time_set_item.getDescTextView().getText().toString());
                        } else {
                            show("开始时间不得晚于结束时间", true);
                        }
                    }
                });
                String startTimeText = mStart_time_set_item.getDescTextView().getText().toString();
                // Pre-sets the dialog only when the row holds exactly 16 characters, read as
                // digits at [0,4) year, [5,7) month, [8,10) day, [11,13) hour and [14,16) minute,
                // skipping the single separator after each field. Non-digit text in those ranges
                // makes Integer.valueOf throw a NumberFormatException.
                if (!TextUtils.isEmpty(startTimeText) && startTimeText.length() == 16){
                    int year = Integer.valueOf(startTimeText.substring(0, 4));
                    int month = Integer.valueOf(startTimeText.substring(5, 7));
                    int date = Integer.valueOf(startTimeText.substring(8, 10));
                    int hour = Integer.valueOf(startTimeText.substring(11, 13));
                    int minute = Integer.valueOf(startTimeText.substring(14, 16));
                    sDatePickerDialog.setDate(year, month, date, hour, minute, false);
                }
                sDatePickerDialog.show();
                break;
            case R.id.end_time_set_item:
                DatePickerDialog datePickerDialog = new DatePickerDialog(this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setTitle(getString(R.string.project_end_time));
                datePickerDialog.setOnDateSelectListener(new DatePickerDialog.onDateSelectListener() {
                    @Override
                    public void onDateSelect(int year, int month, int day, int hours, int minute) {
                        String dateStr = DateUtil.formatDate(year, month, day, hours, minute);
                        // Mirror of the start check: the new end must be after the current
                        // start-row text before it is stored.
                        if (DateUtil.isAfter(dateStr, mStart_time_set_item.getDescTextView().getText().toString())){
                            datePickerDialog.dismiss();
                            mEnd_time_set_item.getDescTextView().setText(dateStr);
                            testQueryBean.setEnd_time(mEnd_time_set_item.getDescTextView().getText().toString());
                        } else {
                            show("开始时间不得晚于结束时间", true);
                        }
                    }
                });
                String endTimeText = mEnd_time_set_item.getDescTextView().getText().toString();
                // Same 16-character parse as the start row, so the dialog opens on the end time
                // already shown.
                if (!TextUtils.isEmpty(endTimeText) && endTimeText.length() == 16){
                    int year = Integer.valueOf(endTimeText.substring(0, 4));
                    int month = Integer.valueOf(endTimeText.substring(5, 7));
                    int date = Integer.valueOf(endTimeText.substring(8, 10));
                    int hour = Integer.valueOf(endTimeText.substring(11, 13));
                    int minute = Integer.valueOf(endTimeText.substring(14, 16));
                    datePickerDialog.setDate(year, month, date, hour, minute, false);
                }
                datePickerDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Clears and rebuilds every row so each one's isLast flag matches its current position.
     */
    private void initConditionListView() {
        conditionLinear.removeAllViews();
        for (int i = 0; i < queryQuestions.size(); i++) {
            TestQueryDetailData.QueryCondition queryQuestion = queryQuestions.get(i);
            addConditionView(queryQuestion, i == queryQuestions.size() - 1);
        }
    }

    /**
     * Inflates one row for a chosen condition and shows its title with HTML tags removed. The
     * divider runs full width under the last row and is indented by 18dp under the others.
     */
    private void addConditionView(final TestQueryDetailData.QueryCondition o, boolean isLast) {
        final LinearLayout singleChoiceView = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.choice_query_layout, null);
        TextView choice_query_layout_edt = singleChoiceView.findViewById(R.id.choice_edt);
        ImageView imgDel = singleChoiceView.findViewById(R.id.remove_img);
        View line = singleChoiceView.findViewById(R.id.line);
        FrameLayout editFrame = singleChoiceView.findViewById(R.id.edit_frame);
        choice_query_layout_edt.setText(CommonUtils.delHTMLTag(o.getTitle()));

        conditionLinear.addView(singleChoiceView);

        LinearLayout.LayoutParams lineP = (LinearLayout.LayoutParams) line.getLayoutParams();
        if (isLast) {
            lineP.setMargins(0, 0, 0, 0);
        } else {
            lineP.setMargins((int) CommonUtils.dip2px(18),0,0,0);
        }
        line.setLayoutParams(lineP);
        // Deleting asks for confirmation first; the cancel button does nothing but close the
        // dialog.
        imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final IosAlertDialog builder = new IosAlertDialog(TestQuerySetActivity.this).builder();
                IosAlertDialog iosAlertDialog = builder.setTitle(getResources().getString(R.string.query_condition_delete));
                iosAlertDialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                iosAlertDialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the condition object captured for this row and only this row's
                        // view; the other rows are not redrawn.
                        queryQuestions.remove(o);
                        conditionLinear.removeView(singleChoiceView);
                    }
                });
                iosAlertDialog.show();
            }
        });
    }

    /**
     * Shows the chosen access label and stores its state in the bean. Protected shows the password
     * row and fills it from the stored access_code; Open only hides the row and leaves access_code
     * in the bean as it is.
     */
    private void refreshPermissionText() {
        if (currentPermissionType  != null){
            mPermission_item.getDescTextView().setText(currentPermissionType.nameCn);
            testQueryBean.setAccess_type(currentPermissionType.state);
            switch (currentPermissionType){
                case Open:
                    mPassword_set_item.setVisibility(View.GONE);
                    break;
                case Protected:
                    mPassword_set_item.setVisibility(View.VISIBLE);
                    mPassword_set_item.getEditText().setText(testQueryBean.getAccess_code());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the chosen validity label and stores its state in the bean. Forever empties both times
     * and hides their rows. Temp shows the rows and, when the bean holds no times, starts the
     * window now and ends it seven days later through DateUtil.getNextDay; otherwise it shows the
     * stored times.
     */
    private void refreshLinkValidText() {
        if (currentLinkValidType != null){
            mValid_period_set_item.getDescTextView().setText(currentLinkValidType.nameCn);
            testQueryBean.setValid_duration(currentLinkValidType.state);
            switch (currentLinkValidType){
                case Forever:
                    // Because the times are emptied here, switching back from Forever to Temp
                    // falls into the seven-day default branch below.
                    testQueryBean.setStart_time("");
                    testQueryBean.setEnd_time("");
                    mStart_time_set_item.setVisibility(View.GONE);
                    mEnd_time_set_item.setVisibility(View.GONE);
                    break;
                case Temp:
                    mStart_time_set_item.setVisibility(View.VISIBLE);
                    mEnd_time_set_item.setVisibility(View.VISIBLE);
                    String startTime = testQueryBean.getStart_time();
                    String endTime = testQueryBean.getEnd_time();
                    if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)){ //默认接下来7天
                        mStart_time_set_item.setDesc(DateUtil.getNowDate());
                        testQueryBean.setStart_time(mStart_time_set_item.getDescTextView().getText().toString());
                        mEnd_time_set_item.setDesc(DateUtil.getNextDay(mStart_time_set_item.getDescTextView().getText().toString(), 7));
                        testQueryBean.setEnd_time(mEnd_time_set_item.getDescTextView().getText().toString());
                    }else {
                        mStart_time_set_item.setDesc(startTime);
                        mEnd_time_set_item.setDesc(endTime);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only reports whether an introduction exists; the text itself is edited on the content
     * screen.
     */
    private void refreshDescription(String description){
        if (TextUtils.isEmpty(description)){
            mIntroduce_item.getDescTextView().setText(getString(R.string.not_set));
        } else {
            mIntroduce_item.getDescTextView().setText(getString(R.string.already_set));
        }
    }

    /**
     * Hides the privacy group when there is nothing to configure. Otherwise the row reads "already
     * set" as soon as any item has is_displayed equal to 1; for example, items flagged 0 and 1
     * give "already set", and all zeros give "not set".
     */
    private void refreshPrivacyProtect(List<TestQueryDetailData.PrivacyProtect> list){
        if (list != null && list.size() > 0){
            privacy_linear.setVisibility(View.VISIBLE);
            boolean isDisplayed = false;
            for (TestQueryDetailData.PrivacyProtect item : list){
                if (item.getIs_displayed() == 1){
                    isDisplayed = true;
                    break;
                }
            }
            if (isDisplayed){
                mPrivate_item.setDesc(getString(R.string.already_set));
            } else {
                mPrivate_item.setDesc(getString(R.string.not_set));
            }
        }else{
            privacy_linear.setVisibility(View.GONE);
        }
    }

    /**
     * Validates in a fixed order (title, at least one condition, a password when Protected, both
     * times when Temp) and stops at the first failure with its message. Only if all checks pass is
     * the bean, already updated by the handlers, sent to the create or edit request.
     */
    @Override
    protected void onTitleBarRightBtnClick(View view){
        String title = mTitle_item.getEditText().getText().toString();
        String password = mPassword_set_item.getEditText().getText().toString();
        String startTime = mStart_time_set_item.getDescTextView().getText().toString();
        String endTime = mEnd_time_set_item.getDescTextView().getText().toString();
        if (TextUtils.isEmpty(title)){
            show(getString(R.string.query_title_empty), true);
            return;
        }
        if (queryQuestions == null || queryQuestions.size() == 0){
            show(getString(R.string.query_condition_empty), true);
            return;
        }
        if (currentPermissionType == PermissionType.Protected && TextUtils.isEmpty(password)){
            show(getString(R.string.query_password_empty), true);
            return;
        }
        // The checks read the row texts, which the pickers and refreshLinkValidText keep equal to
        // the bean's start and end times.
        if (currentLinkValidType == LinkValidType.Temp){
            if (TextUtils.isEmpty(startTime)){
                show(getString(R.string.query_start_time_empty), true);
                return;
            }
            if (TextUtils.isEmpty(endTime)){
                show(getString(R.string.query_end_time_empty), true);
                return;
            }
        }
        if (isCreateNew){
            createQuery(testQueryBean);
        } else {
            editQuery(testQueryBean);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are applied; a cancelled sub-screen leaves the bean and its
        // summary rows unchanged.
        if (requestCode == REQUEST_CODE_INTRODUCTION){
            if (resultCode == RESULT_OK){
                String content = data.getStringExtra("wj_data");
                testQueryBean.setContent(content);
                refreshDescription(testQueryBean.getContent());
            }
        } else if (requestCode == REQUEST_CODE_PRIVACY){
            if (resultCode == RESULT_OK){
                // The privacy screen hands back a serialized ArrayList, which replaces the bean's
                // list outright before the summary is redrawn.
                ArrayList<TestQueryDetailData.PrivacyProtect> privacyList = (ArrayList<TestQueryDetailData.PrivacyProtect>)data.getSerializableExtra("wj_data");
                testQueryBean.setPrivacy_protect(privacyList);
                refreshPrivacyProtect(testQueryBean.getPrivacy_protect());
            }
        }
    }


    /**
     * Loads an existing query. Only status code 1 fills the form; any other code or an error just
     * hides the progress and leaves the form unfilled.
     */
    private void getQueryDetail(String conditionId){
        ServerRequest request = Api.getQueryDetail(conditionId);
        showProgress();
        request.execute(new Response<TestQueryDetailData>(TestQueryDetailData.class) {
            @Override
            public void onSucceed(TestQueryDetailData data) {
                hideProgress();
                if (data.getStatusCode() == 1){
                    testQueryBean = data.getData();
                    // Both lists come from the loaded bean, so the picker and the rows start from
                    // what the server stored.
                    canPickQuestions = testQueryBean.getQuery_condition();
                    queryQuestions = testQueryBean.getQuery_options();
                    initDataView(testQueryBean);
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
     * Returns a new list, never null, of candidates whose id equals no chosen item's id. For
     * example, candidates with ids a, b and c and a chosen list holding b give a and c. A chosen
     * item with a null id matches nothing, and a null candidate list gives an empty result.
     */
    private List<TestQueryDetailData.QueryCondition> createWheelViewData(List<TestQueryDetailData.QueryCondition> canPickQuestions,
                                                                         List<TestQueryDetailData.QueryCondition> queryQuestions){
        List<TestQueryDetailData.QueryCondition> data = new ArrayList<>();
        if (canPickQuestions != null){
            for (TestQueryDetailData.QueryCondition item : canPickQuestions){
                boolean hasPicked = false;
                if (queryQuestions != null && queryQuestions.size() > 0) {
                    for (TestQueryDetailData.QueryCondition pickedItem : queryQuestions) {
                        if (pickedItem.getId() != null && pickedItem.getId().equals(item.getId())) {
                            hasPicked = true;
                            break;
                        }
                    }
                }
                if (!hasPicked){
                    data.add(item);
                }
            }
        }
        return data;
    }

    /**
     * Loads the project's setting defaults for a new query and fixes its starting state before
     * filling the form.
     */
    private void getQuerySettingInfo(String pid){
        ServerRequest request = Api.getQuerySettingInfo(pid);
        showProgress();
        request.execute(new Response<TestQueryDetailData>(TestQueryDetailData.class) {
            @Override
            public void onSucceed(TestQueryDetailData data) {
                hideProgress();
                if (data.getStatusCode() == 1){
                    testQueryBean = data.getData();
                    // A new query starts open, with query_type 0 and a link that does not expire.
                    testQueryBean.setAccess_type(PermissionType.Open.state);
                    testQueryBean.setQuery_type(0);
                    testQueryBean.setValid_duration(LinkValidType.Forever.state);

                    // Any missing list is replaced with an empty ArrayList, so later iteration,
                    // additions and the privacy-screen cast have a list to work on.
                    if (testQueryBean.getPrivacy_protect() == null){
                        testQueryBean.setPrivacy_protect(new ArrayList<>());
                    }
                    if (testQueryBean.getQuery_condition() == null){
                        testQueryBean.setQuery_condition(new ArrayList<>());
                    }
                    if (testQueryBean.getQuery_result() == null){
                        testQueryBean.setQuery_result(new ArrayList<>());
                    }
                    if (testQueryBean.getQuery_options() == null){
                        testQueryBean.setQuery_options(new ArrayList<>());
                    }
                    canPickQuestions = testQueryBean.getQuery_condition();
                    queryQuestions = testQueryBean.getQuery_options();
                    initDataView(testQueryBean);
                }
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                hideProgress();
            }
        });
    }

    //编辑查询
    private void editQuery(TestQueryDetailData.TestQueryDetailBean data){
        // Editing sends both the project id and the query id along with the whole bean.
        ServerRequest request = Api.editQueryDetail(pid, conditionId, data);
        show(getString(R.string.saving), false);
        request.execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                hideProgress();
                if (data.getStatusCode() == 1){
                    // Listeners on the default EventBus are told to refresh before this screen
                    // closes; a non-1 status leaves the screen open.
                    EventBus.getDefault().post(new TestQueryMessageEvent(TestQueryMessageEvent.Type.REFRESH));
                    finish();
                }
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                hideProgress();
            }
        });
    }

    //新建查询
    private void createQuery(TestQueryDetailData.TestQueryDetailBean data){
        //查询结果，新建前默认勾选一些结果
        List<TestQueryDetailData.QueryResult> queryResults = data.getQuery_result();
        // Marks the score, time used, start time, end time and project source results as displayed
        // by changing the bean in place; other results keep their flags. The loop relies on
        // getQuerySettingInfo having replaced a missing result list with an empty one.
        for (TestQueryDetailData.QueryResult queryResult : queryResults){
            if ("score".equals(queryResult.getId())
                    || "time_used".equals(queryResult.getId())
                    || "start_time".equals(queryResult.getId())
                    || "end_time".equals(queryResult.getId())
                    || "project_source".equals(queryResult.getId())){
                queryResult.setIs_displayed(1);
            }
        }

        // A create request carries only the project id; the server has no query id yet.
        ServerRequest request = Api.createQueryDetail(pid, data);
        show(getString(R.string.saving), false);
        request.execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                hideProgress();
                if (data.getStatusCode() == 1){
                    // Same refresh event and close as after an edit, so anything listening for the
                    // event handles both create and edit the same way.
                    EventBus.getDefault().post(new TestQueryMessageEvent(TestQueryMessageEvent.Type.REFRESH));
                    finish();
                }
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                hideProgress();
            }
        });
    }
}
