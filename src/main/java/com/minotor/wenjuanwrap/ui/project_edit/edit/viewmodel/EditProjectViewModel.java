/*
 * Backs the project editing screen: each public request method passes a call to EditProjectModel
 * and returns a new MutableLiveData that receives either the response or the AppError.
 * getProjectDetail flattens the project's pages into one list of rows, using negative question
 * types as markers (-1 header, -5 vote statistics, -4 prepare pages, -2 page separator, -3 end),
 * runs jump checks on it and publishes it through projectData. The edit state p_state, set by
 * checkBeforeUpdate and reset by archive, pause or changeStatusWithTitle, is read when the detail
 * arrives to decide whether the header row is editable. For a drag-and-drop move, backUpQuestions
 * must run before the move so that orderQuestions can restore the copy if the new order breaks a
 * jump rule.
 */
package com.minotor.wenjuanwrap.ui.project_edit.edit.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minotor.track.MTrack;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.Tuple3;
import com.minotor.wenjuanwrap.models.Tuple4;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.CheckProjectResponseData;
import com.minotor.wenjuanwrap.network.data.CopyPageResponseData;
import com.minotor.wenjuanwrap.network.data.CopyQuestionResponseData;
import com.minotor.wenjuanwrap.network.data.MvvmResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectSettingResponseData;
import com.minotor.wenjuanwrap.network.data.PublishResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.network.data.TestEndDescReponseData;
import com.minotor.wenjuanwrap.network.data.UploadCoverResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.edit.model.EditProjectModel;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.question_set.strategy.IJumpSet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditProjectViewModel extends ViewModel {
    /**
     * Edit state: 0 leaves the header row editable, 1 is set whenever the check reports
     * need_archive 1, and 2 when the project cannot be edited and needs no archiving;
     * getProjectDetail treats every value other than 0 as read-only.
     */
    private int p_state = 0;
    /**
     * True only when the project's custom attribute one_page_one_question is exactly "1";
     * refreshed on each detail load.
     */
    private boolean one_page_one_question;
    private int status = 0;
    /**
     * True when the last detail load inserted the vote statistics row (-5); orderQuestions uses it
     * to skip that row when collecting page order.
     */
    public boolean hasVote = false;

    public int getStatus() {
        return status;
    }
    private ProjectResponseData.Data data;
    /**
     * Flat row list that mixes marker rows with real questions; observers receive this same
     * instance through projectData and getQuestions, so changes to it are seen by both.
     */
    private ArrayList<ProjectResponseData.Question_list> questions;
    /**
     * Filled from the project only while still null, so a value passed to setSceneType before the
     * detail loads takes precedence over the derived one.
     */
    private String sceneType;
    /**
     * Number of pages whose disp_type is exam_inform or user_info; reset on each detail load and
     * used both to offset page_index and to copy those pages' ids unchanged in orderQuestions.
     */
    public int preparePageCount;
    /**
     * Set once an orderQuestion request succeeds; nothing in this class clears it.
     */
    private boolean hasReordered;
    private boolean showSeq;

    public EditProjectViewModel() {
    }

    /**
     * Turns the server's can_edit and need_archive flags into p_state before notifying observers.
     * Example: can_edit 1 with need_archive 1 gives 1; can_edit 1 with need_archive 0 gives 0;
     * can_edit 0 with need_archive 0 gives 2.
     */
    public MutableLiveData<MvvmResponseData<CheckProjectResponseData>> checkBeforeUpdate(String projectId) {
        MutableLiveData<MvvmResponseData<CheckProjectResponseData>> responseDataMutableLiveData = new MutableLiveData<>();
        editProjectModel.checkBeforeUpdate(projectId, new Response<CheckProjectResponseData>(CheckProjectResponseData.class) {
            @Override
            public void onSucceed(CheckProjectResponseData data) {
                status = data.getData().getStatus();
                if (data.getData().getCan_edit() == 1) {
                    if (data.getData().getNeed_archive() == 1) {
                        p_state = 1;
                    } else {
                        p_state = 0;
                    }
                } else {
                    // When can_edit is not 1 and need_archive is neither 0 nor 1, p_state keeps
                    // whatever value it had before.
                    if (data.getData().getNeed_archive() == 0) {
                        p_state = 2;
                    } else if (data.getData().getNeed_archive() == 1) {
                        p_state = 1;
                    }
                }
                // Published after p_state is updated, so an observer that calls getP_state on
                // delivery sees the new state.
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(data));
            }

            @Override
            public void onError(AppError e) {
                super.onError(e);
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(e));
            }
        });
        return responseDataMutableLiveData;
    }

    public MutableLiveData<MvvmResponseData<ProjectSettingResponseData>> getSetting(String projectId) {
        MutableLiveData<MvvmResponseData<ProjectSettingResponseData>> responseDataMutableLiveData = new MutableLiveData<>();
        editProjectModel.getSetting(projectId, new Response<ProjectSettingResponseData>(ProjectSettingResponseData.class) {
            @Override
            public void onSucceed(ProjectSettingResponseData data) {
                // Only the exact string "on" enables sequence display; null, empty or any other
                // value turns it off.
                if (!TextUtils.isEmpty(data.getData().getShow_seq()) && data.getData().getShow_seq().equals("on")) {
                    showSeq = true;
                } else {
                    showSeq = false;
                }
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(data));
            }

            @Override
            public void onError(AppError e) {
                super.onError(e);
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(e));
            }
        });
        return responseDataMutableLiveData;
    }


    private String shortId;

    /**
     * Loads the project and rebuilds the flat row list from scratch: header, optional vote row,
     * one shared prepare row, then for each ordinary page a separator followed by its visible
     * questions, and finally the end row. The error path only posts to projectResponseError and
     * leaves questions and data as they were.
     */
    public void getProjectDetail(String projectId, boolean needDiffPanelBG, int scroll2position, String last_question_id) {
        // processJump ORs into this flag, so it must start false or a result from an earlier load
        // would carry over.
        hasInvalidJumpLogic = false;
        editProjectModel.getProjectDetail(projectId, new Response<ProjectResponseData>(ProjectResponseData.class) {
            @Override
            public void onSucceed(ProjectResponseData data) {
                EditProjectViewModel.this.data = data.getData();
                // Counted again in the page loop below, so it must be zeroed before each rebuild.
                preparePageCount = 0;
                // p_type 2 always maps to assess; otherwise only the four known scene types are
                // mapped, and any other value leaves sceneType null.
                if (sceneType == null) {
                    if (EditProjectViewModel.this.data.getP_type() == 2) {
                        sceneType = "assess";
                    } else {
                        if ("brand".equals(EditProjectViewModel.this.data.getScene_type()))
                            sceneType = "questionnaire";
                        else if ("satis".equals(EditProjectViewModel.this.data.getScene_type()))
                            sceneType = "satisfaction";
                        else if ("apply".equals(EditProjectViewModel.this.data.getScene_type())) {
                            sceneType = "signup";
                        } else if ("vote_scene".equals(EditProjectViewModel.this.data.getScene_type())) {
                            sceneType = "vote";
                        }
                    }
                }
                // Only the exact value "1" turns the one-question-per-page mode on.
                String one_page_one_question_str = data.getData().getCustom_attr().getOne_page_one_question();
                if (!TextUtils.isEmpty(one_page_one_question_str) && one_page_one_question_str.equals("1")) {
                    EditProjectViewModel.this.one_page_one_question = true;
                } else {
                    EditProjectViewModel.this.one_page_one_question = false;
                }
                shortId = data.getData().getShort_id();
                questions = new ArrayList<>();
                // Header row of type -1 carries the project title and begin description and is
                // always the first row, which the archive, pause and changeStatusWithTitle methods
                // rely on when they update index 0.
                ProjectResponseData.Question_list question_list = new ProjectResponseData.Question_list();
                question_list.setQuestion_type(-1);
                question_list.setTitle_txt(EditProjectViewModel.this.data.getTitle());
                question_list.setWelcome_txt(EditProjectViewModel.this.data.getBegin_desc());
                // Reads p_state as it stands when the response arrives, so the header is editable
                // only if the most recent check left state 0.
                if (p_state == 0) {
                    question_list.setCanEdit(true);
                } else {
                    question_list.setCanEdit(false);
                }
                questions.add(question_list);
                // The vote statistics row is added only for vote scenes whose primary statistics
                // switch is 1; it always sits right after the header.
                if ("vote".equals(sceneType) && 1 == EditProjectViewModel.this.data.getCustom_attr().getVote_statistics_primary_switch()) {
                    ProjectResponseData.Question_list question_vote_num = new ProjectResponseData.Question_list();
                    question_vote_num.setQuestion_type(-5);
                    question_vote_num.setCanEdit(false);
                    String vote_item_title = "";
                    // Welcome text holds the initial totals as "total,today", for example a total
                    // of 120 and today's 5 give "120,5".
                    String vote_item = EditProjectViewModel.this.data.getCustom_attr().getVote_init_amount().getTotal()+","+ EditProjectViewModel.this.data.getCustom_attr().getVote_init_amount().getToday();
                    // Title collects each enabled statistic key with a trailing comma, for example
                    // vote_num and total_views enabled give "vote_num,total_views,".
                    if(1 == EditProjectViewModel.this.data.getCustom_attr().getVote_statistics_switch().isVote_num()){
                        vote_item_title += "vote_num,";
                    }
                    if(1 == EditProjectViewModel.this.data.getCustom_attr().getVote_statistics_switch().isPlayer_num()){
                        vote_item_title += "player_num,";
                    }
                    if(1 == EditProjectViewModel.this.data.getCustom_attr().getVote_statistics_switch().isTotal_views()){
                        vote_item_title += "total_views,";
                    }
                    if(1 == EditProjectViewModel.this.data.getCustom_attr().getVote_statistics_switch().isToday_views()){
                        vote_item_title += "today_views,";
                    }
                    question_vote_num.setTitle_txt(vote_item_title);
                    question_vote_num.setWelcome_txt(vote_item);
                    EditProjectViewModel.this.hasVote = true;
                    questions.add(question_vote_num);
                }else{
                    EditProjectViewModel.this.hasVote = false;
                }

                // One prepare row of type -4 stands for all prepare pages together; the contains
                // check adds this same instance once however many such pages exist.
                ProjectResponseData.Question_list question_user_info = new ProjectResponseData.Question_list();
                question_user_info.setQuestion_type(-4);
                // sequence numbers continue across pages unless a question restarts them
                int seq = 0;
                for (int i = 0; i < data.getData().getQuestionpage_list().size(); i++) {
                    ProjectResponseData.Questionpage_list questionpage_list = data.getData().getQuestionpage_list().get(i);
                    // Prepare pages add no separator row and none of their questions to the list;
                    // they only bump the counter.
                    if ("exam_inform".equals(questionpage_list.getCustom_attr().getDisp_type()) || "user_info".equals(questionpage_list.getCustom_attr().getDisp_type())) {
                        preparePageCount++;
                        if (!questions.contains(question_user_info)) {
                            questions.add(question_user_info);
                        }
                        continue;
                    }
                    ProjectResponseData.Question_list question = new ProjectResponseData.Question_list();
                    question.setQuestion_type(-2);
                    question.setQuestionpage_id(questionpage_list.get_id().get$oid());
                    // Page index counts only ordinary pages: with pages [user_info, A, B], A gets
                    // 1 - 1 = 0 and B gets 2 - 1 = 1.
                    question.setPage_index(i - preparePageCount);
                    questions.add(question);
                    for (int j = 0; j < questionpage_list.getQuestion_list().size(); j++) {

                        // Question ids are taken from the page's parallel id list by position, so
                        // both lists must have the same order and length.
                        questionpage_list.getQuestion_list().get(j).setQuestion_id(questionpage_list.getQuestion_id_list().get(j));
                        // Only questions with a non-empty cid and show_seq "on" get a number; this
                        // pass runs over every question, so hidden ones still use up a sequence
                        // number.
                        if(!TextUtils.isEmpty(questionpage_list.getQuestion_list().get(j).getCid())){
                            if("on".equals(questionpage_list.getQuestion_list().get(j).getCustom_attr_data().getShow_seq())){
                                if("from_one".equals(questionpage_list.getQuestion_list().get(j).getCustom_attr_data().getShow_seq_rule())){
                                    seq = 0;
                                }
                                seq++;
                                questionpage_list.getQuestion_list().get(j).setApp_seq_num(seq+"");
                            }
                        }
                    }
                    // Second pass adds only questions whose hide flag is false, after numbering is
                    // done for the whole page.
                    for (int j = 0; j < questionpage_list.getQuestion_list().size(); j++) {
                        if (!questionpage_list.getQuestion_list().get(j).getCustom_attr_data().isHide()) {
                            questions.add(questionpage_list.getQuestion_list().get(j));
                        }
                    }
                }

                // End row of type -3 is always last; orderQuestions stops before it and
                // getEndDescList searches from the end to find it.
                ProjectResponseData.Question_list question_end_list = new ProjectResponseData.Question_list();
                question_end_list.setQuestion_type(-3);
                questions.add(question_end_list);
                question_end_list.setTitle(EditProjectViewModel.this.data.getEnd_desc());
                question_end_list.setApp_titleHint(MyApplication.getInstance().getString(R.string.end_desc_list_hint));
                // Jump constraints are checked on the complete list before observers get it, so
                // hasInvalidJumpLogic is final when projectData fires.
                processJump(questions);
                // The tuple carries the scroll position, the last question id, the raw project
                // data and the row list.
                projectData.setValue(new Tuple4<>(scroll2position, last_question_id, EditProjectViewModel.this.data, questions));
            }

            @Override
            public void onError(AppError e) {
                super.onError(e);
                projectResponseError.setValue(e);
            }
        });
    }

    /**
     * Convenience overload that passes -1 as the scroll position.
     */
    public void getProjectDetail(String projectId, boolean needDiffPanelBG, String last_question_id) {
        getProjectDetail(projectId, needDiffPanelBG, -1, last_question_id);
    }

    /**
     * On statusCode 1 resets the state to editable and unlocks the header row; the LiveData is set
     * only when that happens and the row list is non-empty, so on other status codes observers
     * receive nothing.
     */
    public MutableLiveData<MvvmResponseData<ResponseData>> projectArchive(String projectId) {
        MutableLiveData<MvvmResponseData<ResponseData>> responseDataMutableLiveData = new MutableLiveData<>();
        editProjectModel.projectArchive(projectId, new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                if (data.getStatusCode() == 1) {
                    p_state = 0;
                    if (questions != null && questions.size() > 0) {
                        questions.get(0).setCanEdit(true);
                        responseDataMutableLiveData.setValue(new MvvmResponseData<>(data));
                    }
                }
            }

            @Override
            public void onError(AppError e) {
                super.onError(e);
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(e));
            }
        });
        return responseDataMutableLiveData;
    }

    /**
     * Always sets p_state to 0 whatever canEdit is; only the header row's editable flag follows
     * the argument.
     */
    public void changeStatusWithTitle(boolean canEdit) {
        p_state = 0;
        if (questions != null && questions.size() > 0) {
            questions.get(0).setCanEdit(canEdit);
        }
    }

    /**
     * Same flow as projectArchive: a statusCode of 1 unlocks the header and is the only success
     * case that reaches observers.
     */
    public MutableLiveData<MvvmResponseData<ResponseData>> pauseProject(String projectId) {
        MutableLiveData<MvvmResponseData<ResponseData>> responseDataMutableLiveData = new MutableLiveData<>();
        editProjectModel.pauseProject(projectId, new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                if (data.getStatusCode() == 1) {
                    p_state = 0;
                    if (questions != null && questions.size() > 0) {
                        questions.get(0).setCanEdit(true);
                        responseDataMutableLiveData.setValue(new MvvmResponseData<>(data));
                    }
                }
            }

            @Override
            public void onError(AppError e) {
                super.onError(e);
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(e));
            }
        });
        return responseDataMutableLiveData;
    }

    /**
     * Called after a row has been moved in questions. It rejects the move if any row has a related
     * question, found by id in the list, that now sits below it; otherwise it builds the per-page
     * question id order as JSON and posts it with the selected question id through tryOrderData.
     */
    public void orderQuestions(ProjectResponseData.Question_list question_list) {

        if (questions != null) {

            boolean hasErr = false;
            for (int i = 0; i < questions.size(); i++) {
                List<ProjectResponseData.Question_list> list = questions.get(i).getRelated_question_list();
                if (list != null && list.size() > 0) {
                    for (int j = 0; j < list.size(); j++) {

                        // Related entries without an id, and ids not found among the rows, are
                        // skipped and can never fail the check.
                        if (list.get(j).get_id() == null) {
                            continue;
                        }
                        boolean find = false;
                        String jump_to_id = list.get(j).get_id().get$oid();
                        int index = -1;
                        for (int k = 0; k < questions.size(); k++) {
                            if (questions.get(k).get_id() == null) {
                                continue;
                            }
                            if (jump_to_id.equals(questions.get(k).get_id().get$oid())) {
                                find = true;
                                index = k;
                                break;
                            }
                        }
                        if (find) {
                            // A related question lying at a later index than the row that refers
                            // to it makes the whole order invalid.
                            if (index > i) {

                                hasErr = true;
                                break;
                            }
                        }
                    }
                }
                if (hasErr)//只要有一个不合法就不能移
                    break;
            }

            if (hasErr) {
                // Restores the pre-move copy before observers refresh from it. If backUpQuestions
                // was never called this sets questions to null.
                questions = moveQuestionBackUp;
                tryOrderData.setValue(new Tuple3<>(false, null, null));
            } else {
                // The order is a list of pages, each a list of question ids: prepare pages first,
                // copied as loaded, then one list per separator row.
                List<List<String>> orderList = new ArrayList<>();
                List<String> pagelist = new ArrayList<>();
                // Skips the header, then the prepare row if any prepare page exists, then the vote
                // row; for example with both present the scan starts at index 3.
                int start = 1;
                if (preparePageCount > 0) {
                    start++;
                }
                if (hasVote) {
                    start++;
                }
                // Takes the first preparePageCount pages of the loaded data, so prepare pages are
                // expected at the front of the page list.
                for (int i = 0; i < preparePageCount; i++) {
                    orderList.add(data.getQuestionpage_list().get(i).getQuestion_id_list());
                }


                // Runs up to but excluding the end row. A separator starts a new list, and a list
                // is closed when the next row is a separator or at the last row before the end.
                // Example: [header, -2, q1, q2, -2, q3, end] gives [[q1,q2],[q3]]; a separator
                // followed directly by another separator or the end row gives an empty page list.
                for (int i = start; i < questions.size() - 1; i++) {

                    ProjectResponseData.Question_list question_list1 = questions.get(i);
                    if (question_list1.getQuestion_type() == -2) {
                        pagelist = new ArrayList<>();
                    } else {
                        pagelist.add(question_list1.get_id().get$oid());
                    }
                    if (i + 1 < questions.size() && (questions.get(i + 1).getQuestion_type() == -2)) {
                        orderList.add(pagelist);
                    }
                    if (i == questions.size() - 2) {
                        orderList.add(pagelist);
                    }
                }
                // The prepare row has no question id, so a move of that row posts a null selected
                // id.
                String selectedId = null;
                if(question_list.getQuestion_type() != -4){
                    selectedId = question_list.getQuestion_id();
                }
                Gson gson = new Gson();
                String orderlist = gson.toJson(orderList);
                LogUtil.e("orderlist",orderlist);

                //[[id1,id2],[id3,id4]]
                tryOrderData.setValue(new Tuple3<>(true, orderlist, selectedId));
            }
        }
    }

    /**
     * Sends the new order; on success it marks the project as reordered. Unlike most requests
     * here, errors are posted without calling the base handler.
     */
    public MutableLiveData<MvvmResponseData<ResponseData>> orderQuestion(String projectId, String questionId, String question_id) {
        MutableLiveData<MvvmResponseData<ResponseData>> responseDataMutableLiveData = new MutableLiveData<>();
        editProjectModel.orderQuestion(projectId, questionId, question_id, new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                hasReordered = true;
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(data));
            }

            @Override
            public void onError(AppError e) {
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(e));
            }
        });
        return responseDataMutableLiveData;
    }

    public MutableLiveData<MvvmResponseData<ResponseData>> deletePage(String projectId, String pageId) {
        MutableLiveData<MvvmResponseData<ResponseData>> responseDataMutableLiveData = new MutableLiveData<>();
        editProjectModel.deletePage(projectId, pageId, new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(data));
            }

            @Override
            public void onError(AppError e) {
                super.onError(e);
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(e));
            }
        });
        return responseDataMutableLiveData;
    }

    public MutableLiveData<MvvmResponseData<ResponseData>> deletePrepare(String projectId) {
        MutableLiveData<MvvmResponseData<ResponseData>> responseDataMutableLiveData = new MutableLiveData<>();
        editProjectModel.delPrepareProject(projectId, new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(data));
            }

            @Override
            public void onError(AppError e) {
                super.onError(e);
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(e));
            }
        });
        return responseDataMutableLiveData;
    }

    public MutableLiveData<MvvmResponseData<CopyPageResponseData>> copyPage(String projectId, String pageId) {
        MutableLiveData<MvvmResponseData<CopyPageResponseData>> responseDataMutableLiveData = new MutableLiveData<>();
        editProjectModel.copyPage(projectId, pageId, new Response<CopyPageResponseData>(CopyPageResponseData.class) {
            @Override
            public void onSucceed(CopyPageResponseData data) {
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(data));
            }

            @Override
            public void onError(AppError e) {
                super.onError(e);
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(e));
            }
        });
        return responseDataMutableLiveData;
    }

    public MutableLiveData<MvvmResponseData<CopyQuestionResponseData>> copyQuestion(String projectId, String questionId) {
        MutableLiveData<MvvmResponseData<CopyQuestionResponseData>> responseDataMutableLiveData = new MutableLiveData<>();
        editProjectModel.copyQuestion(projectId, questionId, new Response<CopyQuestionResponseData>(CopyQuestionResponseData.class) {
            @Override
            public void onSucceed(CopyQuestionResponseData data) {
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(data));
            }

            @Override
            public void onError(AppError e) {
                super.onError(e);
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(e));
            }
        });
        return responseDataMutableLiveData;
    }

    /**
     * Position is an index into the flat row list, including marker rows. Out-of-range positions
     * return null with no request, so callers must check for null.
     */
    public MutableLiveData<MvvmResponseData<ResponseData>> deleteQuestion(String projectId, int position) {
        MutableLiveData<MvvmResponseData<ResponseData>> responseDataMutableLiveData = new MutableLiveData<>();
        if (position < 0 || position >= questions.size()) {
            return null;
        } else {
            editProjectModel.deleteQuestion(projectId, questions.get(position).getQuestion_id(), new Response<ResponseData>(ResponseData.class) {
                @Override
                public void onSucceed(ResponseData data) {
                    responseDataMutableLiveData.setValue(new MvvmResponseData<>(data));
                }

                @Override
                public void onError(AppError e) {
                    responseDataMutableLiveData.setValue(new MvvmResponseData<>(e));
                }
            });
        }
        return responseDataMutableLiveData;
    }

    public MutableLiveData<MvvmResponseData<ResponseData>> clearErrJump(String projectId) {
        MutableLiveData<MvvmResponseData<ResponseData>> responseDataMutableLiveData = new MutableLiveData<>();
        editProjectModel.clearErrJump(projectId, new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(data));
            }

            @Override
            public void onError(AppError e) {
                super.onError(e);
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(e));
            }
        });
        return responseDataMutableLiveData;
    }

    /**
     * Observers are notified before the publish event is tracked, and the tracking event is sent
     * only when the response carries a publish payload.
     */
    public MutableLiveData<MvvmResponseData<ResponseData>> publishProject(String projectId) {
        MutableLiveData<MvvmResponseData<ResponseData>> responseDataMutableLiveData = new MutableLiveData<>();
        editProjectModel.publishProject(projectId, new Response<PublishResponseData>(PublishResponseData.class) {
            @Override
            public void onSucceed(PublishResponseData data) {
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(data));
                if(data.getData()!=null && data.getData().getProject_publish_payload()!=null){
                    HashMap<String,Object> trackpara = new HashMap<>();
                    trackpara.put("project_id",data.getData().getProject_publish_payload().getProject_id());
                    trackpara.put("project_origin",data.getData().getProject_publish_payload().getProject_origin());
                    trackpara.put("project_scene",data.getData().getProject_publish_payload().getProject_scene());
                    trackpara.put("publish_times",data.getData().getProject_publish_payload().getProject_times());
                    MTrack.getInstance().track("project_publish",trackpara);
                }
            }

            @Override
            public void onError(AppError e) {
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(e));
            }
        });
        return responseDataMutableLiveData;
    }

    public MutableLiveData<MvvmResponseData<ResponseData>> setThemeAndFirstPage(String projectId, String templateId) {
        MutableLiveData<MvvmResponseData<ResponseData>> responseDataMutableLiveData = new MutableLiveData<>();
        editProjectModel.setThemeAndFirstPage(projectId, templateId, new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(data));
            }

            @Override
            public void onError(AppError e) {
                super.onError(e);
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(e));
            }
        });
        return responseDataMutableLiveData;
    }

    public MutableLiveData<MvvmResponseData<ResponseData>> setFirstPage(String projectId, String pageId) {
        MutableLiveData<MvvmResponseData<ResponseData>> responseDataMutableLiveData = new MutableLiveData<>();
        editProjectModel.setFirstPage(projectId, pageId, new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(data));
            }

            @Override
            public void onError(AppError e) {
                super.onError(e);
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(e));
            }
        });
        return responseDataMutableLiveData;
    }

    public MutableLiveData<MvvmResponseData<UploadCoverResponseData>> uploadFirstPagePic(String projectId, File file) {
        MutableLiveData<MvvmResponseData<UploadCoverResponseData>> responseDataMutableLiveData = new MutableLiveData<>();
        editProjectModel.uploadFirstPagePic(projectId, file, new Response<UploadCoverResponseData>(UploadCoverResponseData.class) {
            @Override
            public void onSucceed(UploadCoverResponseData data) {
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(data));
            }

            @Override
            public void onError(AppError e) {
                super.onError(e);
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(e));
            }
        });
        return responseDataMutableLiveData;
    }


    public MutableLiveData<MvvmResponseData<ResponseData>> setTheme(String projectId, String templateId) {
        MutableLiveData<MvvmResponseData<ResponseData>> responseDataMutableLiveData = new MutableLiveData<>();
        editProjectModel.setTheme(projectId, templateId, new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(data));
            }

            @Override
            public void onError(AppError e) {
                super.onError(e);
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(e));
            }
        });
        return responseDataMutableLiveData;
    }

    public MutableLiveData<MvvmResponseData<ResponseData>> createPage(String projectId) {
        MutableLiveData<MvvmResponseData<ResponseData>> responseDataMutableLiveData = new MutableLiveData<>();
        editProjectModel.createPage(projectId, new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(data));
            }

            @Override
            public void onError(AppError e) {
                super.onError(e);
                responseDataMutableLiveData.setValue(new MvvmResponseData<>(e));
            }
        });
        return responseDataMutableLiveData;
    }



    /**
     * Picks the end description from the processed score conditions and updates the end row in
     * place, then posts that row's index through testEndDescData. If the processed list is null,
     * or no end row exists, nothing is changed or posted.
     */
    private void getEndDescList(String projectId) {
        editProjectModel.getEndDescList(projectId, new Response<TestEndDescReponseData>(TestEndDescReponseData.class) {
            @Override
            public void onSucceed(TestEndDescReponseData data) {
                List<TestEndDescReponseData.Condition> cores = QuestionStructUtil.processTestEndDescList(data.getData().getConditions(), EditProjectViewModel.this.data.getCustom_attr().getScore_scope());
                if (cores != null) {
                    boolean hasDefault = false;
                    boolean hasDesc = false;
                    String desc = EditProjectViewModel.this.data.getEnd_desc();
                    int index_end = -1;
                    if (questions != null && questions.size() > 0) {
                        // Searches backwards because the end row is built as the last row.
                        for (int i = questions.size() - 1; i >= 0; i--) {
                            if (questions.get(i).getQuestion_type() == -3) {
                                index_end = i;
                                break;
                            }
                        }
                    }

                    // When several conditions are marked default, the last one wins; any non-empty
                    // description clears the placeholder hint below.
                    for (int i = 0; i < cores.size(); i++) {
                        if (cores.get(i).isIs_default()) {
                            desc = cores.get(i).getDesc();
                            hasDefault = true;
                        }
                        if (!TextUtils.isEmpty(cores.get(i).getDesc())) {
                            hasDesc = true;
                        }
                    }
                    // Without a default the first condition's text is used; with no conditions at
                    // all the project's own end description stays.
                    if (!hasDefault && cores.size() > 0) {
                        desc = cores.get(0).getDesc();
                    }

                    if (index_end != -1) {
                        if (hasDesc) {
                            questions.get(index_end).setApp_titleHint("");
                        } else {
                            questions.get(index_end).setApp_titleHint(MyApplication.getInstance().getString(R.string.end_desc_list_hint));
                        }
                        questions.get(index_end).setTitle(desc);
                        testEndDescData.setValue(index_end);
                    }
                }
            }

            @Override
            public void onError(AppError e) {
                super.onError(e);
            }
        });
    }

    /**
     * Performs the actual requests; every public request method delegates to it with a Response
     * callback.
     */
    private EditProjectModel editProjectModel = new EditProjectModel();
    /**
     * Receives each rebuilt row list from getProjectDetail along with scroll position, last
     * question id and project data.
     */
    private MutableLiveData<Tuple4<Integer, String, ProjectResponseData.Data, ArrayList<ProjectResponseData.Question_list>>> projectData = new MutableLiveData<>();
    private MutableLiveData<AppError> projectResponseError = new MutableLiveData<>();
    /**
     * Carries (accepted, JSON page order, selected id); a rejected move posts (false, null, null).
     */
    private MutableLiveData<Tuple3<Boolean, String,String>> tryOrderData = new MutableLiveData<>();
    /**
     * Sticky for one detail load: set by processJump, cleared only at the start of
     * getProjectDetail.
     */
    private boolean hasInvalidJumpLogic;

    /**
     * For each row whose type and attributes call for a jump constraint, builds its jump strategy
     * and lets it check the row against the whole list. Because of the short-circuit OR, once one
     * row reports invalid logic the remaining rows' processJumpConstraint is not called.
     */
    private void processJump(List<ProjectResponseData.Question_list> questions) {
        for (int i = 0; i < questions.size(); i++) {
            ProjectResponseData.Question_list question_new = questions.get(i);
            if (QuestionStructUtil.showJumpConstraint(question_new.getQuestion_type(), question_new.getCustom_attr_data())) {
                IJumpSet jumpSet = QuestionStructUtil.createJumpSet(question_new);
                if (jumpSet != null) {
                    hasInvalidJumpLogic = hasInvalidJumpLogic || jumpSet.processJumpConstraint(questions, question_new);
                }
            }
        }
    }

    /**
     * Deep-copies the rows through JSON so the in-place move does not alter the copy;
     * orderQuestions restores from it when it rejects a move, so this must run before each move.
     */
    public void backUpQuestions() {
        moveQuestionBackUp = QuestionStructUtil.deepCopyByJson(questions, new TypeToken<ArrayList<ProjectResponseData.Question_list>>() {
        }.getType());
    }

    public MutableLiveData<Tuple4<Integer, String, ProjectResponseData.Data, ArrayList<ProjectResponseData.Question_list>>> getProjectData() {
        return projectData;
    }

    public MutableLiveData<AppError> getProjectResponseError() {
        return projectResponseError;
    }

    /**
     * Only takes effect on the mapping if called before getProjectDetail, since the derived scene
     * type is applied only while this is null.
     */
    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public String getSceneType() {
        return sceneType;
    }

    public int getP_state() {
        return p_state;
    }

    public void setP_state(int p_state) {
        this.p_state = p_state;
    }

    public boolean isShowSeq() {
        return showSeq;
    }

    public boolean isHasInvalidJumpLogic() {
        return hasInvalidJumpLogic;
    }

    public boolean isOne_page_one_question() {
        return one_page_one_question;
    }

    /**
     * Returns the live list rather than a copy; it is null until the first detail load succeeds.
     */
    public ArrayList<ProjectResponseData.Question_list> getQuestions() {
        return questions;
    }

    public MutableLiveData<Tuple3<Boolean, String, String>> getTryOrderData() {
        return tryOrderData;
    }

    public ProjectResponseData.Data getData() {
        return data;
    }

    public boolean isHasReordered() {
        return hasReordered;
    }

    /**
     * Receives the index of the end row after getEndDescList has updated its title and hint.
     */
    private MutableLiveData<Integer> testEndDescData = new MutableLiveData<>();

    public MutableLiveData<Integer> getTestEndDescData() {
        return testEndDescData;
    }

    public String getShortId() {
        return shortId;
    }

    /**
     * Copy made by backUpQuestions; stays null until that method is called.
     */
    private ArrayList<ProjectResponseData.Question_list> moveQuestionBackUp;

}
