/*
 * Renders a survey's question list as an editable preview. getItemViewType maps each Question_list
 * entry, by question_type and custom attributes, to a view type. onCreateViewHolder inflates a
 * matching holder, and onBindViewHolder fills it, with the init and create helpers building score,
 * scale, NPS, matrix, goods and multi-blank widgets by hand. setData installs the list with the
 * scene, score range and page mode, and counts the page markers whose total the page rows print;
 * refreshData swaps only the list. Taps go out through OnEditItemClickListener, or, for a locked
 * header, as a SHOW_WARNING event on EventBus.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.minotor.wenjuanwrap.GlideApp;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.QuestionListMessageEvent;
import com.minotor.wenjuanwrap.models.QuestionType;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.question_edit.NPSQuestionActivity;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.utils.PriceUtils;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;
import com.minotor.wenjuanwrap.widget.NoScrollListView;
import com.minotor.wenjuanwrap.widget.ScaleScoreItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Cell styles passed to createTableCell. 1 builds a centred header TextView, 2 a left-aligned
     * row-title TextView, and 3 a LinearLayout holding an empty choice marker. They are private to
     * the matrix preview and separate from the VIEW_TYPE values below, even though the numbers
     * overlap.
     */
    private final int MATRIX_UNIT_STYLE_COLUMN_TITLE = 1;
    private final int MATRIX_UNIT_STYLE_ROW_TITLE = 2;
    private final int MATRIX_UNIT_STYLE_CELL = 3;
    /**
     * Set from setData's isPage flag. When true, every page row is drawn greyed with the
     * page_flag2 icon and has no delete button.
     */
    private boolean one_page_one_question_mode;
    /**
     * Rows in display order: RecyclerView position i is index i here. No copy is made, so the
     * adapter works on the caller's objects, and option flags such as app_showAllAnswer or the
     * related markers are written back into them.
     */
    private List<ProjectResponseData.Question_list> projectResponseData;
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder. Several
     * question shapes share one id: VIEW_TYPE_CHOICE covers types 2, 3 and 60, and
     * VIEW_TYPE_UNSUPPORT collects every shape the preview cannot draw.
     */
    public static final int VIEW_TYPE_TITLE = 1;
    public static final int VIEW_TYPE_CHOICE = 2;
    public static final int VIEW_TYPE_UNSUPPORT = 3;
    public static final int VIEW_TYPE_FILLING = 4;
    public static final int VIEW_TYPE_SCORE = 5;
    public static final int VIEW_TYPE_NPS = 6;
    public static final int VIEW_TYPE_REMARK = 7;
    public static final int VIEW_TYPE_TIME = 8;//时间
    public static final int VIEW_TYPE_DATE = 9;
    public static final int VIEW_TYPE_UPLOAD = 10;
    public static final int VIEW_TYPE_ADDRESS = 11;//城市+地址+街道+详细
    public static final int VIEW_TYPE_PAGE = 12;
    public static final int VIEW_TYPE_SCALE = 13;
    public static final int VIEW_TYPE_MATRIX_CHOICE = 14;
    public static final int VIEW_TYPE_END_DESC = 15;
    public static final int VIEW_TYPE_MULTIPLE_FILLING = 16;
    public static final int VIEW_TYPE_HORIZONTAL_FILLING = 17;
    public static final int VIEW_TYPE_GOODS = 18;
    public static final int VIEW_TYPE_PREPARE = 19;
    public static final int VIEW_TYPE_VOTE = 20;
    /**
     * Used for the page marker when the survey has exactly one page. It inflates the plain
     * edit_question_item layout, and onBindViewHolder fills nothing for it.
     */
    public static final int VIEW_TYPE_HIDDEN = 100;
    private String sceneType;

    /**
     * True only when setData received the scene "assess". It gates the header's total-score line,
     * the per-question max-score labels (judgeMaxShow), the correct-answer tips (initTipView) and
     * the per-point scores on scale items.
     */
    private boolean isTest;
    /**
     * Score range text from setData. In the assess scene only,
     * QuestionStructUtil.getMaxScoreFromScoreScope reads the header's total score from it.
     */
    private String scoreScope;

    /**
     * Number of page-marker rows (question_type -2), recounted on each setData. getItemViewType
     * hides the marker when this is 1, and page rows print it as the total.
     */
    private int totalPage;

    /**
     * Thickness of every matrix grid line, 1dp in pixels. The cell-width arithmetic in
     * initMatrixChoiceList subtracts it once per line so that the grid adds up to the chosen
     * width.
     */
    private final int lineWidth = (int) CommonUtils.dip2px(1);
    /**
     * Fixed height of every matrix table row, header included: 36dp in pixels.
     */
    private int heightPerfect = (int) CommonUtils.dip2px(36);

    /**
     * Installs a new list and its display settings, then redraws everything. The page count is
     * taken before the rebind because getItemViewType needs it to choose between a page row and a
     * hidden marker. Example: two rows of type -2 give totalPage 2, so both markers bind as page
     * rows reading page 1 and page 2 of 2. The list must be non-null here, unlike in getItemCount,
     * which tolerates null.
     */
    public void setData(List<ProjectResponseData.Question_list> projectResponseData, int qstate, boolean isPage, String sceneType, String scoreScope) {
        this.projectResponseData = projectResponseData;
        // Reset before counting so that a second setData does not add to the old total.
        totalPage = 0;
        for (int i = 0; i < projectResponseData.size(); i++) {
            if (projectResponseData.get(i).getQuestion_type() == -2)
                totalPage++;
        }

        this.one_page_one_question_mode = isPage;
        isTest = "assess".equals(sceneType);
        this.sceneType = sceneType;
        this.scoreScope = scoreScope;
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new list and redraws. It leaves totalPage, the page mode, the scene and the score
     * range as the last setData set them, so page rows keep printing the earlier total.
     */
    public void refreshData(List<ProjectResponseData.Question_list> projectResponseData) {
        this.projectResponseData = projectResponseData;
        notifyDataSetChanged();
    }

    private EditRecycleViewAdapter.OnEditItemClickListener onEditItemClickListener;

    public void setOnEditItemClickListener(EditRecycleViewAdapter.OnEditItemClickListener onEditItemClickListener) {
        this.onEditItemClickListener = onEditItemClickListener;
    }

    /**
     * Callbacks the host screen implements. Edit actions started from the preview are handed out
     * through them instead of being handled in the adapter.
     */
    public interface OnEditItemClickListener {
        /**
         * Called from the header's title block, title and description, and only when that header
         * row's data is editable.
         */
        void onEditTitle();

        /**
         * Receives the holder's current adapter position at tap time, from a tap on the whole row
         * or on a matrix table.
         */
        void onItemClick(int position);

        /**
         * Receives the position and the delete icon view that was tapped, for rows whose holder
         * found a delete_img.
         */
        void onOperate(int position, View v);

        /**
         * Fired by the header's add area after a tap that did not move beyond the touch slop, and
         * only for editable data.
         */
        void onAddQuestion();

        /**
         * Fired when the parent view of the end-description row is tapped.
         */
        void onEditEndDesc();
    }


    /**
     * Inflates one layout per view type. TIME, DATE and ADDRESS share the date/time/address layout
     * with four field slots, and PREPARE reuses the unsupported layout; their holders differ only
     * in how onBindViewHolder fills them. Ids not listed, including the 0 that getItemViewType
     * returns for a negative position or a null list, fall through to the plain MyViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_HIDDEN:
                return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_question_item, parent, false));
            case VIEW_TYPE_TITLE:
                return new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.project_title_item_new, parent, false));
            case VIEW_TYPE_CHOICE:
                return new ChooseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.project_choose_item, parent, false));
            case VIEW_TYPE_UNSUPPORT:
                return new UnSupportHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.project_unsupport_item, parent, false));
            case VIEW_TYPE_PREPARE:
                return new PrepareHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.project_unsupport_item, parent, false));
            case VIEW_TYPE_FILLING:
                return new FillingHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.project_filling_item, parent, false));
            case VIEW_TYPE_VOTE:
                return new VoteHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.project_vote_item, parent, false));
            case VIEW_TYPE_NPS:
                return new NPSHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.project_nps_item, parent, false));
            case VIEW_TYPE_SCALE:
                return new ScaleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.project_scale_item, parent, false));
            case VIEW_TYPE_SCORE:
                return new ScoreHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.project_score_item, parent, false));
            case VIEW_TYPE_REMARK:
                return new RemarkHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.project_remark_item, parent, false));
            case VIEW_TYPE_TIME:
                return new TimeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.project_date_time_address_item, parent, false));
            case VIEW_TYPE_DATE:
                return new DateHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.project_date_time_address_item, parent, false));
            case VIEW_TYPE_UPLOAD:
                return new UploadHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.project_upload_item, parent, false));
            case VIEW_TYPE_ADDRESS:
                return new AddressHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.project_date_time_address_item, parent, false));
            case VIEW_TYPE_GOODS:
                return new GoodsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.project_goods_item, parent, false));
            case VIEW_TYPE_PAGE:
                return new PageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_question_page_item, parent, false));
            case VIEW_TYPE_MATRIX_CHOICE:
                return new MatrixChoiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.project_matrix_choice_item, parent, false));
            case VIEW_TYPE_END_DESC:
                return new EndDescViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.project_end_desc_item, parent, false));
            case VIEW_TYPE_MULTIPLE_FILLING:
                return new MultipleFillingHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.project_multiple_filling_item, parent, false));
            case VIEW_TYPE_HORIZONTAL_FILLING:
                return new HorizontalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.project_horizontal_filling_item, parent, false));
        }
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_question_item, parent, false));
    }


    /**
     * Binds in three stages: click wiring when a listener is set, then the max-score label for
     * holders that implement SupportScore, then one branch per holder class that fills the
     * preview. No holder class here extends another one from this list, so at most one branch runs
     * for any holder.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();

        // Listeners are attached only if setOnEditItemClickListener ran before binding. Rows bound
        // earlier get no click handling until they are bound again.
        if (onEditItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.itemView.requestFocus();
                    // getAdapterPosition is read at tap time instead of using the bound position,
                    // so the callback gets the row's current index even after items were inserted
                    // or removed since binding.
                    onEditItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
            if (holder instanceof BaseQuestionViewHolder) {
                BaseQuestionViewHolder baseQuestionViewHolder = (BaseQuestionViewHolder) holder;
                // Layouts without a delete_img give a null field from findViewById, and the check
                // skips them.
                if (baseQuestionViewHolder.mDelete_img != null) {
                    baseQuestionViewHolder.mDelete_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.itemView.requestFocus();
                            onEditItemClickListener.onOperate(holder.getAdapterPosition(), ((BaseQuestionViewHolder) holder).mDelete_img);
                        }
                    });
                }
            }
        }


        // The listeners above read the position only when tapped. The data object fetched here is
        // captured by the header's touch listener below.
        ProjectResponseData.Question_list data = projectResponseData.get(position);

        // Holders implementing SupportScore expose their max-score TextView. judgeMaxShow fills it
        // from the question's maximum score, and only in the assess scene.
        if (holder instanceof SupportScore) {
            SupportScore supportScore = (SupportScore) holder;
            judgeMaxShow(context, data.getQuestion_max_score(), supportScore.getScoreTextView());
        }

        if (holder instanceof TitleHolder) {
            TitleHolder titleHolder = (TitleHolder) holder;
            String welcomeText = data.getWelcome_txt();
            // The title and the welcome text are stripped of HTML tags before display.
            titleHolder.mTitle_txt.setText(CommonUtils.delHTMLTag(data.getTitle_txt()));
            titleHolder.mDesc_txt.setText(CommonUtils.delHTMLTag(welcomeText));
            // The add-question area appears only when the list holds exactly three rows; it is
            // hidden for any other count.
            if (projectResponseData.size() == 3) {
                titleHolder.mAdd_linear.setVisibility(View.VISIBLE);
            } else {
                titleHolder.mAdd_linear.setVisibility(View.GONE);
            }

            // Stays null outside the assess scene, and the isEmpty check below then hides the
            // total-score line.
            String totalScoreStr = null;
            if (isTest) {
                totalScoreStr = QuestionStructUtil.getMaxScoreFromScoreScope(scoreScope);
            }

            if (TextUtils.isEmpty(totalScoreStr)) {
                titleHolder.mTotal_score_linear.setVisibility(View.GONE);
            } else {
                titleHolder.mTotal_score_linear.setVisibility(View.VISIBLE);
                titleHolder.mTotal_score_txt.setText(QuestionStructUtil.convertScore(totalScoreStr));
            }
            // One listener serves the title block, the title and the description. It carries the
            // editable flag as read at bind time.
            TitleClickListener titleClickListener = new TitleClickListener(data.isCanEdit());
            titleHolder.mTitle_linear.setOnClickListener(titleClickListener);
            titleHolder.mTitle_txt.setOnClickListener(titleClickListener);
            titleHolder.mDesc_txt.setOnClickListener(titleClickListener);
            // Tap detection done by hand: the area tints on press, and a release counts as a tap
            // only if the finger never moved more than the system touch slop on either axis.
            // Returning true for every event, ACTION_DOWN included, keeps the whole gesture here,
            // so no OnClickListener on this view would fire.
            titleHolder.mAdd_linear.setOnTouchListener(new View.OnTouchListener() {
                boolean moved;
                float startX, startY, currentX, currentY;
                // Read once per listener instance, that is once per bind, as a pixel distance for
                // this device.
                int TouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            // Cleared at each new press so that an earlier drag does not cancel
                            // this tap.
                            moved = false;
                            titleHolder.mAdd_img.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
                            titleHolder.mAdd_txt.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                            startX = event.getX();
                            startY = event.getY();

                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            // Example: with a slop of 8 px, a press that drifted 5 px still adds a
                            // question, while one that drifted 12 px only resets the tint. A
                            // locked header posts SHOW_WARNING instead of calling the listener,
                            // and nothing happens when no listener is set.
                            if (!moved && onEditItemClickListener != null) {
                                if (data.isCanEdit()) {
                                    onEditItemClickListener.onAddQuestion();
                                } else {
                                    EventBus.getDefault().post(new QuestionListMessageEvent(
                                            QuestionListMessageEvent.OperationType.SHOW_WARNING));
                                }
                            }
                            // The tint is removed on every release, whether or not it counted as a
                            // tap, so the area never stays highlighted.
                            titleHolder.mAdd_img.setColorFilter(context.getResources().getColor(R.color.transparent));
                            titleHolder.mAdd_txt.setTextColor(context.getResources().getColor(R.color.colorTextDark));
                            moved = false;
                            break;
                        }
                        // A cancel, for example when a parent takes over the gesture to scroll,
                        // restores the colours and fires nothing.
                        case MotionEvent.ACTION_CANCEL: {
                            titleHolder.mAdd_img.setColorFilter(context.getResources().getColor(R.color.transparent));
                            titleHolder.mAdd_txt.setTextColor(context.getResources().getColor(R.color.colorTextDark));
                            moved = false;
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            currentX = event.getX();
                            currentY = event.getY();
                            // Distances are measured from the press point, not from the previous
                            // move, so slow drift adds up until it crosses the slop.
                            if (Math.abs(startY - currentY) > TouchSlop ||
                                    Math.abs(startX - currentX) > TouchSlop) {
                                moved = true;
                            }
                            break;
                        }
                    }
                    return true;
                }
            });
        } else if (holder instanceof ChooseViewHolder) {
            ChooseViewHolder chooseViewHolder = (ChooseViewHolder) holder;
            String s = getTitle(data);
            chooseViewHolder.mTitle_txt.setText(s);

            // dispType may be null or empty. Only the exact value "dropdown" replaces the option
            // list with a single placeholder line.
            String dispType = data.getCustom_attr_data().getDisp_type();
            if (!TextUtils.isEmpty(dispType) && dispType.equals("dropdown")) {
                chooseViewHolder.mList_linear.setVisibility(View.GONE);
                chooseViewHolder.mDropdowm_linear.setVisibility(View.VISIBLE);
                chooseViewHolder.mDrop_txt.setText(context.getString(R.string.dropdown_content));
            } else {
                chooseViewHolder.mList_linear.setVisibility(View.VISIBLE);
                chooseViewHolder.mDropdowm_linear.setVisibility(View.GONE);

                // Options of related questions come first, followed by the question's own options,
                // in one flat list handed to the item adapter.
                List<ProjectResponseData.Option_list> mOption_list = new ArrayList<>();

                List<ProjectResponseData.Question_list> related_question_list = data.getRelated_question_list();
                if (related_question_list != null && related_question_list.size() > 0) {
                    for (ProjectResponseData.Question_list list : related_question_list) {
                        for (ProjectResponseData.Option_list option : list.getOption_list()) {
                            // Each related option is tagged with its source question's cid and
                            // marked as related. These values are written onto the shared option
                            // objects, so they stay set on later binds.
                            option.setQuestionCid(list.getCid());
                            option.setRelated(true);
                            mOption_list.add(option);
                        }
                    }
                }
                mOption_list.addAll(data.getOption_list());
                // The last argument is true only for the "score_single" display type. isTest is
                // passed through unchanged.
                ChooseItemViewAdapter chooseItemViewAdapter =
                        new ChooseItemViewAdapter(
                                data.getCustom_attr_data()
                                , data.getQuestion_type(), isTest, "score_single".equals(dispType));
                // A new item adapter is built on every bind, so the option list is not carried
                // between recycled rows through the adapter.
                chooseViewHolder.mListview.setAdapter(chooseItemViewAdapter);
                chooseViewHolder.mListview.setUnTouchble(true);
                chooseItemViewAdapter.setData(mOption_list);

                // The jump hint needs all three of these: the type and attributes must allow jump
                // logic, jumpconstraint_list2 must have at least one entry, and the
                // app_showHasJump flag must be set. Any other combination hides it.
                if (QuestionStructUtil.showJumpConstraint(data.getQuestion_type(), data.getCustom_attr_data())) {
                    //有逻辑配置，并且showHasJump
                    if (data.getJumpconstraint_list2() != null && data.getJumpconstraint_list2().size() > 0
                            && data.isApp_showHasJump()) {
                        chooseViewHolder.mJump_tip.setVisibility(View.VISIBLE);
                    } else {
                        chooseViewHolder.mJump_tip.setVisibility(View.GONE);
                    }
                } else {
                    //没有逻辑配置，不显示
                    chooseViewHolder.mJump_tip.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof UnSupportHolder) {
            UnSupportHolder unSupportHolder = (UnSupportHolder) holder;
            String s = getTitle(data);
            unSupportHolder.mTitle_txt.setText(s);

            // convert2ZhName returns "未知" for types it does not know, and the question title then
            // stands in as the type name.
            String typeName = QuestionStructUtil.convert2ZhName(data);
            if (typeName.equals("未知")) {
                typeName = s;
            }
            // String.replace swaps every lowercase x in the template for the type name, not only
            // the first one.
            String unsupportedText = context.getString(R.string.project_question_unsupported).replace("x", typeName);
            unSupportHolder.mContent_txt.setText(unsupportedText);
        } else if (holder instanceof PrepareHolder) {
            PrepareHolder unSupportHolder = (PrepareHolder) holder;
            String s = getTitle(data);
            // The heading is the fixed text 考前准备 rather than the question title, and the body is a
            // fixed resource string.
            unSupportHolder.mTitle_txt.setText("考前准备");

            String unsupportedText = context.getString(R.string.project_question_unsupported_prepare);
            unSupportHolder.mContent_txt.setText(unsupportedText);
        } else if (holder instanceof FillingHolder) {
            FillingHolder fillingHolder = (FillingHolder) holder;
            String s = getTitle(data);
            fillingHolder.mTitle_txt.setText(s);

            // Everything below needs a non-empty option list whose first entry is non-null.
            // Otherwise the row gets only its title, and the box height, icon and tip stay as the
            // layout or an earlier bind left them.
            if (data.getOption_list() != null && data.getOption_list().size() > 0) {
                if (data.getOption_list().get(0) != null) {
                    // text_row sets the answer box height: 1 gives 40dp, 3 gives 80dp and 5 gives
                    // 120dp. Any other value leaves the current height unchanged. The params
                    // object is the view's own, so the height is edited in place and
                    // setLayoutParams applies it.
                    int text_row = data.getOption_list().get(0).getCustom_attr().getText_row();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fillingHolder.mContent_txt.getLayoutParams();
                    if (text_row == 1) {
                        params.height = (int) (CommonUtils.dip2px(40));
                        fillingHolder.mContent_txt.setLayoutParams(params);
                    } else if (text_row == 3) {
                        params.height = (int) (CommonUtils.dip2px(80));
                        fillingHolder.mContent_txt.setLayoutParams(params);
                    } else if (text_row == 5) {
                        params.height = (int) (CommonUtils.dip2px(120));
                        fillingHolder.mContent_txt.setLayoutParams(params);
                    }
                    // Structured answers override the height: mobile, email, employee_id and
                    // student_id force a single 40dp line and show their own icon, even if
                    // text_row asked for more rows. Any other or empty type, "name" included,
                    // hides the icon.
                    String dispType = data.getCustom_attr_data().getDisp_type();
                    if (!TextUtils.isEmpty(dispType)) {
                        if (dispType.equals("mobile")) {
                            params.height = (int) (CommonUtils.dip2px(40));
                            fillingHolder.mContent_txt.setLayoutParams(params);
                            fillingHolder.mSrc_img.setVisibility(View.VISIBLE);
                            fillingHolder.mSrc_img.setImageResource(R.drawable.question_phone);
                        } else if (dispType.equals("email")) {
                            params.height = (int) (CommonUtils.dip2px(40));
                            fillingHolder.mContent_txt.setLayoutParams(params);
                            fillingHolder.mSrc_img.setVisibility(View.VISIBLE);
                            fillingHolder.mSrc_img.setImageResource(R.drawable.question_email);
                        } else if (dispType.equals("employee_id")) {
                            params.height = (int) (CommonUtils.dip2px(40));
                            fillingHolder.mContent_txt.setLayoutParams(params);
                            fillingHolder.mSrc_img.setVisibility(View.VISIBLE);
                            fillingHolder.mSrc_img.setImageResource(R.drawable.question_employee_id);
                        } else if (dispType.equals("student_id")) {
                            params.height = (int) (CommonUtils.dip2px(40));
                            fillingHolder.mContent_txt.setLayoutParams(params);
                            fillingHolder.mSrc_img.setVisibility(View.VISIBLE);
                            fillingHolder.mSrc_img.setImageResource(R.drawable.question_student_id);
                        } else {
                            fillingHolder.mSrc_img.setVisibility(View.GONE);
                        }
                    } else {
                        fillingHolder.mSrc_img.setVisibility(View.GONE);
                    }
                    //常模
                    if (data.getOption_list() != null && data.getOption_list().size() > 0) {
                        // For a single blank, only the first option's correct answer is offered as
                        // the tip.
                        initTipView(data, position, data.getOption_list().get(0),
                                fillingHolder.mAnswer_tip_rel, fillingHolder.mAnswer_title, fillingHolder.mAnswer_content, fillingHolder.mAnswer_show);
                    }
                }
            }
        } else if (holder instanceof NPSHolder) {
            NPSHolder npsHolder = (NPSHolder) holder;
            String s = getTitle(data);
            npsHolder.mTitle_txt.setText(s);

            // The NPS preview always draws the fixed 0 to 10 scale; it reads no question
            // attributes.
            initNPSCircle(npsHolder.mNps_linear_1, npsHolder.mNps_linear_2);
        } else if (holder instanceof ScoreHolder) {
            ScoreHolder scoreHolder = (ScoreHolder) holder;
            String descLeft = data.getCustom_attr_data().getDesc_left();
            String descMiddle = data.getCustom_attr_data().getDesc_middle();
            String descRight = data.getCustom_attr_data().getDesc_right();

            String s = getTitle(data);
            scoreHolder.mTitle_txt.setText(s);

            // The tip row is shown when at least one of the three end labels has text. Each label
            // is then filled or blanked on its own, so a recycled holder shows no old text.
            if (TextUtils.isEmpty(descLeft) && TextUtils.isEmpty(descMiddle) && TextUtils.isEmpty(descRight)) {
                scoreHolder.mTip_rel.setVisibility(View.GONE);
            } else {
                scoreHolder.mTip_rel.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(descLeft)) {
                scoreHolder.mTip_left.setText(descLeft);
            } else {
                scoreHolder.mTip_left.setText("");
            }
            if (!TextUtils.isEmpty(descMiddle)) {
                scoreHolder.mTip_middle.setText(descMiddle);
            } else {
                scoreHolder.mTip_middle.setText("");
            }
            if (!TextUtils.isEmpty(descRight)) {
                scoreHolder.mTip_right.setText(descRight);
            } else {
                scoreHolder.mTip_right.setText("");
            }

            // Score rows reach this call only for questions that getItemViewType accepted, that is
            // with min in 0..5 and max in 0..10.
            initScoreList(scoreHolder.mScore_linear, data);
        } else if (holder instanceof ScaleHolder) {
            ScaleHolder scaleHolder = (ScaleHolder) holder;
            String descLeft = data.getCustom_attr_data().getDesc_left();
            String descMiddle = data.getCustom_attr_data().getDesc_middle();
            String descRight = data.getCustom_attr_data().getDesc_right();

            String s = getTitle(data);
            scaleHolder.mTitle_txt.setText(s);

            // Only the exact value "on" shows the reverse-scoring hint.
            if ("on".equals(data.getCustom_attr_data().getReverse_score())) {
                scaleHolder.mTip_reverse.setVisibility(View.VISIBLE);
            } else {
                scaleHolder.mTip_reverse.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(descLeft) && TextUtils.isEmpty(descMiddle) && TextUtils.isEmpty(descRight)) {
                scaleHolder.mTip_rel.setVisibility(View.GONE);
            } else {
                scaleHolder.mTip_rel.setVisibility(View.VISIBLE);
            }

            // Each end label is filled or cleared so that a recycled holder shows no stale text.
            if (!TextUtils.isEmpty(descLeft)) {
                scaleHolder.mTip_left.setText(descLeft);
            } else {
                scaleHolder.mTip_left.setText("");
            }
            if (!TextUtils.isEmpty(descRight)) {
                scaleHolder.mTip_right.setText(descRight);
            } else {
                scaleHolder.mTip_right.setText("");
            }

            // getItemViewType lets scale rows through only with 2 to 11 points, and
            // initScaleList's spacing divisions rely on that.
            initScaleList(scaleHolder.mScore_linear, data);
        } else if (holder instanceof RemarkHolder) {
            RemarkHolder remarkHolder = (RemarkHolder) holder;
            // Remark rows show the bare title with HTML tags removed, without the sequence-number
            // prefix that getTitle adds.
            String title = CommonUtils.delHTMLTag(data.getTitle());
            remarkHolder.mTitle_txt.setText(title);
        } else if (holder instanceof TimeHolder) {
            TimeHolder timeHolder = (TimeHolder) holder;
            String s = getTitle(data);
            timeHolder.mTitle_txt.setText(s);
            // Two of the shared layout's four field slots are used, for hour and minute; the other
            // two are hidden.
            timeHolder.mView1.setVisibility(View.VISIBLE);
            timeHolder.mView2.setVisibility(View.VISIBLE);
            timeHolder.mView3.setVisibility(View.GONE);
            timeHolder.mView4.setVisibility(View.GONE);
            ((TextView) timeHolder.mView1.findViewById(R.id.content_txt)).setText(context.getString(R.string.project_question_select_time));
            ((TextView) timeHolder.mView2.findViewById(R.id.content_txt)).setText(context.getString(R.string.project_question_select_minute));
        } else if (holder instanceof DateHolder) {
            DateHolder dateHolder = (DateHolder) holder;
            String s = getTitle(data);
            dateHolder.mTitle_txt.setText(s);
            // Dates use only the first slot, with the question_date icon. Its hint text is left as
            // the layout defines it.
            dateHolder.mView1.setVisibility(View.VISIBLE);
            dateHolder.mView2.setVisibility(View.GONE);
            dateHolder.mView3.setVisibility(View.GONE);
            dateHolder.mView4.setVisibility(View.GONE);

            dateHolder.mSrcImg1.setImageResource(R.drawable.question_date);
        } else if (holder instanceof AddressHolder) {
            AddressHolder addressHolder = (AddressHolder) holder;
            String s = getTitle(data);
            addressHolder.mTitle_txt.setText(s);
            // The number of options, from 1 to 4, decides how many of the province, city, street
            // and detail fields show. Any other count, 0 or more than 4 included, leaves
            // visibility as the layout or an earlier bind set it. The hint texts below are set on
            // all four fields in every case.
            if (data.getOption_list() != null) {
                switch (data.getOption_list().size()) {
                    case 1:
                        addressHolder.mView1.setVisibility(View.VISIBLE);
                        addressHolder.mView2.setVisibility(View.GONE);
                        addressHolder.mView3.setVisibility(View.GONE);
                        addressHolder.mView4.setVisibility(View.GONE);
                        break;
                    case 2:
                        addressHolder.mView1.setVisibility(View.VISIBLE);
                        addressHolder.mView2.setVisibility(View.VISIBLE);
                        addressHolder.mView3.setVisibility(View.GONE);
                        addressHolder.mView4.setVisibility(View.GONE);
                        break;
                    case 3:
                        addressHolder.mView1.setVisibility(View.VISIBLE);
                        addressHolder.mView2.setVisibility(View.VISIBLE);
                        addressHolder.mView3.setVisibility(View.VISIBLE);
                        addressHolder.mView4.setVisibility(View.GONE);
                        break;
                    case 4:
                        addressHolder.mView1.setVisibility(View.VISIBLE);
                        addressHolder.mView2.setVisibility(View.VISIBLE);
                        addressHolder.mView3.setVisibility(View.VISIBLE);
                        addressHolder.mView4.setVisibility(View.VISIBLE);
                        break;
                }
            }
            addressHolder.mSrcImg4.setImageResource(R.drawable.question_keyboard);
            ((TextView) addressHolder.mView1.findViewById(R.id.content_txt)).setText(context.getString(R.string.project_question_select_province));
            ((TextView) addressHolder.mView2.findViewById(R.id.content_txt)).setText(context.getString(R.string.project_question_select_city));
            ((TextView) addressHolder.mView3.findViewById(R.id.content_txt)).setText(context.getString(R.string.project_question_select_street));
            ((TextView) addressHolder.mView4.findViewById(R.id.content_txt)).setText(context.getString(R.string.project_question_select_detail));
        } else if (holder instanceof UploadHolder) {
            UploadHolder uploadHolder = (UploadHolder) holder;
            String s = getTitle(data);
            uploadHolder.mTitle_txt.setText(s);

            // Only "image_upload" shows the image block. Any other disp type, upload_file
            // included, shows the file block.
            if ("image_upload".equals(data.getCustom_attr_data().getDisp_type())) {
                holder.itemView.findViewById(R.id.ll_img).setVisibility(View.VISIBLE);
                holder.itemView.findViewById(R.id.ll_file).setVisibility(View.GONE);
                // camera_only set to "on" switches the prompt and the icon to camera capture.
                if ("on".equals(data.getCustom_attr_data().getCamera_only())) {
                    ((TextView) holder.itemView.findViewById(R.id.tv_upload)).setText(R.string.upload_tip_camera);
                    ((ImageView) holder.itemView.findViewById(R.id.ic_upload)).setImageResource(R.drawable.upload_camera_light2);
                } else {
                    ((TextView) holder.itemView.findViewById(R.id.tv_upload)).setText(R.string.upload_tip_img);
                    ((ImageView) holder.itemView.findViewById(R.id.ic_upload)).setImageResource(R.drawable.upload_img_light2);
                }
            } else {
                holder.itemView.findViewById(R.id.ll_img).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.ll_file).setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof MyViewHolder) {

        } else if (holder instanceof PageHolder) {
            PageHolder pageHolder = (PageHolder) holder;
            // Page numbers start at one: page_index 0 prints as page 1. Example: the third marker
            // of a five-page survey has page_index 2 and fills the page_num format with 3 and 5.
            pageHolder.mTitle_txt.setText(String.format(context.getString(R.string.page_num), (data.getPage_index() + 1) + "", totalPage + ""));

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((pageHolder).mParent.getLayoutParams());
            // In one-question-per-page mode every page row is greyed and has no delete button.
            // Otherwise only the first page (index 0) cannot be deleted.
            if (one_page_one_question_mode) {
                pageHolder.mTitle_txt.setTextColor(context.getResources().getColor(R.color.colorTextGrey));
                pageHolder.flag_img.setImageResource(R.drawable.page_flag2);
                ((PageHolder) holder).mDelete_img.setVisibility(View.GONE);
            } else {
                pageHolder.mTitle_txt.setTextColor(context.getResources().getColor(R.color.colorTextDark));
                pageHolder.flag_img.setImageResource(R.drawable.page_flag);
                if (data.getPage_index() == 0) {
                    ((PageHolder) holder).mDelete_img.setVisibility(View.GONE);
                } else {
                    ((PageHolder) holder).mDelete_img.setVisibility(View.VISIBLE);
                }
            }

        } else if (holder instanceof MultipleFillingHolder) {
            MultipleFillingHolder pageHolder = (MultipleFillingHolder) holder;
            String s = getTitle(data);
            pageHolder.mTitle_txt.setText(s);

            // The position is passed so that the expand and collapse toggles inside each blank can
            // rebind this row.
            initFillingList(pageHolder.mFilling_linear, data, position);
        } else if (holder instanceof MatrixChoiceViewHolder) {
            MatrixChoiceViewHolder matrixChoiceViewHolder = (MatrixChoiceViewHolder) holder;

            matrixChoiceViewHolder.mTitle_txt.setText(getTitle(data));

            // Taps on the table also go to onItemClick, with the position read at tap time as for
            // the row listener. Unlike that listener, this one is set even when no callback
            // exists, and it checks for one when tapped.
            matrixChoiceViewHolder.table_linear.setOnClickListener(view -> {
                if (onEditItemClickListener != null) {
                    onEditItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });

            initMatrixChoiceList(matrixChoiceViewHolder.table_linear, data);

        } else if (holder instanceof EndDescViewHolder) {
            EndDescViewHolder endDescViewHolder = (EndDescViewHolder) holder;

            // HTML is stripped but images are replaced by the pic_placeholder string, so a
            // description made only of images still shows text.
            String html = CommonUtils.delHTMLTagKeepImg(data.getTitle(), context.getString(R.string.pic_placeholder));
            endDescViewHolder.mTitle_txt.setText(html);
            // The hint is what the TextView shows when the stripped text is empty.
            endDescViewHolder.mTitle_txt.setHint(data.getApp_titleHint());

            // Taps on mParent call onEditEndDesc. The callback field is read at tap time, so a
            // listener set after binding is still used.
            endDescViewHolder.mParent.setOnClickListener(view -> {
                if (onEditItemClickListener != null) {
                    onEditItemClickListener.onEditEndDesc();
                }
            });
        } else if (holder instanceof HorizontalViewHolder) {
            HorizontalViewHolder horizontalViewHolder = (HorizontalViewHolder) holder;
            horizontalViewHolder.mTitle_txt.setText(getTitle(data));

            // The "bracket" style passes the stripped content through replaceLineWithBracket. Any
            // other style shows the stripped content as it is.
            if ("bracket".equals(data.getCustom_attr_data().getHorz_blank_style())) {
                horizontalViewHolder.contentTxt.setText(QuestionStructUtil.replaceLineWithBracket(CommonUtils.delHTMLTag(data.getCustom_attr_data().getHorz_blank_content())));
            } else {
                horizontalViewHolder.contentTxt.setText(CommonUtils.delHTMLTag(data.getCustom_attr_data().getHorz_blank_content()));
            }


        } else if (holder instanceof GoodsHolder) {
            GoodsHolder goodsHolder = (GoodsHolder) holder;
            goodsHolder.mTitle_txt.setText(getTitle(data));

            // Goods options are built into table_linear, one card per option.
            initGoodsList(goodsHolder.table_linear, data);
        } else if (holder instanceof VoteHolder) {
            VoteHolder voteHolder = (VoteHolder) holder;
            // Both title_txt and welcome_txt must be non-empty; otherwise the holder keeps what
            // the layout or an earlier bind showed. Here title_txt is a comma list of stat keys,
            // and welcome_txt is a comma list of values read by position.
            if (!TextUtils.isEmpty(data.getTitle_txt()) && !TextUtils.isEmpty(data.getWelcome_txt())) {
                // Slots two and three and their dividers are hidden first and shown again only for
                // keys that exist, so one key gives one slot.
                voteHolder.line1.setVisibility(View.GONE);
                voteHolder.ll2.setVisibility(View.GONE);
                voteHolder.line2.setVisibility(View.GONE);
                voteHolder.ll3.setVisibility(View.GONE);

                String title = data.getTitle_txt();
                String welcome = data.getWelcome_txt();

                // Example: title "vote_num,total_views" with welcome "52000,130" gives slot 1 投票数
                // showing 0 and slot 2 总浏览量 showing 52000, printed as 5.2w. player_num and
                // vote_num always show 0 here. total_views reads the first value and today_views
                // the second, whatever the key order.
                String[] t = title.split(",");
                String[] w = welcome.split(",");

                for (int i = 0; i < t.length; i++) {
                    String type = t[i];
                    String data_n = "0";
                    String typeTxt = "";
                    switch (type) {
                        case "player_num":
                            typeTxt = "选手数";
                            break;
                        case "vote_num":
                            typeTxt = "投票数";
                            break;
                        case "total_views":
                            typeTxt = "总浏览量";
                            data_n = w[0];
                            break;
                        case "today_views":
                            typeTxt = "今日浏览量";
                            data_n = w[1];
                            break;
                    }
                    // Keys after the third are read but have no slot, so nothing is shown for
                    // them.
                    if (i == 0) {
                        voteHolder.tv1.setText(typeTxt);
                        voteHolder.tv_value1.setText(formatVoteNum(data_n));
                    }
                    if (i == 1) {
                        voteHolder.line1.setVisibility(View.VISIBLE);
                        voteHolder.ll2.setVisibility(View.VISIBLE);
                        voteHolder.tv_value2.setText(formatVoteNum(data_n));
                        voteHolder.tv2.setText(typeTxt);
                    }
                    if (i == 2) {
                        voteHolder.line2.setVisibility(View.VISIBLE);
                        voteHolder.ll3.setVisibility(View.VISIBLE);
                        voteHolder.tv_value3.setText(formatVoteNum(data_n));
                        voteHolder.tv3.setText(typeTxt);
                    }
                }
            }
        }
    }

    /**
     * Shortens a digit string to units of ten thousand, marked w: it cuts the last three digits
     * and puts a decimal point before the last digit left. Example: "123456" drops "456" to give
     * "123", which becomes "12.3w"; "12399" becomes "1.2w" because digits are cut, not rounded.
     * Strings of up to 4 characters pass through unchanged, and 9 or more become "9999w+". The
     * input must be non-null, and every character counts toward the length.
     */
    private String formatVoteNum(String num) {
        if (num.length() >= 9) {
            return "9999w+";
        } else if (num.length() > 4) {
            String s = num.substring(0, num.length() - 3);
            char[] chars = s.toCharArray();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < chars.length; i++) {
                // The point goes before the last digit kept, the one that stands for thousands.
                if (i == s.length() - 1) {
                    sb.append(".");
                }
                sb.append(chars[i]);
            }
            sb.append("w");
            return sb.toString();
        } else {
            return num;
        }
    }

    /**
     * A null list, as before the first setData, counts as empty.
     */
    @Override
    public int getItemCount() {
        if (projectResponseData == null) return 0;
        return projectResponseData.size();
    }

    /**
     * Picks a view type from question_type and then, for several types, from custom attributes.
     * The fall-through from case 50 into 70, and from 70 into 95, follows the inline notes: a
     * type-50 question with an unlisted display type is next tested by the remark rules, then by
     * the multi-blank rules.
     */
    @Override
    public int getItemViewType(int position) {
        // 0 is not a VIEW_TYPE value; onCreateViewHolder's default branch turns it into a plain
        // MyViewHolder.
        if (position < 0) return 0;
        if (projectResponseData == null) return 0;
        ProjectResponseData.Custom_attr3 custom_attr = projectResponseData.get(position).getCustom_attr_data();
        int type = projectResponseData.get(position).getQuestion_type();
        // 根据 题型 和 自定义属性 的特征共同来指定自定义控件的类型
        switch (type) {
            // Negative types are structural rows: -1 header, -2 page marker, -3 end description,
            // -4 preparation notice and -5 vote statistics.
            case -1:
                return VIEW_TYPE_TITLE;
            case -2:
                // With one page in total the marker row is hidden. With two or more pages, each
                // marker becomes a page row.
                if (totalPage == 1) {
                    return VIEW_TYPE_HIDDEN;
                } else {
                    return VIEW_TYPE_PAGE;
                }
            case -3:
                return VIEW_TYPE_END_DESC;
            case -4:
                return VIEW_TYPE_PREPARE;
            case -5:
                return VIEW_TYPE_VOTE;
            case 2:
                // Group, image and video voting forms of single choice are unsupported. A null or
                // any other disp type is drawn as a normal choice list.
                String disp1 = custom_attr.getDisp_type();
                if (disp1 != null && (disp1.equals("groupvote_single") || disp1.equals("imagevote_single") || disp1.equals("videovote_single"))) {
                    return VIEW_TYPE_UNSUPPORT;
                }
                return VIEW_TYPE_CHOICE;
            case 60:
                return VIEW_TYPE_CHOICE;

            case 3:
                // The same rule for multiple choice: the group, image and video voting forms are
                // unsupported, and everything else is drawn as a choice list.
                String disp2 = custom_attr.getDisp_type();
                if (disp2 != null && (disp2.equals("groupvote_multiple") || disp2.equals("imagevote_multiple") || disp2.equals("videovote_multiple"))) {
                    return VIEW_TYPE_UNSUPPORT;
                }
                return VIEW_TYPE_CHOICE;
            // Types 4 and 5 both use the matrix table. Binding tells the multiple-choice form
            // apart by QuestionType.TYPE_MATRIX_MULTI_CHOICE to choose the marker drawable.
            case 4:
            case 5:
                return VIEW_TYPE_MATRIX_CHOICE;
            case 6:
                // A null disp type counts as a plain blank. Besides that, only mobile, name,
                // email, employee_id and student_id are supported; any other non-null value, the
                // empty string included, is unsupported.
                String disp3 = custom_attr.getDisp_type();
                if (disp3 != null && !(disp3.equals("mobile") || disp3.equals("name") || disp3.equals("email") || disp3.equals("employee_id") || disp3.equals("student_id"))) {
                    return VIEW_TYPE_UNSUPPORT;
                } else {
                    return VIEW_TYPE_FILLING;
                }
            case 8:
                // Only the city and address drop types are drawn, both as address fields. age,
                // cascader, empty and any other value end as unsupported.
                String s = custom_attr.getDrop_type();
                if (!TextUtils.isEmpty(s)) {
                    if (s.equals("age")) {
                        return VIEW_TYPE_UNSUPPORT;
                    } else if (s.equals("city")) {
                        return VIEW_TYPE_ADDRESS;
                    } else if (s.equals("address")) {
                        return VIEW_TYPE_ADDRESS;
                    } else if (s.equals("cascader")) {
                        return VIEW_TYPE_UNSUPPORT;
                    }
                }
                return VIEW_TYPE_UNSUPPORT;
            case 50:
                String disp4 = custom_attr.getDisp_type();
                if (TextUtils.isEmpty(disp4)) {
                    // Without a disp type this is a plain score. Example: magnitude 0, min "1" and
                    // max "5" give VIEW_TYPE_SCORE. Max "12" fails the bound and gives
                    // unsupported, as does any magnitude other than 0 or 1.
                    if (custom_attr.getMagnitude_scale() == 0 || custom_attr.getMagnitude_scale() == 1) {
                        // min_answer_num and max_answer_num must parse as plain integers here.
                        // Null, empty or decimal text makes Integer.parseInt throw
                        // NumberFormatException, and the row is then shown as unsupported.
                        int min;
                        int max;
                        try {
                            min = Integer.parseInt(custom_attr.getMin_answer_num());
                            max = Integer.parseInt(custom_attr.getMax_answer_num());
                        } catch (NumberFormatException e) {
                            return VIEW_TYPE_UNSUPPORT;
                        }
                        // Both bounds are inclusive: min in 0..5 and max in 0..10.
                        if (min >= 0 && min <= 5 && max >= 0 && max <= 10) {
                            return VIEW_TYPE_SCORE;
                        }
                    }
                    return VIEW_TYPE_UNSUPPORT;
                } else {
                    if (disp4.equals("nps_score")) {

                        return VIEW_TYPE_NPS;
                    } else if (disp4.equals("proportion")) {

                        return VIEW_TYPE_UNSUPPORT;

                    } else if (disp4.equals("evaluation")) {

                        return VIEW_TYPE_UNSUPPORT;
                    } else if (disp4.equals("matrix_scale")) {

                        return VIEW_TYPE_UNSUPPORT;
                    } else if (disp4.equals("scale")) {

                        // Scale rows need magnitude 0 or 1 and bounds that parse. A satisfaction
                        // score also needs min of 0 or more, while other scales allow min down to
                        // -9; both cap min at 89 and need 2 to 11 points. Example: min 1 and max 7
                        // give ss 7 and are accepted, while min 0 and max 20 give 21 and are not.
                        if (custom_attr.getMagnitude_scale() == 0 || custom_attr.getMagnitude_scale() == 1) {
                            int min;
                            int max;
                            try {
                                min = Integer.parseInt(custom_attr.getMin_answer_num());
                                max = Integer.parseInt(custom_attr.getMax_answer_num());
                            } catch (NumberFormatException e) {
                                return VIEW_TYPE_UNSUPPORT;
                            }
                            // Number of points, counting both ends: min -2 and max 2 give 5.
                            int ss = max - min + 1;
                            Boolean is_satis_score = custom_attr.getIs_satis_score();
                            //非满意度评分是[-9, 89]
                            if (is_satis_score != null && is_satis_score) {
                                if (min >= 0 && min <= 89 && ss >= 2 && ss <= 11) {
                                    return VIEW_TYPE_SCALE;
                                }
                            } else {
                                if (min >= -9 && min <= 89 && ss >= 2 && ss <= 11) {
                                    return VIEW_TYPE_SCALE;
                                }
                            }
                        }
                        return VIEW_TYPE_UNSUPPORT;
                    }
                }
                //其他展示类型继续按下面的规则判断
            case 70:
                // Reached directly for type 70, or by fall-through from type 50. An empty disp
                // type means a plain remark row and split_line is unsupported; any other value
                // falls through to the multi-blank rules.
                String remarkDispType = custom_attr.getDisp_type();
                if (TextUtils.isEmpty(remarkDispType)) {
                    return VIEW_TYPE_REMARK;
                }
                if (remarkDispType.equals("split_line")) {
                    return VIEW_TYPE_UNSUPPORT;
                }
                //其他展示类型继续按下面的规则判断
            case 95:
                // Reached directly for type 95, or by fall-through. Date, time, upload and
                // horizontal-blank display types have previews, and every other non-empty type is
                // unsupported. Only an empty disp type gives the multi-blank list, which a
                // fall-through from 50 or 70 cannot reach because those always arrive with a
                // non-empty value.
                String dispType = custom_attr.getDisp_type();
                if (!TextUtils.isEmpty(dispType)) {
                    if (dispType.equals("date")) {
                        return VIEW_TYPE_DATE;
                    } else if (dispType.equals("time")) {
                        return VIEW_TYPE_TIME;
                    } else if (dispType.equals("upload_file") || dispType.equals("image_upload")) {
                        return VIEW_TYPE_UPLOAD;
                    } else if (dispType.equals("geographical_multiple_blank")) {
                        return VIEW_TYPE_UNSUPPORT;
                    } else if (dispType.equals("horz_blank")) {
                        return VIEW_TYPE_HORIZONTAL_FILLING;
                    } else if (dispType.equals("vert")) {
                        return VIEW_TYPE_UNSUPPORT;
                    } else if (dispType.equals("cloze")) {
                        return VIEW_TYPE_UNSUPPORT;
                    }
                    return VIEW_TYPE_UNSUPPORT;
                }
                return VIEW_TYPE_MULTIPLE_FILLING;
            // Type 105 is the goods list. Any question type not named above is unsupported.
            case 105:
                return VIEW_TYPE_GOODS;

        }
        return VIEW_TYPE_UNSUPPORT;
    }

    /**
     * Rebuilds one inflated row per option, each with a title, an answer box sized by text_row and
     * a correct-answer tip. The container is cleared first because a recycled holder still holds
     * the previous question's rows. The box height always follows the first option's text_row, so
     * every blank in one question gets the same height.
     */
    private void initFillingList(LinearLayout linearLayout, ProjectResponseData.Question_list data, int position) {
        linearLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(linearLayout.getContext());
        final List<ProjectResponseData.Option_list> option_list = data.getOption_list();
        if (option_list != null) {
            for (int i = 0; i < option_list.size(); i++) {
                // Inflated with no parent, so the root's layout_ attributes from the XML are
                // ignored and the row takes linearLayout's default params when added.
                View view = inflater.inflate(R.layout.multiple_filling_item, null);
                LinearLayout content_linear = view.findViewById(R.id.content_linear);
                TextView title_txt = view.findViewById(R.id.title_txt);
                TextView content_txt = view.findViewById(R.id.content_txt);

                ProjectResponseData.Option_list option = option_list.get(i);
                title_txt.setText(CommonUtils.delHTMLTag(option.getTitle()));

                int text_row = data.getOption_list().get(0).getCustom_attr().getText_row();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content_txt.getLayoutParams();
                if (text_row == 1) {
                    params.height = (int) (CommonUtils.dip2px(40));
                    content_txt.setLayoutParams(params);
                } else if (text_row == 3) {
                    params.height = (int) (CommonUtils.dip2px(80));
                    content_txt.setLayoutParams(params);
                } else if (text_row == 5) {
                    params.height = (int) (CommonUtils.dip2px(120));
                    content_txt.setLayoutParams(params);
                }
                //常模
                initTipView(data, position, option,
                        view.findViewById(R.id.answer_tip_rel),
                        view.findViewById(R.id.answer_title),
                        view.findViewById(R.id.answer_content),
                        view.findViewById(R.id.answer_show));
                linearLayout.addView((view));
            }
        }

    }

    /**
     * Shows an option's correct answer under a blank, only in the assess scene with isScoreSetOn
     * true and a non-empty correct answer; in every other case the tip view is hidden. The answer
     * is either cut to one line with a 全文 toggle or fully expanded with a 收起 toggle, and the state
     * is kept on the option as app_showAllAnswer. A toggle flips that flag and calls
     * notifyItemChanged(position), so the row rebinds and this method runs again with the new
     * state.
     */
    private void initTipView(ProjectResponseData.Question_list data, int position,
                             ProjectResponseData.Option_list option_list,
                             View tipView, TextView title, TextView content, TextView show) {
        boolean show_normal_type = false;
        if (isTest && QuestionStructUtil.isScoreSetOn(data.getCustom_attr_data())) {
            //测试类型才能选择常模回显
            String correct_answer = option_list.getCustom_attr().getCorrect_answer();
            if (!TextUtils.isEmpty(correct_answer)) {
                show_normal_type = true;
                content.setText(correct_answer);
                // Widths are in pixels. singleWidth is what is left on the line after 72dp of
                // margins and the label; contentwidth also leaves room for the toggle. The toggle
                // is measured with whatever text it holds at this moment, from the layout or an
                // earlier bind.
                float mwidth = title.getPaint().measureText(title.getText().toString());
                float jwidth = show.getPaint().measureText(show.getText().toString());
                float singleWidth = CommonUtils.getDisplayWidth() - CommonUtils.dip2px(72) - mwidth;
                float contentwidth = singleWidth - jwidth;
                float contentMeasureWidth = content.getPaint().measureText(correct_answer);
                // Number of single-line widths the answer needs. Example: a 1080 px screen at
                // density 3 with a 150 px label and a 1000 px answer gives singleWidth 1080 - 216
                // - 150 = 714 and ceil(1000 / 714) = 2, so the collapsed form with ellipsis and
                // toggle is used. A 600 px answer gives 1 and fits without a toggle.
                int if_one_line = (int) Math.ceil(contentMeasureWidth / singleWidth);
                LogUtil.e("mwidth", mwidth + "   " + singleWidth + "    " + contentMeasureWidth + "     " + contentwidth + "   " + if_one_line);
                if (option_list.isApp_showAllAnswer()) {
                    //需要展示全部答案
                    show.setVisibility(View.VISIBLE);
                    // Lifting both limits undoes the one-line cap that an earlier collapsed bind
                    // put on this recycled view.
                    content.setMaxLines(Integer.MAX_VALUE);
                    content.setMaxWidth(Integer.MAX_VALUE);
                    show.setText("收起");
                    show.setOnClickListener(view -> {
                        option_list.setApp_showAllAnswer(false);
                        // position was captured at bind time; rebinding that index redraws this
                        // row with the flag cleared.
                        notifyItemChanged(position);
                    });
                } else {
                    if (if_one_line > 1) {
                        show.setVisibility(View.VISIBLE);
                        content.setMaxLines(1);
                        // The text is narrowed to contentwidth so that the ellipsis ends before
                        // the toggle.
                        content.setMaxWidth((int) (contentwidth));
                        content.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        show.setVisibility(View.GONE);
                        content.setMaxLines(1);
                        // Short answers keep the one-line cap but get the wider limit, since no
                        // toggle shares the line.
                        content.setMaxWidth((int) (singleWidth));
                    }
                    show.setText("全文");
                    show.setOnClickListener(v -> {
                        option_list.setApp_showAllAnswer(true);
                        notifyItemChanged(position);
                    });
                }
            }
        }
        if (show_normal_type) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one goods card per option from its goods_info: the name, quantity icons, optional
     * stock and prices, the detail text and a thumbnail. The container is cleared first because
     * holders are recycled. The quantity icons are only restyled and get no click handling here.
     */
    private void initGoodsList(LinearLayout linearLayout, ProjectResponseData.Question_list data) {
        linearLayout.removeAllViews();
        Context context = linearLayout.getContext();

        for (int i = 0; i < data.getOption_list().size(); i++) {
            LinearLayout goods_linear = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.question_goods_item, null);
            ProjectResponseData.Goods_list goods_list = data.getOption_list().get(i).getCustom_attr().getGoods_info();

            ImageView reduce = goods_linear.findViewById(R.id.iv_qty_reduce);
            ImageView add = goods_linear.findViewById(R.id.iv_qty_add);
            // At quantity 0 the minus icon shows its disabled image, and at 999 the plus icon
            // does. Each card is freshly inflated, so other values need no reset.
            if (goods_list.getDefault_qty() == 0) {
                reduce.setImageResource(R.drawable.storage_reduce_unclickable);
            }
            if (goods_list.getDefault_qty() == 999) {
                add.setImageResource(R.drawable.storage_add_unclickable);
            }

            // Stock is shown only when show_stock is "on". A stock of -1 keeps the layout's own
            // text in the field.
            if ("on".equals(data.getCustom_attr_data().getShow_stock())) {
                goods_linear.findViewById(R.id.tv_storage_desc).setVisibility(View.VISIBLE);
                TextView tv_storage = goods_linear.findViewById(R.id.tv_storage);
                tv_storage.setVisibility(View.VISIBLE);
                if (goods_list.getStock_qty() != -1) {
                    tv_storage.setText(goods_list.getStock_qty() + "");
                }
            }

            // The crossed-out price sits inside the unit-price check, so it can appear only when
            // the unit price is shown too. Both values are formatted by PriceUtils before display.
            if ("on".equals(data.getCustom_attr_data().getShow_unit_price())) {
                goods_linear.findViewById(R.id.cl_price).setVisibility(View.VISIBLE);
                ((TextView) goods_linear.findViewById(R.id.tv_price)).setText(PriceUtils.priceCent2yuan(String.valueOf(goods_list.getUnit_price())));


                if ("on".equals(data.getCustom_attr_data().getShow_underline_price())) {
                    goods_linear.findViewById(R.id.cl_old_price).setVisibility(View.VISIBLE);
                    ((TextView) goods_linear.findViewById(R.id.tv_oldMoney)).setText(PriceUtils.priceWithLine(goods_list.getUnderline_price()));
                }
            }

            ((TextView) goods_linear.findViewById(R.id.tv_default_qty)).setText(goods_list.getDefault_qty() + "");

            TextView tv_desc = goods_linear.findViewById(R.id.tv_desc);
            TextView tv_editDetail = goods_linear.findViewById(R.id.tv_editDetail);
            // The text is set once in every case and again in the non-empty branch. An empty
            // detail hides the text, and the button then reads question_edit_detail instead of
            // look.
            tv_desc.setText(CommonUtils.delHTMLTagKeepImg(goods_list.getDetail(), context.getString(R.string.pic_placeholder)));
            if (!TextUtils.isEmpty(goods_list.getDetail())) {
                tv_desc.setText(CommonUtils.delHTMLTagKeepImg(goods_list.getDetail(), context.getString(R.string.pic_placeholder)));
                tv_desc.setVisibility(View.VISIBLE);
                tv_editDetail.setText(context.getString(R.string.look));
            } else {
                tv_desc.setVisibility(View.GONE);
                tv_editDetail.setText(context.getString(R.string.question_edit_detail));
            }

            ((TextView) goods_linear.findViewById(R.id.name_edit)).setText(CommonUtils.delHTMLTag(data.getOption_list().get(i).getTitle()));
            if (goods_list.getImages() != null) {
                // Loaded with the application instance, so Glide ties the request to the
                // application's lifecycle rather than this screen's; corners are rounded by 8
                // pixels. When images is null the load is skipped and the layout's own image
                // stays.
                GlideApp
                        .with(MyApplication.getInstance())
                        .load(goods_list.getImages().getThumbnail_src())
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(8)))

                        .into((ImageView) goods_linear.findViewById(R.id.img));
            }

            linearLayout.addView(goods_linear);
        }


    }

    /**
     * Draws each option of a plain score question as a row of icons or as a slider. count is the
     * number of points, max - min + 1. getItemViewType limited min to 0..5 and max to 0..10, so
     * count is at most 11. More than 5 points switch to 25dp small icons; otherwise the icons are
     * 34dp.
     */
    private void initScoreList(LinearLayout score_linear, ProjectResponseData.Question_list data) {
        score_linear.removeAllViews();
        Context context = score_linear.getContext();

        // Questions reach this method only after getItemViewType accepted both bounds with
        // Integer.parseInt.
        int start = QuestionStructUtil.convertStringToInt(data.getCustom_attr_data().getMin_answer_num());
        int count = QuestionStructUtil.convertStringToInt(data.getCustom_attr_data().getMax_answer_num()) - start + 1;
        String type = data.getCustom_attr_data().getDisp_type();
        String score_display = data.getCustom_attr_data().getScore_display();
        boolean isNewScalePage = "scale".equals(type);

        //item的图标
        int image_id = 0;
        //item的宽
        int item_width = 0;
        //滑块类型
        boolean slider_style = false;

        // Empty behaves like "star". A value not listed leaves item_width and image_id at 0, so
        // the icons have no size and no image.
        if (TextUtils.isEmpty(score_display)) {
            if (count > 5) {
                item_width = (int) CommonUtils.dip2px(25);
                image_id = R.drawable.score_star_small;
            } else {
                item_width = (int) CommonUtils.dip2px(34);
                image_id = R.drawable.score_star;
            }
        } else if (score_display.equals("star")) {
            if (count > 5) {
                item_width = (int) CommonUtils.dip2px(25);
                image_id = R.drawable.score_star_small;
            } else {
                item_width = (int) CommonUtils.dip2px(34);
                image_id = R.drawable.score_star;
            }
        } else if (score_display.equals("smile")) {
            if (count > 5) {
                item_width = (int) CommonUtils.dip2px(25);
                image_id = R.drawable.score_face_small;
            } else {
                item_width = (int) CommonUtils.dip2px(34);
                image_id = R.drawable.score_face;
            }
        } else if (score_display.equals("heart")) {
            if (count > 5) {
                item_width = (int) CommonUtils.dip2px(25);
                image_id = R.drawable.score_love_small;
            } else {
                item_width = (int) CommonUtils.dip2px(34);
                image_id = R.drawable.score_love;
            }
        } else if (score_display.equals("thumb")) {
            if (count > 5) {
                item_width = (int) CommonUtils.dip2px(25);
                image_id = R.drawable.score_thumb_small;
            } else {
                item_width = (int) CommonUtils.dip2px(34);
                image_id = R.drawable.score_thumb;
            }
        } else if (score_display.equals("slider")) {
            slider_style = true;
        }

        List<ProjectResponseData.Option_list> option_list = data.getOption_list();
        // Any option count other than one marks the question as multi-row, and each icon row then
        // gets its option title above it. A single option draws the icons alone.
        boolean isMulTiple = false;
        if (option_list != null && option_list.size() != 1) {
            isMulTiple = true;

        }
        for (ProjectResponseData.Option_list option : option_list) {
            if (isMulTiple) {
                TextView textView = new TextView(context);
                textView.setTextSize(14);
                textView.setLines(1);
                textView.setTextColor(context.getResources().getColor(R.color.colorTextDark));
                textView.setText(option.getTitle());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, (int) CommonUtils.dip2px(5), 0, 0);
                textView.setLayoutParams(layoutParams);
                score_linear.addView(textView);
            }

            LinearLayout tempLinear = new LinearLayout(context);
            // Each icon row is a fixed 50dp tall, with 5dp above it.
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) CommonUtils.dip2px(50));
            layoutParams2.setMargins(0, (int) CommonUtils.dip2px(5), 0, 0);
            tempLinear.setLayoutParams(layoutParams2);
            tempLinear.setGravity(Gravity.CENTER_VERTICAL);
            // The slider adds count - 2 equally weighted dots to its dot track; for 5 points that
            // is 3 dots.
            if (slider_style) {
                View slider_linear = LayoutInflater.from(context).inflate(R.layout.widget_slider_layout, null);
                LinearLayout dot_linear = slider_linear.findViewById(R.id.dot_linear);
                //一共多少个dot
                for (int i = 0; i < count - 2; i++) {
                    ImageView view = new ImageView(context);
                    view.setImageDrawable(context.getResources().getDrawable(R.drawable.xml_slider_dot));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    view.setLayoutParams(params);
                    dot_linear.addView(view);
                }
                tempLinear.addView(slider_linear);
            } else {
                // The gap spreads the leftover screen width over the spaces between icons.
                // Example: at 1080 px and density 3, 5 points of 34dp (102 px) leave 1080 - 216 -
                // 510 = 354 px, which over 4 gaps gives 88 px after every icon but the last.
                int margin_single = 0;
                int item_total_width = item_width * count;
                float empty = CommonUtils.getDisplayWidth() - CommonUtils.dip2px(24 * 3) - item_total_width;
                int last = count - 1;
                margin_single = (int) (empty / last);

                // With one or two points the computed gap is not used; the icons get weight 1 and
                // split the row's width evenly instead.
                if (count <= 2) {
                    //2个以内
                    for (int i = 0; i < count; i++) {
                        ImageView imageView = new ImageView(context);
                        imageView.setImageResource(image_id);
                        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(item_width, item_width, 1);
                        imageView.setLayoutParams(layoutParams1);
                        tempLinear.addView(imageView);
                    }
                } else {
                    for (int i = 0; i < count; i++) {
                        ImageView imageView = new ImageView(context);
                        imageView.setImageResource(image_id);
                        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(item_width, item_width);
                        if (i != last) {
                            layoutParams1.setMargins(0, 0, margin_single, 0);
                        }
                        imageView.setLayoutParams(layoutParams1);
                        tempLinear.addView(imageView);
                    }
                }


            }
            score_linear.addView(tempLinear);
        }

    }


    /**
     * Draws a matrix question as a grid: a header row of column titles from option_list, then one
     * row per matrixrow_list entry with an empty marker in each column, and 1dp lines between all
     * rows and cells. All cells share one width. When the grid at the default 105dp cell width is
     * narrower than the screen less 72dp, the cells are widened to fill it; otherwise the default
     * width stays and the grid comes out wider than that space.
     */
    private void initMatrixChoiceList(LinearLayout tableLinear, ProjectResponseData.Question_list data) {
        tableLinear.removeAllViews();
        Context context = tableLinear.getContext();

        int optionCount = data.getOption_list().size();
        int rowCountNoTitle = data.getMatrixrow_list().size();
        // Usable width: the screen less 18dp taken four times.
        int screenWidthReal = CommonUtils.getDisplayWidth() - 2 * 2 * (int) CommonUtils.dip2px(18);
        int singleWidth = (int) CommonUtils.dip2px(105) - 2 * lineWidth;

        int singleWidthFinal = singleWidth;

        if ((optionCount + 1) * singleWidth + (optionCount + 2) * lineWidth < screenWidthReal) {
            singleWidthFinal = (int) (screenWidthReal - (optionCount + 2) * lineWidth) / (optionCount + 1);
        }

        LogUtil.e("singleWidthFinal", singleWidthFinal + "");
        //添加多个列标题
        //拿到列title集合
        List<ProjectResponseData.Option_list> columnTitleOptionList = data.getOption_list();
        // Columns come from option_list and rows from matrixrow_list; an empty row list leaves
        // only the header between its two lines.
        List<ProjectResponseData.Option_list> rowTitleOptionList = data.getMatrixrow_list();
        //都是线
        tableLinear.addView(createHorizontalLine(context));
        //添加列标题
        tableLinear.addView(createMatrixTitleRow(context, singleWidthFinal, columnTitleOptionList));
        //都是线
        tableLinear.addView(createHorizontalLine(context));

        //是否是多选得像差
        boolean isShowDifferent = data.getQuestion_type() == QuestionType.TYPE_MATRIX_MULTI_CHOICE;

        //小标题+n个列
        for (int i = 0; i < rowTitleOptionList.size(); i++) {
            //每一行
            tableLinear.addView(
                    createMatrixNormalRow(context, isShowDifferent, singleWidthFinal, rowTitleOptionList.get(i), columnTitleOptionList)
            );
            //都是线
            tableLinear.addView(createHorizontalLine(context));
        }

    }

    /**
     * 建立表格的标题的横向linearLayout
     */
    private LinearLayout createMatrixTitleRow(Context context, int singleWidthFinal, List<ProjectResponseData.Option_list> columnTitleOptionList) {
        LinearLayout linearLayout = new LinearLayout(context);

        // The header uses the same sequence as the data rows: a line, an empty corner cell above
        // the row titles, a line, then each column title followed by a line. It is tinted with the
        // share background colour.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, heightPerfect);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(createVerticalLine(context));
        linearLayout.setBackgroundColor(context.getResources().getColor(R.color.colorShareBackground));
        linearLayout.addView(
                createTableCell(context, MATRIX_UNIT_STYLE_COLUMN_TITLE, singleWidthFinal, null)
        );
        linearLayout.addView(createVerticalLine(context));
        for (ProjectResponseData.Option_list columnTitleOption : columnTitleOptionList) {
            linearLayout.addView(
                    createTableCell(context, MATRIX_UNIT_STYLE_COLUMN_TITLE, singleWidthFinal, columnTitleOption)
            );
            linearLayout.addView(createVerticalLine(context));
        }

        return linearLayout;
    }

    /**
     * 创建表格的普通区域的横向linearLayout
     *
     * @param rowTitleOption   当前横向的题目标题
     */
    private LinearLayout createMatrixNormalRow(Context context, boolean isShowDifferent, int singleWidthFinal, ProjectResponseData.Option_list rowTitleOption, List<ProjectResponseData.Option_list> columnTitleOptionList) {
        LinearLayout linearLayout = new LinearLayout(context);

        // Data rows match the header's height and its sequence of lines and cells, on a white
        // background, with the row title in the corner column.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, heightPerfect);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        linearLayout.addView(createVerticalLine(context));
        linearLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        //添加标题
        linearLayout.addView(
                createTableCell(context,
                        MATRIX_UNIT_STYLE_ROW_TITLE, singleWidthFinal, rowTitleOption)
        );
        linearLayout.addView(createVerticalLine(context));

        for (ProjectResponseData.Option_list columnTitleOption : columnTitleOptionList) {
            // Each answer cell is keyed by its column option, whose is_open flag decides whether
            // an extra input box follows the marker.
            linearLayout.addView(
                    createTableCell(context,
                            MATRIX_UNIT_STYLE_CELL, singleWidthFinal, columnTitleOption, isShowDifferent)
            );
            linearLayout.addView(createVerticalLine(context));
        }
        return linearLayout;
    }

    /**
     * Overload for the title cells, which never need the multiple-choice marker flag.
     */
    private View createTableCell(Context context, int styleStatus, int singleWidthFinal, ProjectResponseData.Option_list rowTitleOption) {
        return createTableCell(context, styleStatus, singleWidthFinal, rowTitleOption, false);
    }

    /**
     * Builds one fixed-width, full-height grid cell. Both title styles accept a null option and
     * leave the text empty, as the header's corner cell does. The answer-cell style calls
     * getIs_open, so it needs a non-null option. A style not listed returns null.
     */
    private View createTableCell(Context context, int styleStatus, int singleWidthFinal, ProjectResponseData.Option_list rowTitleOption, boolean isShowDifferent) {
        View view = null;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(singleWidthFinal, LinearLayout.LayoutParams.MATCH_PARENT);
        switch (styleStatus) {
            case MATRIX_UNIT_STYLE_COLUMN_TITLE:
                layoutParams = new LinearLayout.LayoutParams(singleWidthFinal, LinearLayout.LayoutParams.MATCH_PARENT);
                TextView textViewColumn = new TextView(context);
                textViewColumn.setLayoutParams(layoutParams);
                textViewColumn.setPadding((int) CommonUtils.dip2px(12), 0, (int) CommonUtils.dip2px(12), 0);

                textViewColumn.setTextSize(14);
                textViewColumn.setTextColor(context.getResources().getColor(R.color.colorTextDark61));
                textViewColumn.setLines(1);
                // Titles are a single line ending in an ellipsis, so a long title never changes
                // the row height.
                textViewColumn.setEllipsize(TextUtils.TruncateAt.END);
                textViewColumn.setGravity(Gravity.CENTER);
                if (rowTitleOption != null) {
                    textViewColumn.setText(CommonUtils.delHTMLTagKeepImg(rowTitleOption.getTitle(), context.getString(R.string.pic_placeholder)));
                }
                view = textViewColumn;
                break;
            case MATRIX_UNIT_STYLE_ROW_TITLE:
                layoutParams = new LinearLayout.LayoutParams(singleWidthFinal, LinearLayout.LayoutParams.MATCH_PARENT);
                TextView textViewRow = new TextView(context);
                textViewRow.setLayoutParams(layoutParams);
                textViewRow.setPadding((int) CommonUtils.dip2px(12), 0, (int) CommonUtils.dip2px(12), 0);

                textViewRow.setTextSize(14);
                textViewRow.setTextColor(context.getResources().getColor(R.color.colorTextDark61));
                textViewRow.setLines(1);
                textViewRow.setEllipsize(TextUtils.TruncateAt.END);
                textViewRow.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                if (rowTitleOption != null) {
                    textViewRow.setText(CommonUtils.delHTMLTagKeepImg(rowTitleOption.getTitle(), context.getString(R.string.pic_placeholder)));
                }
                view = textViewRow;
                break;
            case MATRIX_UNIT_STYLE_CELL:
                LinearLayout linearLayoutCell = new LinearLayout(context);
                linearLayoutCell.setLayoutParams(layoutParams);

                linearLayoutCell.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams circle_params = new LinearLayout.LayoutParams((int) CommonUtils.dip2px(20), (int) CommonUtils.dip2px(20));
                ImageView imageViewCircle = new ImageView(context);
                imageViewCircle.setLayoutParams(circle_params);

                // Multiple-choice matrices use the xml_view_white_with_border_2020 drawable for
                // the marker, and all others the round one.
                if (isShowDifferent) {
                    imageViewCircle.setImageResource(R.drawable.xml_view_white_with_border_2020);
                } else {
                    imageViewCircle.setImageResource(R.drawable.xml_view_white_with_border_round);
                }

                linearLayoutCell.addView(imageViewCircle);

                if (rowTitleOption.getIs_open()) {

                    // An open column gets a bordered 60 by 22dp box after the marker. The margin
                    // is set after setLayoutParams, but on the same params object, so it still
                    // takes effect at layout.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) CommonUtils.dip2px(60), (int) CommonUtils.dip2px(22));
                    View margin_view = new View(context);
                    margin_view.setLayoutParams(params);
                    params.setMargins((int) CommonUtils.dip2px(3), 0, 0, 0);
                    margin_view.setBackgroundResource(R.drawable.xml_view_white_with_border_2020);

                    linearLayoutCell.addView(
                            margin_view
                    );
                }
                view = linearLayoutCell;
                break;
        }

        return view;
    }

    /**
     * Grid lines are plain views in colorTextDisable, lineWidth thick. Vertical lines fill the row
     * height, and horizontal lines fill the table width.
     */
    private View createVerticalLine(Context context) {
        View view = new View(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(lineWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(context.getResources().getColor(R.color.colorTextDisable));
        return view;
    }

    private View createHorizontalLine(Context context) {
        View view = new View(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lineWidth));
        view.setBackgroundColor(context.getResources().getColor(R.color.colorTextDisable));
        return view;
    }

    /**
     * Draws each option of a scale question as a row of count ScaleScoreItem views or as a slider.
     * getItemViewType lets scales through only with 2 to 11 points, so the count - 1 divisors
     * below are never zero. For the icon styles, up to 2 points place 55dp items with equal gaps
     * before each one, 3 to 5 points spread the leftover width between 55dp items, and more than 5
     * points fix the gap at 3dp and shrink the items to fit.
     */
    private void initScaleList(LinearLayout score_linear, ProjectResponseData.Question_list data) {
        score_linear.removeAllViews();
        Context context = score_linear.getContext();

        int start = QuestionStructUtil.convertStringToInt(data.getCustom_attr_data().getMin_answer_num());
        int count = QuestionStructUtil.convertStringToInt(data.getCustom_attr_data().getMax_answer_num()) - start + 1;
        // Kept so that the item labels count up from the minimum: min -2 with 5 points labels the
        // items -2, -1, 0, 1, 2.
        int real_start = start;
        String score_display = data.getCustom_attr_data().getScore_display();
        // Per-point scores are hidden only when answer_score is exactly "off"; they are also drawn
        // only in the assess scene.
        boolean show_score = true;
        if ("off".equals(data.getCustom_attr_data().getAnswer_score())) {
            show_score = false;
        }

        // image_size (25dp) is the default item height, and real_size (34dp) is used by the icon
        // styles with 5 or fewer points.
        int image_size = (int) CommonUtils.dip2px(25);
        int real_size = (int) CommonUtils.dip2px(34);

        //item的图标
        int image_id = R.drawable.score_star;
        //item的宽
        int item_width = 0;
        //item的高
        int item_height = image_size;
        //item之间的间距
        int margin_width = 0;
        //滑块类型
        boolean slider_style = false;

        // Empty and "circle" share the numbered style: 55 by 29dp items, or narrower ones for more
        // than 5 points. Example for 2 points at 1080 px and density 3: 165 px items leave 1080 -
        // 216 - 330 = 534 px, cut into 3 gaps of 178 px, one before each item with the third left
        // after the last.
        if (TextUtils.isEmpty(score_display) || score_display.equals("circle")) {
            if (count <= 2) {
                item_width = (int) CommonUtils.dip2px(55);
                item_height = (int) CommonUtils.dip2px(29);
                margin_width = (int) ((CommonUtils.getDisplayWidth() - CommonUtils.dip2px(24 * 3) - item_width * count) / (count + 1));
                image_id = R.drawable.xml_scale_default;
            } else if (count > 5) {
                margin_width = (int) CommonUtils.dip2px(3);
                // Example for 11 points at 1080 px and density 3: 10 gaps of 9 px leave (864 - 90)
                // / 11 = 70 px per item.
                item_width = (int) ((CommonUtils.getDisplayWidth() - CommonUtils.dip2px(24 * 3) - (count - 1) * margin_width) / count);
                item_height = (int) CommonUtils.dip2px(29);
                image_id = R.drawable.xml_scale_default;
            } else {
                item_width = (int) CommonUtils.dip2px(55);
                item_height = (int) CommonUtils.dip2px(29);
                margin_width = (int) ((CommonUtils.getDisplayWidth() - CommonUtils.dip2px(24 * 3) - item_width * count) / (count - 1));
                image_id = R.drawable.xml_scale_default;
            }
        } else if (score_display.equals("star")) {
            if (count <= 2) {
                item_width = (int) CommonUtils.dip2px(55);
                margin_width = (int) ((CommonUtils.getDisplayWidth() - CommonUtils.dip2px(24 * 3) - item_width * count) / (count + 1));
                item_height = real_size;
            } else if (count > 5) {
                margin_width = (int) CommonUtils.dip2px(3);
                item_width = (int) ((CommonUtils.getDisplayWidth() - CommonUtils.dip2px(24 * 3) - (count - 1) * margin_width) / count);
                image_id = R.drawable.score_star_small;
            } else {
                item_width = (int) CommonUtils.dip2px(55);
                margin_width = (int) ((CommonUtils.getDisplayWidth() - CommonUtils.dip2px(24 * 3) - item_width * count) / (count - 1));
                item_height = real_size;
            }
        } else if (score_display.equals("smile")) {
            if (count > 5) {
                margin_width = (int) CommonUtils.dip2px(3);
                item_width = (int) ((CommonUtils.getDisplayWidth() - CommonUtils.dip2px(24 * 3) - (count - 1) * margin_width) / count);
                image_id = R.drawable.score_face_small;
            } else {
                item_width = (int) CommonUtils.dip2px(55);
                float empty = CommonUtils.getDisplayWidth() - CommonUtils.dip2px(24 * 3) - item_width * count;
                // One or two points divide by count + 1 to place the items with a gap before each;
                // three to five points divide by count - 1 to spread the gaps between the items.
                margin_width = (int) (empty / (count <= 2 ? count + 1 : count - 1));
                image_id = R.drawable.score_face;
                item_height = real_size;
            }
        } else if (score_display.equals("heart")) {
            if (count > 5) {
                margin_width = (int) CommonUtils.dip2px(3);
                item_width = (int) ((CommonUtils.getDisplayWidth() - CommonUtils.dip2px(24 * 3) - (count - 1) * margin_width) / count);
                image_id = R.drawable.score_love_small;
            } else {
                item_width = (int) CommonUtils.dip2px(55);
                float empty = CommonUtils.getDisplayWidth() - CommonUtils.dip2px(24 * 3) - item_width * count;
                margin_width = (int) (empty / (count <= 2 ? count + 1 : count - 1));
                image_id = R.drawable.score_love;
                item_height = real_size;
            }
        } else if (score_display.equals("thumb")) {
            if (count > 5) {
                margin_width = (int) CommonUtils.dip2px(3);
                item_width = (int) ((CommonUtils.getDisplayWidth() - CommonUtils.dip2px(24 * 3) - (count - 1) * margin_width) / count);
                image_id = R.drawable.score_thumb_small;
            } else {
                item_width = (int) CommonUtils.dip2px(55);
                float empty = CommonUtils.getDisplayWidth() - CommonUtils.dip2px(24 * 3) - item_width * count;
                margin_width = (int) (empty / (count <= 2 ? count + 1 : count - 1));
                image_id = R.drawable.score_thumb;
                item_height = real_size;
            }
        } else if (score_display.equals("slider")) {
            // The slider always uses 50dp-tall items. For up to 5 points the gaps split the
            // leftover width between the items, with count at least 2 here; above that the gap is
            // 3dp and the items shrink.
            slider_style = true;
            item_height = (int) CommonUtils.dip2px(50);
            if (count <= 5) {
                item_width = (int) CommonUtils.dip2px(55);
                int margin_count = count - 1;
                float empty = CommonUtils.getDisplayWidth() - CommonUtils.dip2px(24 * 3) - item_width * count;
                margin_width = (int) (empty / margin_count);
                image_id = R.drawable.xml_slider_dot;
            } else {
                margin_width = (int) CommonUtils.dip2px(3);
                item_width = (int) ((CommonUtils.getDisplayWidth() - CommonUtils.dip2px(24 * 3) - (count - 1) * margin_width) / count);
                image_id = R.drawable.xml_slider_dot;
            }


        } else {
            // An unlisted score_display gives items of zero size with no image.
            item_width = 0;
            item_height = 0;
            margin_width = 0;
            image_id = 0;
        }

        List<ProjectResponseData.Option_list> option_list = data.getOption_list();

        // One row per option. Unlike the score preview, no option titles are drawn.
        for (ProjectResponseData.Option_list option : option_list) {

            LinearLayout tempLinear = new LinearLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, (int) CommonUtils.dip2px(5), 0, 0);
            tempLinear.setLayoutParams(layoutParams);
            tempLinear.setGravity(Gravity.CENTER_VERTICAL);
            if (slider_style) {
                View slider_linear = LayoutInflater.from(context).inflate(R.layout.widget_slider_scale_layout, null);
                LinearLayout dot_linear = slider_linear.findViewById(R.id.dot_linear);
                //一共多少个dot
                for (int i = 0; i < count; i++) {
                    ScaleScoreItem scaleScoreItem = new ScaleScoreItem(context);
                    // The first slider point shows the xml_slider_switch_item drawable, and the
                    // rest show the style's dot image.
                    if (i == 0) {
                        scaleScoreItem.setImage(R.drawable.xml_slider_switch_item, item_width, item_height);
                    } else {
                        scaleScoreItem.setImage(image_id, item_width, item_height);
                    }
                    if (isTest && show_score) {
                        // Scores are looked up by the zero-based point index as a string, not by
                        // the displayed value: the first point of a 1..5 scale asks for "0".
                        String scaleScore = QuestionStructUtil.getScaleScore(data.getCustom_attr_data().getOptions(), i + "");
                        scaleScoreItem.setScore_txt(scaleScore);
                        scaleScoreItem.showScore_txt();
                    }

                    LinearLayout.LayoutParams params = null;
                    params = new LinearLayout.LayoutParams(item_width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (i != count - 1) {
                        params.setMargins(0, 0, margin_width, 0);
                    }
                    scaleScoreItem.setLayoutParams(params);
                    dot_linear.addView(scaleScoreItem);
                }
                tempLinear.addView(slider_linear);
            } else {
                // Numbers are printed on the items only in the empty or "circle" style; the icon
                // styles show icons alone.
                boolean show_item_text = false;
                if (TextUtils.isEmpty(score_display) || score_display.equals("circle")) {
                    show_item_text = true;
                }


                if (count <= 2) {
                    //2个以内
                    for (int i = 0; i < count; i++) {
                        ScaleScoreItem scaleScoreItem = new ScaleScoreItem(context);
                        if (show_item_text) {
                            scaleScoreItem.setItem_txt((real_start + i) + "");
                        }

                        scaleScoreItem.setImage(image_id, item_width, item_height);

                        if (isTest && show_score) {
                            String scaleScore = QuestionStructUtil.getScaleScore(data.getCustom_attr_data().getOptions(), i + "");
                            scaleScoreItem.setScore_txt(scaleScore);
                            scaleScoreItem.showScore_txt();
                        }

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item_width, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Every item, the first included, gets a left margin, which produces the
                        // gaps before each item that were computed above.
                        params.setMargins(margin_width, 0, 0, 0);
                        scaleScoreItem.setLayoutParams(params);
                        tempLinear.addView(scaleScoreItem);
                    }
                } else {
                    int last = count - 1;

                    for (int i = 0; i < count; i++) {
                        ScaleScoreItem scaleScoreItem = new ScaleScoreItem(context);
                        if (show_item_text) {
                            scaleScoreItem.setItem_txt((real_start + i) + "");
                        }

                        scaleScoreItem.setImage(image_id, item_width, item_height);

                        if (isTest && show_score) {
                            String scaleScore = QuestionStructUtil.getScaleScore(data.getCustom_attr_data().getOptions(), i + "");
                            scaleScoreItem.setScore_txt(scaleScore);
                            scaleScoreItem.showScore_txt();
                        }

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item_width, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Every item but the last gets a right margin, so the row ends flush with
                        // the last item.
                        if (i != last) {
                            params.setMargins(0, 0, margin_width, 0);
                        }
                        scaleScoreItem.setLayoutParams(params);
                        tempLinear.addView(scaleScoreItem);
                    }
                }


            }
            score_linear.addView(tempLinear);
        }

    }

    /**
     * Shows or hides a holder's max-score label. Outside the assess scene, or when the layout has
     * no label, it returns without changing the view. A maximum of exactly 0 hides the label; any
     * other value is formatted with convertScore into the q_max_score string.
     */
    private void judgeMaxShow(Context context, float maxScore, TextView viewById) {
        if (!isTest) {
            return;
        }
        if (null == viewById) {
            return;
        }
        if (0.0f == maxScore) {
            viewById.setVisibility(View.GONE);
        } else {
            viewById.setVisibility(View.VISIBLE);
            viewById.setText(String.format(context.getString(R.string.q_max_score), QuestionStructUtil.convertScore(maxScore)));
        }
    }

    /**
     * Draws the NPS scale as two rows of circles, 0 to 5 on the first and 6 to 10 on the second.
     * As read here, calculateCircleWidthV2 returns the circle size in [0] and the gap in [1]; its
     * first argument differs between tablets and other devices. Both rows are cleared first
     * because holders are recycled.
     */
    private void initNPSCircle(LinearLayout nps_linear_1, LinearLayout nps_linear_2) {
        nps_linear_1.removeAllViews();
        nps_linear_2.removeAllViews();

        int[] sizes = NPSQuestionActivity.calculateCircleWidthV2(CommonUtils.isTabletDevice() ? 45 : 10, 6, 72);
        int real_width = sizes[0];
        int real_margin = sizes[1];

        Context context = nps_linear_1.getContext();

        for (int i = 0; i < 6; i++) {
            TextView textView = new TextView(context);
            textView.setTextSize(16);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(context.getResources().getColor(R.color.colorTextGrey));
            textView.setBackgroundResource(R.drawable.xml_shadow_circle);

            LinearLayout.LayoutParams params;
            params = new LinearLayout.LayoutParams(real_width, real_width);
            // No gap after 5, the last circle of the first row.
            if (i != 5) {
                params.setMargins(0, 0, real_margin, 0);
            }
            textView.setLayoutParams(params);
            nps_linear_1.addView(textView);
            textView.setText(i + "");
        }
        for (int i = 6; i < 11; i++) {
            TextView textView = new TextView(context);
            textView.setTextSize(16);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(context.getResources().getColor(R.color.colorTextGrey));
            textView.setBackgroundResource(R.drawable.xml_shadow_circle);

            LinearLayout.LayoutParams params;
            params = new LinearLayout.LayoutParams(real_width, real_width);
            // The second row starts half a circle plus half a gap in, so its five circles sit
            // under the gaps between the six circles above. Example: size 100 and gap 20 give a
            // first margin of 50 + 10 = 60.
            if (i == 6) {
                params.setMargins((real_width / 2) + real_margin / 2, 0, 0, 0);
            } else {
                params.setMargins(real_margin, 0, 0, 0);
            }
            textView.setLayoutParams(params);

            nps_linear_2.addView(textView);
            textView.setText(i + "");
        }

    }

    /**
     * Puts the sequence number and a dot before the stripped title when there is a number.
     * Example: app_seq_num "3" with title "Age?" gives "3.Age?"; an empty number gives the bare
     * title.
     */
    private String getTitle(ProjectResponseData.Question_list data) {
        String s = TextUtils.isEmpty(data.getApp_seq_num()) ? ("") : (data.getApp_seq_num() + ".");
        s += CommonUtils.delHTMLTag(data.getTitle());

        return s;
    }

    /**
     * Holder for hidden single-page markers and unknown view types. It gets click wiring through
     * BaseQuestionViewHolder but no content.
     */
    public class MyViewHolder extends BaseQuestionViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Header holder. It does not extend BaseQuestionViewHolder, so it has no delete wiring and no
     * shared title field.
     */
    public class TitleHolder extends RecyclerView.ViewHolder {
        private LinearLayout mTitle_linear;
        private TextView mTitle_txt;
        private TextView mDesc_txt;
        private LinearLayout mAdd_linear;
        private ImageView mAdd_img;
        private TextView mAdd_txt;
        private LinearLayout mTotal_score_linear;
        private TextView mTotal_score_txt;

        public TitleHolder(View itemView) {
            super(itemView);
            mTitle_linear = itemView.findViewById(R.id.title_linear);
            mTitle_txt = itemView.findViewById(R.id.title_txt);
            mDesc_txt = itemView.findViewById(R.id.desc_txt);
            mAdd_linear = itemView.findViewById(R.id.add_linear);
            mAdd_img = itemView.findViewById(R.id.add_img);
            mAdd_txt = itemView.findViewById(R.id.add_txt);
            mTotal_score_linear = itemView.findViewById(R.id.total_score_linear);
            mTotal_score_txt = itemView.findViewById(R.id.total_score_txt);
        }

    }

    /**
     * Choice question holder: a non-scrolling option list or a dropdown placeholder, plus a
     * jump-logic hint and a max-score label that it reports through SupportScore.
     */
    public class ChooseViewHolder extends BaseQuestionViewHolder implements SupportScore{
        private NoScrollListView mListview;
        private LinearLayout mList_linear;
        private LinearLayout mDropdowm_linear;
        private TextView mDrop_txt;
        private TextView mJump_tip;
        private TextView mMax_score_txt;

        public ChooseViewHolder(View itemView) {
            super(itemView);
            mListview = itemView.findViewById(R.id.listview);
            mList_linear = itemView.findViewById(R.id.list_linear);
            mDropdowm_linear = itemView.findViewById(R.id.dropdowm_linear);
            mDrop_txt = itemView.findViewById(R.id.drop_txt);
            mJump_tip = itemView.findViewById(R.id.jump_tip);
            mMax_score_txt = itemView.findViewById(R.id.max_score_txt);
        }

        @Override
        public TextView getScoreTextView() {
            return mMax_score_txt;
        }

    }

    public class UnSupportHolder extends BaseQuestionViewHolder {
        private TextView mContent_txt;

        public UnSupportHolder(View itemView) {
            super(itemView);
            mContent_txt = itemView.findViewById(R.id.content_txt);
        }
    }

    /**
     * Shares the unsupported layout; only the texts bound to it differ.
     */
    public class PrepareHolder extends BaseQuestionViewHolder {
        private TextView mContent_txt;

        public PrepareHolder(View itemView) {
            super(itemView);
            mContent_txt = itemView.findViewById(R.id.content_txt);
        }
    }

    /**
     * Single-blank holder: the answer box, an optional type icon, the max-score label, and the
     * correct-answer tip views that initTipView fills.
     */
    public class FillingHolder extends BaseQuestionViewHolder implements SupportScore {
        private TextView mContent_txt;
        private ImageView mSrc_img;
        private TextView mMax_score_txt;
        private RelativeLayout mAnswer_tip_rel;
        private TextView mAnswer_title;
        private TextView mAnswer_content;
        private TextView mAnswer_show;

        public FillingHolder(View itemView) {
            super(itemView);
            mContent_txt = itemView.findViewById(R.id.content_txt);
            mSrc_img = itemView.findViewById(R.id.src_img);
            mMax_score_txt = itemView.findViewById(R.id.max_score_txt);
            mAnswer_tip_rel = itemView.findViewById(R.id.answer_tip_rel);
            mAnswer_title = itemView.findViewById(R.id.answer_title);
            mAnswer_content = itemView.findViewById(R.id.answer_content);
            mAnswer_show = itemView.findViewById(R.id.answer_show);
        }

        @Override
        public TextView getScoreTextView() {
            return mMax_score_txt;
        }

    }

    /**
     * The two rows that initNPSCircle fills with circles 0 to 5 and 6 to 10.
     */
    public class NPSHolder extends BaseQuestionViewHolder {
        private LinearLayout mNps_linear_1;
        private LinearLayout mNps_linear_2;

        public NPSHolder(View itemView) {
            super(itemView);
            mNps_linear_1 = itemView.findViewById(R.id.nps_linear_1);
            mNps_linear_2 = itemView.findViewById(R.id.nps_linear_2);
        }
    }

    public class RemarkHolder extends BaseQuestionViewHolder {

        public RemarkHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The time, date and address holders look up the same four field slots, fill_1 to fill_4, in
     * the shared layout, plus a src_img icon inside each slot. All four slots must exist, since
     * each icon is looked up inside its slot.
     */
    public class TimeHolder extends BaseQuestionViewHolder {

        private View mView1;
        private View mView2;
        private View mView3;
        private View mView4;
        private ImageView mSrcImg1;
        private ImageView mSrcImg2;
        private ImageView mSrcImg3;
        private ImageView mSrcImg4;

        public TimeHolder(View itemView) {
            super(itemView);
            mView1 = itemView.findViewById(R.id.fill_1);
            mView2 = itemView.findViewById(R.id.fill_2);
            mView3 = itemView.findViewById(R.id.fill_3);
            mView4 = itemView.findViewById(R.id.fill_4);
            mSrcImg1 = mView1.findViewById(R.id.src_img);
            mSrcImg2 = mView2.findViewById(R.id.src_img);
            mSrcImg3 = mView3.findViewById(R.id.src_img);
            mSrcImg4 = mView4.findViewById(R.id.src_img);
        }
    }

    /**
     * Same slot lookup as TimeHolder; binding uses only the first slot.
     */
    public class DateHolder extends BaseQuestionViewHolder {

        private View mView1;
        private View mView2;
        private View mView3;
        private View mView4;
        private ImageView mSrcImg1;
        private ImageView mSrcImg2;
        private ImageView mSrcImg3;
        private ImageView mSrcImg4;

        public DateHolder(View itemView) {
            super(itemView);
            mView1 = itemView.findViewById(R.id.fill_1);
            mView2 = itemView.findViewById(R.id.fill_2);
            mView3 = itemView.findViewById(R.id.fill_3);
            mView4 = itemView.findViewById(R.id.fill_4);
            mSrcImg1 = mView1.findViewById(R.id.src_img);
            mSrcImg2 = mView2.findViewById(R.id.src_img);
            mSrcImg3 = mView3.findViewById(R.id.src_img);
            mSrcImg4 = mView4.findViewById(R.id.src_img);
        }
    }

    public class UploadHolder extends BaseQuestionViewHolder implements SupportScore {
        private TextView mContent_txt;
        private ImageView mSrc_img;
        private TextView mMax_score_txt;

        public UploadHolder(View itemView) {
            super(itemView);
            mContent_txt = itemView.findViewById(R.id.content_txt);
            mSrc_img = itemView.findViewById(R.id.src_img);
            mMax_score_txt = itemView.findViewById(R.id.max_score_txt);
        }

        @Override
        public TextView getScoreTextView() {
            return mMax_score_txt;
        }


    }

    /**
     * Same slot lookup as TimeHolder; binding shows one slot per option, up to four.
     */
    public class AddressHolder extends BaseQuestionViewHolder {

        private View mView1;
        private View mView2;
        private View mView3;
        private View mView4;
        private ImageView mSrcImg1;
        private ImageView mSrcImg2;
        private ImageView mSrcImg3;
        private ImageView mSrcImg4;

        public AddressHolder(View itemView) {
            super(itemView);
            mView1 = itemView.findViewById(R.id.fill_1);
            mView2 = itemView.findViewById(R.id.fill_2);
            mView3 = itemView.findViewById(R.id.fill_3);
            mView4 = itemView.findViewById(R.id.fill_4);
            mSrcImg1 = mView1.findViewById(R.id.src_img);
            mSrcImg2 = mView2.findViewById(R.id.src_img);
            mSrcImg3 = mView3.findViewById(R.id.src_img);
            mSrcImg4 = mView4.findViewById(R.id.src_img);
        }
    }

    /**
     * Page-marker holder. mDelete_img from the base class is the delete button whose visibility
     * binding sets by page index and mode.
     */
    public class PageHolder extends BaseQuestionViewHolder {
        private ImageView flag_img;

        public PageHolder(View itemView) {
            super(itemView);
            flag_img = itemView.findViewById(R.id.flag_img);

        }
    }

    /**
     * Holds the scale row container, the end labels, the reverse-scoring hint and the max-score
     * label.
     */
    public class ScaleHolder extends BaseQuestionViewHolder implements SupportScore {

        private LinearLayout mScore_linear;
        private RelativeLayout mTip_rel;
        private TextView mTip_reverse;
        private TextView mTip_left;
        private TextView mTip_middle;
        private TextView mTip_right;
        private TextView mMax_score_txt;

        public ScaleHolder(View itemView) {
            super(itemView);
            mScore_linear = itemView.findViewById(R.id.score_linear);
            mTip_rel = itemView.findViewById(R.id.tip_rel);
            mTip_reverse = itemView.findViewById(R.id.tip_reverse);
            mTip_left = itemView.findViewById(R.id.tip_left);
            mTip_middle = itemView.findViewById(R.id.tip_middle);
            mTip_right = itemView.findViewById(R.id.tip_right);
            mMax_score_txt = itemView.findViewById(R.id.max_score_txt);
        }

        @Override
        public TextView getScoreTextView() {
            return mMax_score_txt;
        }
    }

    /**
     * Plain score holder. It does not implement SupportScore, so score rows get no max-score
     * label.
     */
    public class ScoreHolder extends BaseQuestionViewHolder {

        private LinearLayout mScore_linear;
        private RelativeLayout mTip_rel;
        private TextView mTip_left;
        private TextView mTip_middle;
        private TextView mTip_right;

        public ScoreHolder(View itemView) {
            super(itemView);
            mScore_linear = itemView.findViewById(R.id.score_linear);
            mTip_rel = itemView.findViewById(R.id.tip_rel);
            mTip_left = itemView.findViewById(R.id.tip_left);
            mTip_middle = itemView.findViewById(R.id.tip_middle);
            mTip_right = itemView.findViewById(R.id.tip_right);
        }
    }

    /**
     * table_linear receives one goods card per option.
     */
    public class GoodsHolder extends BaseQuestionViewHolder {

        private LinearLayout table_linear;

        public GoodsHolder(View itemView) {
            super(itemView);
            table_linear = itemView.findViewById(R.id.table_linear);
        }
    }

    /**
     * Base for question rows. It looks up the shared parent, title and delete ids, and any of them
     * is null if the layout lacks it. onBindViewHolder wires the delete callback for every
     * subclass whose layout has the button.
     */
    public class BaseQuestionViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout mParent;
        protected TextView mTitle_txt;
        protected ImageView mDelete_img;

        public BaseQuestionViewHolder(View itemView) {
            super(itemView);
            mParent = itemView.findViewById(R.id.parent);
            mTitle_txt = itemView.findViewById(R.id.title_txt);
            mDelete_img = itemView.findViewById(R.id.delete_img);
        }
    }

    /**
     * mFilling_linear receives one blank per option from initFillingList.
     */
    public class MultipleFillingHolder extends BaseQuestionViewHolder implements SupportScore {

        private LinearLayout mFilling_linear;
        private TextView mMaxTextView;

        public MultipleFillingHolder(View itemView) {
            super(itemView);
            mFilling_linear = itemView.findViewById(R.id.filling_linear);
            mMaxTextView = (TextView) itemView.findViewById(R.id.max_score_txt);

        }

        @Override
        public TextView getScoreTextView() {
            return mMaxTextView;
        }
    }

    /**
     * table_linear receives the grid that initMatrixChoiceList builds.
     */
    public class MatrixChoiceViewHolder extends BaseQuestionViewHolder {

        private HorizontalScrollView horizontalScrollView;

        private LinearLayout table_linear;

        public MatrixChoiceViewHolder(View itemView) {
            super(itemView);
            horizontalScrollView = itemView.findViewById(R.id.horizontalScrollView);
            table_linear = itemView.findViewById(R.id.table_linear);
        }
    }

    /**
     * End-description holder. Like the header, it does not extend BaseQuestionViewHolder, so it
     * gets the whole-row click but no delete wiring.
     */
    public class EndDescViewHolder extends RecyclerView.ViewHolder {
        protected TextView mTitle_txt;
        protected LinearLayout mParent;

        public EndDescViewHolder(View itemView) {
            super(itemView);
            mTitle_txt = itemView.findViewById(R.id.title_txt);
            mParent = itemView.findViewById(R.id.parent);
        }
    }

    /**
     * Horizontal-blank holder: the blank text and the max-score label.
     */
    public class HorizontalViewHolder extends BaseQuestionViewHolder implements SupportScore {

        private TextView contentTxt;
        private TextView mMax_score_txt;

        public HorizontalViewHolder(View itemView) {
            super(itemView);
            contentTxt = (TextView) itemView.findViewById(R.id.content_txt);
            mMax_score_txt = (TextView) itemView.findViewById(R.id.max_score_txt);

        }

        @Override
        public TextView getScoreTextView() {
            return mMax_score_txt;
        }
    }

    /**
     * Vote statistics holder with three label and value slots and the two dividers between them.
     * Binding never hides slot one and shows slots two and three per key.
     */
    public class VoteHolder extends BaseQuestionViewHolder {

        private TextView tv1;
        private TextView tv2;
        private TextView tv3;
        private TextView tv_value1;
        private TextView tv_value2;
        private TextView tv_value3;
        private LinearLayout ll1;
        private LinearLayout ll2;
        private LinearLayout ll3;
        private View line1;
        private View line2;

        public VoteHolder(View itemView) {
            super(itemView);
            ll1 = itemView.findViewById(R.id.ll1);
            ll2 = itemView.findViewById(R.id.ll2);
            ll3 = itemView.findViewById(R.id.ll3);
            line1 = itemView.findViewById(R.id.line1);
            line2 = itemView.findViewById(R.id.line2);
            tv1 = itemView.findViewById(R.id.tv1);
            tv2 = itemView.findViewById(R.id.tv2);
            tv3 = itemView.findViewById(R.id.tv3);
            tv_value1 = itemView.findViewById(R.id.tv_value1);
            tv_value2 = itemView.findViewById(R.id.tv_value2);
            tv_value3 = itemView.findViewById(R.id.tv_value3);

        }
    }

    /**
     * Click handler for the header's title areas. The editable flag is fixed when the listener is
     * created at bind time, while the callback field is read at click time. A locked header posts
     * SHOW_WARNING on the default EventBus whether or not a callback is set.
     */
    private class TitleClickListener implements View.OnClickListener {

        private boolean isCanEdit;

        public TitleClickListener(boolean isCanEdit) {
            this.isCanEdit = isCanEdit;
        }

        @Override
        public void onClick(View v) {
            if (isCanEdit) {
                if (onEditItemClickListener != null) {
                    onEditItemClickListener.onEditTitle();
                }
            } else {
                EventBus.getDefault().post(new
                        QuestionListMessageEvent(
                        QuestionListMessageEvent.OperationType.SHOW_WARNING
                ));
            }
        }
    }

}
