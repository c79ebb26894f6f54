/*
 * Lets the user edit which earlier questions a single question is related to, shown as a list of
 * rows, and returns the edited list to the caller. onCreate takes the project's question list and
 * the edited question from the intent. initListData then splits the relatable questions into those
 * before and after it and indexes them by id. The footer, list rows and picker all drive edits
 * through RelateQuestionMessageEvent posts handled in commandEvent. Saving runs the same
 * tree-overlap check (checkDuplicate and recursive, resolving related ids through allListMap) that
 * every picker choice must pass for the later questions.
 */
package com.minotor.wenjuanwrap.ui.project_edit.related_set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.RelateQuestionMessageEvent;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.ui.my_project.MyProjectEditDepository;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.RelatedQuestionViewAdapter;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.CommonPickerDialog;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * EventBus registration in onCreate and unregistration in onDestroy bracket the activity's life,
 * so commandEvent receives row events only while it exists.
 */
public class RelatedQuestionSetActivity extends BaseActivity {
    public static final String TAG_RELATED_QS = "related_qs";
    public static final String TAG_CAN_RELATE_QS = "can_related_qs";
    protected ListView listView;
    private RelatedQuestionViewAdapter relatedQuestionViewAdapter;
    private ProjectResponseData.Question_list question;

    private View footerView;
    private LinearLayout add_linear;
    private TextView mDesc_txt;
    private TextView mAdd_new_txt;
    //原始数据
    private ArrayList<ProjectResponseData.Question_list> allList;
    //编辑的数据
    private ArrayList<ProjectResponseData.Question_list> relatedQuestions;
    //所有可关联问题
    private ArrayList<ProjectResponseData.Question_list> canRelateQuestions;
    //待检查，执行前检查一下
    private ArrayList<ProjectResponseData.Question_list> afterQuestions;

    /**
     * Set to true by the first event of any kind, even an ADD that is refused or a SELECT whose
     * picker is dismissed, and never reset.
     */
    private boolean isEdit = false;
    private int position;
    /**
     * Keys are question oids; built in initListData and read by checkDuplicate, recursive and the
     * error messages to resolve a related entry to its full question.
     */
    private HashMap<String, ProjectResponseData.Question_list> allListMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // allList is read before clearQuestions is called on the repository; initListData later
        // writes the edited question into it.
        allList = MyProjectEditDepository.getQuestions();
        MyProjectEditDepository.clearQuestions();
        question = (ProjectResponseData.Question_list) getIntent().getSerializableExtra("question");
        position = getIntent().getIntExtra("position", -1);
        // relatedQuestions is the question's own list object, so every add, set and remove below
        // also changes question, which checkDuplicate(question) reads on save.
        if (question.getRelated_question_list() == null){
            question.setRelated_question_list(new ArrayList<ProjectResponseData.Question_list>());
        }
        relatedQuestions = question.getRelated_question_list();
        EventBus.getDefault().register(this);
        addContentLayout(R.layout.activity_project_order_set);
        relatedQuestionViewAdapter = new RelatedQuestionViewAdapter();

        bindViews();
        setWhiteTheme();
        showBackBtn(getString(R.string.cancel));
        showRightBtn(getString(R.string.save));
        setTitle(getString(R.string.related_question));

        String tip = getString(R.string.related_add_tip);
        mDesc_txt.setText(tip);
        mAdd_new_txt.setText(getString(R.string.related_add_question));
        // The footer does not edit the list itself; it posts an ADD event that commandEvent
        // handles on the main thread like the adapter's events.
        add_linear.setOnClickListener((v) -> {
            VdsAgent.lambdaOnClick(v);
            EventBus.getDefault().post(new RelateQuestionMessageEvent(RelateQuestionMessageEvent.Operation.ADD));
        });
        initListData(allList, position);
    }

    private void bindViews() {
        listView = findViewById(R.id.order_list);
        listView.setAdapter(relatedQuestionViewAdapter);
        footerView = LayoutInflater.from(this).inflate(R.layout.item_random_footer, null);
        mAdd_new_txt = footerView.findViewById(R.id.add_new_txt);
        mDesc_txt = footerView.findViewById(R.id.desc_txt);
        add_linear = footerView.findViewById(R.id.add_linear);
        listView.addFooterView(footerView);
    }


    /**
     * Writing question back at pos makes allListMap hold the edited instance, so duplicate checks
     * on later questions see unsaved edits. A blank placeholder row is added when nothing is
     * related yet. Example: pos = 2 with five relatable questions that have ids gives candidates
     * {0, 1}, after-questions {3, 4}, and all five in the map; questions without an id or not
     * allowed to relate land in neither.
     */
    private void initListData(List<ProjectResponseData.Question_list> list, int pos) {
        if (pos >= 0 && pos < list.size()) {
            list.set(pos, question);
        }
        if (relatedQuestions.size() == 0) {
            relatedQuestions.add(new ProjectResponseData.Question_list());
        }
        relatedQuestionViewAdapter.setData(relatedQuestions);
        canRelateQuestions = new ArrayList<>();
        afterQuestions = new ArrayList<>();
        allListMap = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            ProjectResponseData.Question_list question = list.get(i);
            //只有允许关联的问题才能进行关联
            if (QuestionStructUtil.canRelated(QuestionStructUtil.convert2ZhName(question))
                    && question.get_id() != null) {
                if (i < pos) {
                    canRelateQuestions.add(question);
                } else if (i > pos) {
                    afterQuestions.add(question);
                }
                allListMap.put(question.get_id().get$oid(), question);
            }
        }
    }

    /**
     * 检查当前问题是否存在问题循环
     */
    private DuplicatePair checkDuplicate(ProjectResponseData.Question_list question) {
        //1, 获取所有 子节点的树
        List<List<String>> trees = new ArrayList<>();
        if (question != null && question.getRelated_question_list() != null) {
            for (ProjectResponseData.Question_list child : question.getRelated_question_list()) {
                List<String> list = new ArrayList<>();
                list.add(child.get_id().get$oid());
                recursive(allListMap.get(child.get_id().get$oid()), list);
                trees.add(list);
            }
        }
        LogUtil.e("trees", "" + trees.size());
        //2, 遍历，从索引1处一次往前比较
        boolean hasDuplicate = false;
        String rootA = null, rootB = null;
        for (int i = 0; i < trees.size(); i++) {
            //选 i 为基准
            List<String> listA = trees.get(i);
            rootA = listA.get(0);
            if (i < 1) continue;
            // Each tree is compared only with earlier trees; left is always the earlier root and
            // right the later one.
            for (int j = 0; j < i; j++) {
                List<String> listB = trees.get(j);
                List<String> intersection = new ArrayList<>();
                intersection.addAll(listA);
                intersection.retainAll(listB);
                if (intersection.size() > 0) {
                    hasDuplicate = true;
                    rootB = listB.get(0);
                    break;
                }
            }
            if (hasDuplicate) {
                break;
            }
        }
        if (hasDuplicate) {
            String questionRight = allListMap.get(rootA).getCid();
            String questionLeft = allListMap.get(rootB).getCid();
            return new DuplicatePair(questionLeft, questionRight);
        }
        return null;
    }

    /**
     * 检查当前问题本来的after含不含有问题循环
     */
    private boolean checkAfterQuestionsDuplicate() {
        //遍历after question list，checkduplicate，若含有，返回false
        boolean isValid = true;
        String wrong = null;
        DuplicatePair pair = null;
        for (ProjectResponseData.Question_list afterQuestion : afterQuestions) {
            pair = checkDuplicate(afterQuestion);
            if (pair != null) {
                wrong = afterQuestion.get_id().get$oid();
                isValid = false;
                break;
            }
        }
        if (!isValid) {
            show(String.format(getString(R.string.related_duplicate2),
                    pair.getLeft(),
                    allListMap.get(wrong).getCid()), true);
        }
        return isValid;
    }

    /**
     * Appends ids depth-first in visiting order. Each child is resolved through allListMap, so the
     * descent uses the stored question's own related list rather than the entry nested inside the
     * parent. Children without an id are skipped together with their subtrees.
     */
    public void recursive(ProjectResponseData.Question_list node, List<String> list) {
        List<ProjectResponseData.Question_list> childs = getChilds(node);
        if (childs != null) {
            for (ProjectResponseData.Question_list child : childs) {
                if (child.get_id() != null) {
                    LogUtil.e("node", child.getCid());
                    list.add(child.get_id().get$oid());
                    if (child.get_id() != null && allListMap != null) {
                        node = allListMap.get(child.get_id().get$oid());
                        recursive(node, list);
                    }
                }
            }
        }
    }

    private List<ProjectResponseData.Question_list> getChilds(ProjectResponseData.Question_list node) {
        return node.getRelated_question_list();
    }


    /**
     * Offers each earlier relatable question not already chosen by another row; the row being
     * edited keeps its own choice so the picker can preselect it. Example: rows [A, B], editing A,
     * candidates [A, B, C] gives [A, C]. With current null (ADD), every chosen id is excluded, so
     * [C].
     */
    private ArrayList<ProjectResponseData.Question_list> createCanPickList(ProjectResponseData.Question_list current) {
        ArrayList<ProjectResponseData.Question_list> pickList = new ArrayList<>();
        if (canRelateQuestions != null) {
            for (ProjectResponseData.Question_list canRelateQuestion : canRelateQuestions) {
                // already related by another row (the row being edited may keep its own choice)
                boolean alreadyRelated = false;
                if (relatedQuestions != null) {
                    for (ProjectResponseData.Question_list related : relatedQuestions) {
                        if (related.get_id() != null && canRelateQuestion.get_id() != null
                                && related.get_id().get$oid().equals(canRelateQuestion.get_id().get$oid())
                                && (current == null || current.get_id() == null
                                || !current.get_id().get$oid().equals(related.get_id().get$oid()))) {
                            alreadyRelated = true;
                            break;
                        }
                    }
                }
                if (!alreadyRelated) {
                    pickList.add(canRelateQuestion);
                }
            }
        }
        return pickList;
    }
    /**
     * A row without an id is a placeholder whose question has not been picked yet. An empty list
     * counts as valid.
     */
    private boolean checkAllValid() {
        if (relatedQuestions != null && relatedQuestions.size() > 0) {
            for (ProjectResponseData.Question_list relate : relatedQuestions) {
                if (relate.get_id() == null) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onTitleBarLeftBtnClick(View v) {
        // Only asks for confirmation after an edit event; the positive button finishes without
        // setting a result.
        if (isEdit) {
            IosAlertDialog iosAlertDialog = new IosAlertDialog(this).builder();
            iosAlertDialog.setTitle(getResources().getString(R.string.password_cancel));

            iosAlertDialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {

                @Override
                public void onClick(View bv) {
                    VdsAgent.onClick(this, bv);
                }
            });
            iosAlertDialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {

                @Override
                public void onClick(View bv) {
                    VdsAgent.onClick(this, bv);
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
        super.onTitleBarRightBtnClick(v);
        // Placeholder rows are refused first; checkDuplicate reads child ids and would not get
        // them from a blank row.
        if (!checkAllValid()) {
            show(getString(R.string.related_null_err), true);
            return;
        }
        DuplicatePair pair = checkDuplicate(question);
        if (pair != null) {
            String message = String.format(getString(R.string.related_duplicate1),
                    pair.getLeft(),
                    pair.getRight());
            show(message, true);
            return;
        }
        // wj_data carries the edited list only when something changed; otherwise the caller gets
        // RESULT_CANCELED without data.
        Intent data = new Intent();
        data.putExtra("wj_data", relatedQuestions);
        if (isEdit) {
            setResult(Activity.RESULT_OK, data);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Carries the cids, not the ids, of the two branch roots that reach the same question, ready
     * for the error message formats.
     */
    class DuplicatePair {
        private String left;
        private String right;

        public DuplicatePair(String left, String right) {
            this.left = left;
            this.right = right;
        }

        public String getLeft() {
            return left;
        }

        public void setLeft(String left) {
            this.left = left;
        }

        public String getRight() {
            return right;
        }

        public void setRight(String right) {
            this.right = right;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commandEvent(RelateQuestionMessageEvent event) {
        // relatedQuestions is set in onCreate before registering, so this guard only matters if an
        // event arrives otherwise.
        if (relatedQuestions == null){
            return;
        }
        isEdit = true;
        int index = event.getIndex();
        switch (event.getOperation()) {
            case ADD:
                // A new blank row is added only when every existing row has a question and at
                // least one candidate is still free, so at most one placeholder exists at a time.
                if (checkAllValid()) {
                    ArrayList<ProjectResponseData.Question_list> pickList = createCanPickList(null);
                    if (pickList.size() == 0) {
                        show(getString(R.string.related_empty_err), true);
                    } else {
                        relatedQuestions.add(new ProjectResponseData.Question_list());
                        relatedQuestionViewAdapter.notifyDataSetChanged();
                    }
                } else {
                    show(getString(R.string.related_null_err), true);
                }
                break;
            case DELETE:
                // index is captured by the lambda; removal happens only when the user confirms.
                new IosAlertDialog(this)
                        .builder()
                        .setPositiveButton(getString(R.string.ok), (v) -> {
                            VdsAgent.lambdaOnClick(v);
                            relatedQuestions.remove(index);
                            relatedQuestionViewAdapter.notifyDataSetChanged();
                        })
                        .setNegativeButton(getString(R.string.cancel), (v) -> {
                            VdsAgent.lambdaOnClick(v);
                        })
                        .setTitle(getString(R.string.related_delete_question)).show();

                break;
            case SELECT:
                // The picker starts on the row's current question; for a placeholder, the result
                // of getQuestionIndexInList decides the start position.
                ProjectResponseData.Question_list current = relatedQuestions.get(index);
                ArrayList<ProjectResponseData.Question_list> pickList = createCanPickList(current);
                if (pickList.size() == 0){
                    show(getString(R.string.related_empty_err), true);
                    return ;
                }

                int selectedItem = QuestionStructUtil.getQuestionIndexInList(pickList, current);
                CommonPickerDialog<ProjectResponseData.Question_list> dialog = new CommonPickerDialog<>(this);
                dialog.builder();
                dialog.initWheel(pickList);
                dialog.setCurrent(selectedItem);
                dialog.show();
                dialog.setOnSelectListener((CommonPickerDialog.onSelectListener<ProjectResponseData.Question_list>) bean -> {
                    // The choice is written first because checkAfterQuestionsDuplicate reads the
                    // live list through allListMap. If the check fails, the previous entry is
                    // restored and no refresh is requested.
                    relatedQuestions.set(index, bean);
                    //check error
                    if (checkAfterQuestionsDuplicate()) {
                        relatedQuestionViewAdapter.notifyDataSetChanged();
                    } else {
                        relatedQuestions.set(index, current);
                    }
                });
                break;
        }
    }
}
