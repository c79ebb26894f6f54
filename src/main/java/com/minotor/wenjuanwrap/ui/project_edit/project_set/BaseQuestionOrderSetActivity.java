/*
 * A settings screen that lets the user define ordered question ranges for a project, each with a
 * start question, an end question and an optional sample count, behind an on/off switch. onCreate
 * builds a list with a header switch row and a footer add button, then onViewInit fetches the
 * saved setting. The response fills orderQuestionStructs (the ranges) and select_info (every
 * question in order), and the adapter shows them. Edits arrive through EventBus as
 * RandomOrderMessageEvent on the main thread. Pickers limit each bound by its neighbours, so
 * ranges stay in order. The finish button asks the subclass for a PostStruct, posts it, and
 * returns "on" or "off" under ORDER_TAG.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.RandomOrderMessageEvent;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.ProjectSettingResponseData;
import com.minotor.wenjuanwrap.network.data.RandomOrderResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.RandomViewAdapter;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.CustomSwitchView;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.minotor.wenjuanwrap.widget.RandomQuestionPickerDialog;
import com.minotor.wenjuanwrap.widget.UserCenterSwitchItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:问题乱序/随机排列 设置基类
 * * 1.init
 * * 2.设置title和描述
 * * 3.设置切换按钮及切换监听
 * * 4.设置添加按钮及添加监听
 * * 5.进入后调用接口获取设置并加载list
 * * 6.标题栏的取消按钮（未编辑直接退出，编辑过弹框确认）
 * * 7.完成按钮生成postStruct 校验  post 返回后退出
 */

public abstract class BaseQuestionOrderSetActivity extends BaseActivity {
    /**
     * Setting type codes. createType picks one for the fetch, and the subclass puts one into
     * PostStruct for the save.
     */
    public static final String TYPE_RANDOM="1";  //随机排列
    public static final String TYPE_DISTURB = "2";  //乱序
    public static final String TYPE_RANDOM_GROUP ="3";  //随机抽样
    /**
     * Extra key in the result Intent. The value is "on" or "off" from the switch state at save
     * time.
     */
    public static final String ORDER_TAG = "order";
    /**
     * Ranges in list order. This stays null until the fetch succeeds, so until then the add button
     * and every event do nothing.
     */
    protected List<RandomOrderResponseData.OrderQuestionStruct> orderQuestionStructs;
    /**
     * All questions in project order, from the fetch. Its positions are the indices that
     * getIndexInQuestions returns and that the pickers use.
     */
    private List<RandomOrderResponseData.OrderQuestion> select_info  ;
    protected RandomViewAdapter randomViewAdapter;
    protected String pid;  //项目id
    protected UserCenterSwitchItem userCenterSwitchItem;
    /**
     * Set by any switch toggle or handled event. It decides whether cancel asks for confirmation.
     */
    protected boolean isEdit = false ;//是否编辑过
    protected View footerView;
    protected ListView listView;
    private CustomSwitchView mStart_sw;
    protected TextView mAdd_new_txt;
    protected TextView mDesc_txt;
    protected LinearLayout add_linear;
    protected LinearLayout topLinear;
    /**
     * title must be set before bindViews runs, because bindViews puts it on the switch row.
     */
    private String title , titleSettingStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Project id. Both the fetch and the save send it.
        pid=getIntent().getStringExtra("projectionId");
        // Registered here and unregistered in onDestroy. commandEvent receives the edits.
        EventBus.getDefault().register(this);

        addContentLayout(R.layout.activity_project_order_set);

        // The title and the adapter must exist before bindViews, which reads title and attaches
        // the adapter to the list.
        title = createTitle();
        randomViewAdapter = new RandomViewAdapter(createListTag(), createType());
        bindViews();
        setWhiteTheme();
        showBackBtn(getString(R.string.cancel));
        showRightBtn(getString(R.string.finish));
        setTitle(title);
        String desc = createDesc();
        mDesc_txt.setText(desc);  //底部文案
        mStart_sw.setOpened(true);
        mStart_sw.setOnStateChangedListener(new CustomSwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(CustomSwitchView view) {
                // Each direction marks the screen edited, flips the view itself, then lets
                // onSwitchChange update the list.
                isEdit = true ;
                view.toggleSwitch(true);
                onSwitchChange(view,true);
            }

            @Override
            public void toggleToOff(CustomSwitchView view) {
                isEdit = true ;
                view.toggleSwitch(false);
                onSwitchChange(view,false);
            }
        });

        // ADD goes through EventBus, so it follows the same path as the adapter's events. Before a
        // successful fetch the tap is ignored.
        mAdd_new_txt.setOnClickListener((v)->{
            if(orderQuestionStructs!=null){
                EventBus.getDefault().post(new RandomOrderMessageEvent(RandomOrderMessageEvent.Operation.ADD));
            }
        });
        onViewInit();
    }

    /**
     * The header is a vertical container holding the switch row, 50dp tall with an 18dp top
     * margin. The footer holds the add row and the description text.
     */
    private void bindViews() {
        listView = findViewById(R.id.order_list);
        topLinear = new LinearLayout(this);
        topLinear.setOrientation(LinearLayout.VERTICAL);
        userCenterSwitchItem = new UserCenterSwitchItem(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) CommonUtils.dip2px(50));
        layoutParams.topMargin =(int) CommonUtils.dip2px(18);
        userCenterSwitchItem.setLayoutParams(layoutParams);
        userCenterSwitchItem.setTitle(title);
        mStart_sw = userCenterSwitchItem.getCheck_sw();
        listView.setAdapter(randomViewAdapter);
        topLinear.addView(userCenterSwitchItem);
        listView.addHeaderView(topLinear);
        footerView = LayoutInflater.from(this).inflate(R.layout.item_random_footer, null);
        mAdd_new_txt = footerView.findViewById(R.id.add_new_txt);
        mDesc_txt = footerView.findViewById(R.id.desc_txt);
        add_linear = footerView.findViewById(R.id.add_linear);
        listView.addFooterView(footerView);
    }

    /**
     * Hook for subclasses. The default starts the fetch.
     */
    protected void onViewInit() {
        getSetting();
    }

    /**
     * Turning the switch off only hands the adapter null. orderQuestionStructs is kept, so turning
     * it back on shows the same ranges again.
     */
    protected void onSwitchChange(CustomSwitchView view,boolean open){
        if(open){
            randomViewAdapter.setData(orderQuestionStructs);
            add_linear.setVisibility(View.VISIBLE);
        }else{
            randomViewAdapter.setData(null);
            add_linear.setVisibility(View.GONE);
        }
    }

    /**
     * On error the progress is hidden but orderQuestionStructs stays null, so adding and editing
     * stay inert.
     */
    private void getSetting() {
        showProgress();
        ServerRequest request = Api.getRandomDisturbSetting(pid,createType());
        request.execute(new Response<RandomOrderResponseData>(RandomOrderResponseData.class) {
            @Override
            public void onSucceed(RandomOrderResponseData result) {
                hideProgress();
                handleGetSettingSuccess(result);
            }
            @Override
            public void onError(AppError error) {
                super.onError(error);
                hideProgress();
            }
        });
    }

    /**
     * A null setting list becomes an empty list, so any successful fetch enables editing.
     * judgeCanEdit runs after the data is shown so the subclass can still block the screen.
     */
    protected void  handleGetSettingSuccess(RandomOrderResponseData result){
        orderQuestionStructs = result.getData().getSetting_list() == null ? new ArrayList<>() : result.getData().getSetting_list();
        select_info = result.getData().getSelect_list() ;
        randomViewAdapter.setData(orderQuestionStructs);
        randomViewAdapter.setSelect_info(select_info);
        judgeCanEdit(result);
    }

    @Override
    protected void onTitleBarLeftBtnClick(View view) {
        if(isEdit){
            IosAlertDialog dialog = new IosAlertDialog(this).builder().setTitle(getResources().getString(R.string.password_cancel));
            dialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            dialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.show();
        }else{
            finish();
        }
    }

    @Override
    protected void onTitleBarRightBtnClick(View view) {
        super.onTitleBarRightBtnClick(view);
        updateSetting();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every list edit comes here. Any event, even one later rejected or cancelled in a dialog,
     * marks the screen edited.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commandEvent(RandomOrderMessageEvent messageEvent){
        if(orderQuestionStructs==null) return;
        isEdit = true ;
        if(messageEvent.getOperation() == RandomOrderMessageEvent.Operation.ADD){
            RandomOrderResponseData.OrderQuestionStruct orderQuestionStruct = new RandomOrderResponseData.OrderQuestionStruct();
            // A new range after existing ones needs three things: the last range must have both
            // ends, some selectable question must follow its end, and checkCanAddNew must agree.
            // The new range then starts at that next question with no end. Example: the last range
            // ends at index 3, index 4 is not selectable and index 5 is, so the new range starts
            // at question 5. The first range is added empty.
            int size = orderQuestionStructs.size();
            if(size > 0){
                RandomOrderResponseData.OrderQuestionStruct orderQuestionStruct1 = orderQuestionStructs.get(size - 1);
                if(orderQuestionStruct1.getStart_question() == null || orderQuestionStruct1.getEnd_question() == null){
                    show(getString(R.string.random_choose_question), true);
                    listView.setSelection(size-1);
                    return;
                }
                RandomOrderResponseData.OrderQuestion nextQuestion = getNextValidQuestion(select_info, getIndexInQuestions( orderQuestionStruct1.getEnd_question()));
                if(nextQuestion == null){
                    show(getString(R.string.random_choose_last), true);
                    return;
                }
                if (!checkCanAddNew(size, orderQuestionStruct1)) return;
                orderQuestionStruct.setStart_question(nextQuestion);
            }
            orderQuestionStructs.add(orderQuestionStruct);
            randomViewAdapter.setData(orderQuestionStructs);
            // Posted so the selection runs after the list has taken the new data.
            listView.post(() -> listView.setSelection(randomViewAdapter.getCount()-1));
        }else {
            // Every other operation names a range by index. An out-of-range index is ignored.
            int index = messageEvent.getIndex();
            if(index<0 || index >= orderQuestionStructs.size() ){
                return;
            }
            RandomOrderResponseData.OrderQuestionStruct orderQuestionStruct = orderQuestionStructs.get(index);
            // Neighbour bounds are indices in select_info. -1 means there is no neighbour, or its
            // bound is unset or not found.
            int previousEndIndex ;
            if(index == 0){
                previousEndIndex = -1;
            }else{
                previousEndIndex = getIndexInQuestions(orderQuestionStructs.get(index - 1).getEnd_question());
            }
            int nextStartIndex ;
            if(index == orderQuestionStructs.size()-1){
                nextStartIndex = -1;
            }else{
                nextStartIndex = getIndexInQuestions(orderQuestionStructs.get(index+1).getStart_question());
            }
            int currentStartIndex = getIndexInQuestions(orderQuestionStruct.getStart_question());
            int currentEndIndex = getIndexInQuestions(orderQuestionStruct.getEnd_question());
            LogUtil.e("choose current", currentStartIndex + "   " + currentEndIndex);
            LogUtil.e("choose previousEndIndex" , previousEndIndex +"");
            LogUtil.e("choose nextStartIndex" , nextStartIndex +"");

            int lastIndex = select_info.size()-1;
            //每次选择都生成一份新的List
            List<RandomOrderResponseData.OrderQuestion> questionList = QuestionStructUtil.deepCopyByJson(select_info, new TypeToken<List<RandomOrderResponseData.OrderQuestion>>() {}.getType());
            switch (messageEvent.getOperation()){
                case CHOOSE_START:
                    RandomQuestionPickerDialog startPickDialog = new RandomQuestionPickerDialog(BaseQuestionOrderSetActivity.this).builder();
                    // The start may run from just after the previous range's end up to this
                    // range's end, or up to the last question if there is no end yet. Example: the
                    // previous range ends at 2 and this one ends at 6, so indices 3 to 6 stay
                    // selectable.
                    int startDialogStart  = previousEndIndex != -1 ?  previousEndIndex + 1 :0;
                    int startDialogEnd = currentEndIndex != -1 ? currentEndIndex  : lastIndex;
                    for (int i=0;i<questionList.size();i++) {
                        if(i<startDialogStart || i>startDialogEnd){
                            RandomOrderResponseData.OrderQuestion orderQuestion = questionList.get(i);
                            orderQuestion.setCan_select(false);   //区间外的题目不可选
                        }
                        if(showScore()){
                            questionList.get(i).setApp_show_score(true);
                        }
                    }
                    startPickDialog.initwheel(questionList);
                    // A start at index 0 also takes the else branch, which lands on the first
                    // selectable question of the copy.
                    if(currentStartIndex > 0){
                        startPickDialog.setCurrent(currentStartIndex);
                    }else{
                        RandomOrderResponseData.OrderQuestion firstQuestion = getFirstValidQuestion(questionList);
                        int firstIndex = getIndexInQuestions(firstQuestion);
                        if(firstIndex >=0){
                            startPickDialog.setCurrent(firstIndex);
                        }
                    }
                    startPickDialog.show();
                    // The new start is saved. If no sample count is set and an end exists, the
                    // count is filled with the selectable questions between the new start and the
                    // end, counted in select_info. Example: start 3, end 6, with index 5 not
                    // selectable, gives "3". A result of 0 or -1 leaves the count empty.
                    // currentEndIndex is the value from when the dialog opened.
                    startPickDialog.setOnAmountSelectListener(question -> {
                        if(question!=null){
                            orderQuestionStruct.setStart_question(question);
                            //抽样数量为空时按新区间自动填充
                            if (TextUtils.isEmpty(orderQuestionStruct.getRandom()) && currentEndIndex!=-1) {
                                int newStartIndex = getIndexInQuestions(question);
                                int amount = calculateAmount(select_info, newStartIndex, currentEndIndex);
                                if(amount > 0 ){
                                    orderQuestionStruct.setRandom(""+amount);
                                }
                            }
                            randomViewAdapter.notifyDataSetChanged();
                        }
                    });
                    break;
                case CHOOSE_END:
                    RandomQuestionPickerDialog endPickDialog = new RandomQuestionPickerDialog(BaseQuestionOrderSetActivity.this).builder();
                    // The end may run from this range's start (or the first question) to just
                    // before the next range's start (or the last question).
                    int endDialogStart  = currentStartIndex != -1 ?  currentStartIndex  : 0;
                    int endDialogEnd = nextStartIndex != -1 ? nextStartIndex - 1 : lastIndex;
                    for (int i=0;i<questionList.size();i++) {
                        if(i<endDialogStart || i>endDialogEnd){
                            RandomOrderResponseData.OrderQuestion orderQuestion = questionList.get(i);
                            orderQuestion.setCan_select(false);   //区间外的题目不可选
                        }
                        if(showScore()){
                            questionList.get(i).setApp_show_score(true);
                        }
                    }
                    endPickDialog.initwheel(questionList);
                    if(currentEndIndex > 0){  //终止题已经存在
                        endPickDialog.setCurrent(currentEndIndex);
                    }else{
                        //定位到第一个可选题
                        RandomOrderResponseData.OrderQuestion lastQuestion = getFirstValidQuestion(questionList);
                        int lastIndexRandom = getIndexInQuestions(lastQuestion);
                        if(lastIndexRandom >=0){
                            endPickDialog.setCurrent(lastIndexRandom );
                        }
                    }
                    endPickDialog.show();
                    // Mirrors the start picker, counting from the start index held when the dialog
                    // opened.
                    endPickDialog.setOnAmountSelectListener(question -> {
                        if(question!=null){
                            orderQuestionStruct.setEnd_question(question);
                            //抽样数量为空时按新区间自动填充
                            if (TextUtils.isEmpty(orderQuestionStruct.getRandom()) && currentStartIndex!=-1) {
                                int newEndIndex = getIndexInQuestions(question);
                                int amount = calculateAmount(select_info, currentStartIndex, newEndIndex);
                                if(amount > 0 ){
                                    orderQuestionStruct.setRandom(""+amount);
                                }
                            }
                            randomViewAdapter.notifyDataSetChanged();
                        }
                    });
                    break;
                case DELETE:
                    // Deletion waits for confirmation, then removes the index that came with the
                    // event.
                    new IosAlertDialog(BaseQuestionOrderSetActivity.this).builder()
                            .setPositiveButton(getString(R.string.ok), v->{
                                orderQuestionStructs.remove(index);
                                randomViewAdapter.notifyDataSetChanged();
                            })
                            .setNegativeButton(getString(R.string.cancel), v->{})
                            .setTitle(String.format(getString(R.string.random_setting_delete),createListTag()))
                            .show();
                    break;
            }
        }
    }
    /**
     @param startIndex 区间起始点
     @param endIndex 区间终点
     @return 可选数量，参数无效时返回-1
     */
    public int calculateAmount(List<RandomOrderResponseData.OrderQuestion> questionList, int startIndex, int endIndex){
        if(questionList == null || startIndex < 0 || endIndex < 0 || startIndex >= questionList.size() || endIndex >= questionList.size() || endIndex < startIndex){
            return -1;
        }
        int amount = 0 ;
        for(int i = startIndex ; i<=endIndex ; i++){
            RandomOrderResponseData.OrderQuestion orderQuestion = questionList.get(i);
            if(orderQuestion.isCan_select()){
                amount ++ ;
            }
        }
        return amount ;
    }

    /**
     * @param checkRandom 是否还需校验每个区间的随机抽取题目数量random_num
     */
    public boolean checkAllValid(boolean checkRandom){
        if(orderQuestionStructs != null){
            for(int i = 0 ; i < orderQuestionStructs.size() ; i++ ){
                if(orderQuestionStructs.get(i).getStart_question() == null || orderQuestionStructs.get(i).getEnd_question() == null ){
                    listView.setSelection(i);
                    show(getString(R.string.random_choose_question), true);
                    return false;
                }
                if(checkRandom){
                    if(TextUtils.isEmpty(orderQuestionStructs.get(i).getRandom() )) {
                        listView.setSelection(i);
                        show(getString(R.string.random_choose_amount),true);
                        return false;
                    }else if(orderQuestionStructs.get(i).isCountInValid()){
                        listView.setSelection(i);
                        return false;
                    }
                }
            }
        }
        return true ;
    }

    /**
     * Builds one JSON object per range with start_question_id, end_question_id and, if asked,
     * random_num. Both ends are read directly, so call this after checkAllValid has passed.
     */
    public String generateStructString(boolean withRandom){
        JSONArray jsonArray = new JSONArray();
        if(orderQuestionStructs!=null){
            for(RandomOrderResponseData.OrderQuestionStruct struct : orderQuestionStructs){
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("start_question_id", struct.getStart_question().getQuestion_id());
                    jsonObject.put("end_question_id" ,struct.getEnd_question().getQuestion_id());
                    if (withRandom) {
                        jsonObject.put("random_num" ,struct.getRandom());
                    }
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray.toString();
    }

    /**
     * 提交
     */
    private void updateSetting(){
        // The switch state is read once and used both for the post and for the result extra.
        boolean open = mStart_sw.isOpened();
        PostStruct postStruct = initPostStruct(open);
        LogUtil.e("postStruct", "postStruct:"+postStruct);
        // A null PostStruct from the subclass stops the save.
        if (postStruct==null) return;
        ServerRequest request = Api.postRandomSetting(pid,postStruct.getSetting_type(), postStruct.getRandom_switch(), postStruct.getDisrupt_switch(), postStruct.getSetting_info_data());
        show(getString(R.string.saving),false);
        request.execute(new Response<ProjectSettingResponseData>(ProjectSettingResponseData.class) {
            @Override
            public void onSucceed(ProjectSettingResponseData result) {
                hideProgress();
                show(getString(R.string.save_success),false);
                // The 500 ms delay keeps the success message visible. The result code -1 equals
                // Activity.RESULT_OK.
                listView.postDelayed(()->{
                    hideProgress();
                    Intent intent = new Intent();
                    intent.putExtra(ORDER_TAG, open ? "on" : "off");
                    setResult(-1, intent);
                    finish();
                }, 500);
            }
            @Override
            public void onError(AppError error) {
                hideProgress();
                // The subclass maps the error code to a message. A non-empty message shows a
                // blocking dialog that closes the screen, and an empty one falls back to the
                // default error handling.
                String errState = createErrState(error.getCode());
                if(!TextUtils.isEmpty(errState)){
                    showErrTip(errState);
                }else{
                    super.onError(error);
                }
            }
        });
    }

    /**
     * The dialog can't be cancelled, so its button, which finishes the screen, is the only way
     * out.
     */
    public void showErrTip(String result){
        new IosAlertDialog(this).builder().setPositiveButton(getString(R.string.i_know), v -> finish()).setTitle(result).setCanceledOnTouchOutside(false).setCancelable(false).show();
    }

    /**
     * Returns the first selectable question after currentIndex. It returns null for a null list, a
     * negative index, the last index, or no selectable question after it. Example: index 3 with
     * selectable index 5 returns question 5.
     */
    public RandomOrderResponseData.OrderQuestion getNextValidQuestion(List<RandomOrderResponseData.OrderQuestion> select_info, int currentIndex){
        if(select_info == null || currentIndex < 0 || currentIndex >= select_info.size() - 1){
            return null ;
        }
        for(int i = currentIndex + 1 ; i < select_info.size() ; i++){
            if(select_info.get(i).isCan_select()){
                return select_info.get(i);
            }
        }
        return null ;
    }

    /**
     * Matches by question_id rather than by reference, since picked questions come from deep
     * copies and server objects. It returns the first match, or -1 for null or when nothing
     * matches.
     */
    public int getIndexInQuestions(RandomOrderResponseData.OrderQuestion question){
        if(question == null || select_info == null)  return -1;
        for(int i = 0 ; i < select_info.size() ; i++){
            if(select_info.get(i).getQuestion_id().equals(question.getQuestion_id())){
                return i;
            }
        }
        return -1 ;
    }

    /**
     * Returns the first question with can_select true, or null when there is none or the list is
     * null.
     */
    public RandomOrderResponseData.OrderQuestion getFirstValidQuestion(List<RandomOrderResponseData.OrderQuestion> questions){
        if(questions!=null){
            for(int i=0;i < questions.size() ; i++ ){
                if(questions.get(i).isCan_select()){
                    return  questions.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Subclass hooks. createType decides which setting is fetched, and initPostStruct returns null
     * to abort the save.
     */
    abstract String createTitle();
    abstract String createDesc();
    abstract String createListTag();
    abstract void judgeCanEdit(RandomOrderResponseData result);
    abstract String createErrState(int code);
    abstract PostStruct initPostStruct(boolean open);
    /**
     * Called only after a next selectable question has been found. Returning false cancels the
     * add.
     */
    abstract boolean checkCanAddNew(int size,RandomOrderResponseData.OrderQuestionStruct orderQuestionStruct);
    abstract  String createType();
    abstract boolean showScore();

    /**
     * Carries the four values that updateSetting passes to Api.postRandomSetting, in that order.
     */
    class PostStruct{
        private String setting_type;
        private String random_switch;
        private String disrupt_switch;
        private String setting_info_data;

        public String getRandom_switch() {
            return random_switch;
        }

        public void setRandom_switch(String random_switch) {
            this.random_switch = random_switch;
        }

        public String getDisrupt_switch() {
            return disrupt_switch;
        }

        public void setDisrupt_switch(String disrupt_switch) {
            this.disrupt_switch = disrupt_switch;
        }

        public String getSetting_type() {
            return setting_type;
        }

        public void setSetting_type(String setting_type) {
            this.setting_type = setting_type;
        }

        public String getSetting_info_data() {
            return setting_info_data;
        }

        public void setSetting_info_data(String setting_info_data) {
            this.setting_info_data = setting_info_data;
        }
    }
}
