/*
 * Tracks one project while it is under review and reacts when the review outcome changes. On
 * resume it fetches the countdown configuration, which decides between a live countdown and a
 * button that pushes the project for review. While `isAuditing` holds, a repeating Timer polls the
 * project status every 10 seconds through a main-thread Handler. Pull-to-refresh and a link in the
 * instruction text trigger the same status call with visible feedback. A status of 100 switches
 * the screen to the failed/appeal state; statuses 1, 2 or 3 close it. Both timers are stopped once
 * a final status arrives.
 */
package com.minotor.wenjuanwrap.ui.project_edit;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.AuditPushResponseData;
import com.minotor.wenjuanwrap.network.data.GetProjectStatusResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectCountDownResponseData;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.Constants;
import com.minotor.wenjuanwrap.utils.DateUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * description: 审核状态页
 */
public class AuditStateActivity extends BaseActivity {

    /**
     * Intent extra key whose value is used directly as the screen title (a String, not an object).
     */
    public static final String PROJECT_BEAN_TAG = "project_bean";

    private PtrFrameLayout mPtrFrameLayout;
    private TextView mAudit_state_txt;//提交失败或中或通过
    private TextView mAudit_tip_txt;//提交失败：

    private TextView pushReviewTextView;
    private TextView quickReviewTextView;

    private TextView mInstruction_txt;//未通过原因
    private TextView mInstruction_txt1;//审核周期
    private TextView mInstruction_txt3;//刷新
    private TextView mInstruction_txt4;//关于问卷族

    private ScrollView mScrollView;

    private String projectTitle;
    private String pid;
    /**
     * Last countdown configuration received. It is null until the first successful
     * getProjectCountDown call.
     */
    private ProjectCountDownResponseData.Data countDownConfig;

    /**
     * Drives the on-screen countdown. `showAuditTip` cancels any earlier instance before replacing
     * it, so at most one runs at a time.
     */
    private CountDownTimer countDownTimer;

    public AuditStateActivity() {
        // Field initializers run before this constructor body, so polling is enabled by default
        // until a final status turns it off.
        isAuditing = true;
    }

    /**
     * Values of `uiStatus` select what the shared pushReviewTextView button does. While `uiStatus`
     * is 0, clicks do nothing.
     */
    private final int uiStatusReviewPush = 1;// 推送审核
    private final int uiStatusReviewFailed = 2;// 未通过，查看未通过原因
    private int uiStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_audit);
        setWhiteTheme();
        showBackBtn();
        bindViews();
        projectTitle = getIntent().getStringExtra(PROJECT_BEAN_TAG);
        pid = getIntent().getStringExtra("projectionId");
        setTitle(projectTitle);

        // Created on the main thread, so it delivers the Timer's background messages on the UI
        // thread. That lets `getProjectStatus` touch views safely. `showResult` is false, so the
        // periodic polls stay silent.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                getProjectStatus(false);

            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new Timer is made on every resume because onPause cancels the previous one, and a
        // cancelled Timer cannot be rescheduled.
        restartTimer();
        // The countdown is refetched on each resume so the tip reflects the server's current
        // remaining time.
        getProjectCountDown();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops background polling while the screen is not visible. The countdown timer keeps
        // running until onDestroy.
        if(timer != null){
            timer.cancel();
        }
    }

    private TimerTask task;
    /**
     * Polling interval in milliseconds. It is used both as the initial delay and as the repeat
     * period, so the first poll happens 10 s after resume.
     */
    private final int period = 10000;

    private Timer timer;
    private Handler mHandler;

    private boolean isAuditing = true;

    /**
     * Runs on the Timer's own thread and only posts a message. The actual status request happens
     * in the Handler on the main thread.
     */
    private void restartTimer(){
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        };
        // Once a final status has set `isAuditing` to false, the new Timer is created but never
        // scheduled, so no polling resumes.
        if(isAuditing){
            timer.schedule(task,period,period);
        }
    }

    private void getProjectCountDown(){
        Api.getProjectCountDown(pid)
                .execute(new Response<ProjectCountDownResponseData>(ProjectCountDownResponseData.class) {
                    @Override
                    public void onSucceed(ProjectCountDownResponseData responseData) {
                        countDownConfig = responseData.getData();
                        // Types 1 and 2 show the same "auditing" state and push button when
                        // finished. They differ only in which countdown text template is used. Any
                        // other type leaves the views unchanged.
                        if(countDownConfig.getCount_down_type() == 1){
                            mAudit_state_txt.setText(R.string.audit_ing);

                            // When the countdown has already elapsed on the server, the push
                            // button is shown immediately instead of a countdown.
                            if(countDownConfig.isFinished()){
                                mAudit_tip_txt.setText(R.string.audit_push_tip);
                                pushReviewTextView.setVisibility(View.VISIBLE);
                                pushReviewTextView.setText(R.string.audit_push);
                                uiStatus = uiStatusReviewPush;
                            }else{
//                                刷新：将在0小时0分钟后自动拉取审核结果
                                showAuditTip(getString(R.string.audit_tip1_placeholder),countDownConfig.getCount_down_seconds());
                            }
                        }else if(countDownConfig.getCount_down_type() == 2){
                            mAudit_state_txt.setText(R.string.audit_ing);

                            if(countDownConfig.isFinished()){
                                mAudit_tip_txt.setText(R.string.audit_push_tip);
                                pushReviewTextView.setVisibility(View.VISIBLE);
                                pushReviewTextView.setText(R.string.audit_push);
                                uiStatus = uiStatusReviewPush;
                            }else{
//                                人工审核订单已推送成功，预计时间为0小时0分钟后开始审核。
                                showAuditTip(getString(R.string.audit_tip2_placeholder),countDownConfig.getCount_down_seconds());
                            }
                        }
                    }

                    @Override
                    public void onError(AppError error) {
                        // The server reports that the project is no longer under review. A silent
                        // status fetch then decides whether to show the failed state or close the
                        // screen.
                        if(error.getCode() == AppError.PROJECT_REVIEW_FINISHED.getCode()){
                            //此项目不是审核中的项目
                            getProjectStatus(false);
                        }
                    }
                });
    }

    /**
     * `timestamp` is a number of seconds. For example, 3725 becomes a 3,725,000 ms timer that
     * ticks once per second. The push button is hidden while counting and shown again by onFinish.
     */
    void showAuditTip(String format,long timestamp){
        pushReviewTextView.setVisibility(View.INVISIBLE);
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timestamp * 1000,1000){

            @Override
            public void onTick(long millisUntilFinished) {
                // Converts the remaining milliseconds to whole seconds. Integer division
                // truncates, so 59,999 ms displays as 59 s.
                refreshAuditTip(format,millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                mAudit_tip_txt.setText(R.string.audit_push_tip);
                pushReviewTextView.setVisibility(View.VISIBLE);
                pushReviewTextView.setText(R.string.audit_push);
                uiStatus = uiStatusReviewPush;
            }
        };
        countDownTimer.start();
        // The text is drawn once immediately with the full value so it appears before the first
        // tick.
        refreshAuditTip(format,timestamp);
    }

    /**
     * Inserts the formatted duration into the template, then colors only that duration red. The
     * span covers the first occurrence of the duration text within the formatted string.
     */
    private void refreshAuditTip(String format,long timestamp){
        String timestampText = DateUtil.formatTimeForText(timestamp);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String spanString = String.format(Locale.getDefault(), format, timestampText);
        spannableStringBuilder.append(spanString);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.status_red2));
        int start = spanString.indexOf(timestampText);
        spannableStringBuilder.setSpan(foregroundColorSpan,start,start + timestampText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mAudit_tip_txt.setText(spannableStringBuilder);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any poll messages already queued, so no status request is started after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }

    private void bindViews() {
        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
        mAudit_state_txt = (TextView) findViewById(R.id.audit_state_txt);
        mAudit_tip_txt = (TextView) findViewById(R.id.audit_tip_txt);
        mInstruction_txt = (TextView) findViewById(R.id.instruction_txt);
        mInstruction_txt1 = (TextView) findViewById(R.id.instruction_txt1);
        mInstruction_txt3 = (TextView) findViewById(R.id.instruction_txt3);
        mInstruction_txt4 = (TextView) findViewById(R.id.instruction_txt4);
        pushReviewTextView = findViewById(R.id.pushReviewTextView);
        quickReviewTextView = findViewById(R.id.quickReviewTextView);
        // One button serves two roles chosen by `uiStatus`. In the failed state it opens an appeal
        // web page with the project id substituted for {PID}. In the push state it submits the
        // project and starts the second-type countdown from the returned seconds.
        pushReviewTextView.setOnClickListener(v -> {
            if (uiStatus == uiStatusReviewFailed){ // 申诉
                Intent intent = new Intent(this,CommonWebActivity.class);
                intent.putExtra("theme","white");
                intent.putExtra("title","");
                String urlTag = "https://www.survey-site.example/s/UZBZJveegg2/?user={PID}&repeat=1";
                urlTag = urlTag.replace("{PID}",pid);
                intent.putExtra("url_tag",urlTag);
                startActivity(intent);
            }else if(uiStatus == uiStatusReviewPush){
                Api.pushAudit(pid)
                        .execute(new Response<AuditPushResponseData>(AuditPushResponseData.class) {
                            @Override
                            public void onSucceed(AuditPushResponseData responseData) {

                                // If the response carries no data, the button stays visible and no
                                // countdown starts.
                                if(responseData.getData() != null){
                                    showAuditTip(getString(R.string.audit_tip2_placeholder),responseData.getData().getTimestamp());
                                }
                            }
                        });
            }
        });
        quickReviewTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuditStateActivity.this, CommonWebActivity.class);
                //2.尽快审核吧
                intent.putExtra("url_tag", "https://www.survey-site.example/s/Azq2mqB/");
                intent.putExtra("title",getString(R.string.review_asap));
                intent.putExtra("theme","white");
                startActivity(intent);
            }
        });
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the scroll view is at its top. `mScrollView` is
                // assigned a few lines later, which works because this callback only runs once the
                // user pulls.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getProjectStatus(true);
            }
        });
        mScrollView = (ScrollView) findViewById(R.id.scrollView);

        // Runs after every view field above is bound, because it writes into the instruction
        // TextViews.
        showAuditInstruction();
    }

    private void showAuditInstruction() {

        /** 编辑说明 */
        SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder();
        String spanString = getString(R.string.audit_instruction1);
        spannableStringBuilder1.append(spanString);

        mInstruction_txt1.setText(spannableStringBuilder1);

        SpannableStringBuilder spannableStringBuilder3 = new SpannableStringBuilder();
        String spanString3 = getString(R.string.audit_instruction3);
        spannableStringBuilder3.append(spanString3);
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                getProjectStatus(true);
            }

            // Left empty so the default link styling (underline and link color) is not applied.
            // The separate color spans define the look instead.
            @Override
            public void updateDrawState(TextPaint ds) {

            }
        };
        // The offsets 29 to 33 are fixed character positions in the audit_instruction3 resource.
        // Any edit to that string, including translation, must keep the tappable word at exactly
        // those positions.
        spannableStringBuilder3.setSpan(clickableSpan3, 29, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        BackgroundColorSpan backgroundColorSpan3 = new BackgroundColorSpan(getResources().getColor(R.color.main_background));
        // The link word gets a background and a primary-color foreground over the same range,
        // standing in for the suppressed default link style.
        spannableStringBuilder3.setSpan(backgroundColorSpan3,29,33,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


        ForegroundColorSpan foregroundColorSpan3 = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
        spannableStringBuilder3.setSpan(foregroundColorSpan3, 29, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
        mInstruction_txt3.setMovementMethod(LinkMovementMethod.getInstance());
        mInstruction_txt3.setText(spannableStringBuilder3);


        SpannableStringBuilder spannableStringBuilder4 = new SpannableStringBuilder();
        String spanString4 = getString(R.string.audit_instruction4);
        spannableStringBuilder4.append(spanString4);
        ClickableSpan clickableSpan4 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                Intent intent = new Intent(AuditStateActivity.this, CommonWebActivity.class);
                intent.putExtra("url_tag", Constants.ABOUT_URL);
                intent.putExtra("title", getString(R.string.audit_about));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {

            }
        };
        // Offsets 20 to 26 are fixed positions in the audit_instruction4 resource and must stay
        // aligned with the linked text in it.
        spannableStringBuilder4.setSpan(clickableSpan4, 20, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        BackgroundColorSpan backgroundColorSpan4 = new BackgroundColorSpan(getResources().getColor(R.color.main_background));
        spannableStringBuilder4.setSpan(backgroundColorSpan4,20,26,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ForegroundColorSpan foregroundColorSpan4 = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
        spannableStringBuilder4.setSpan(foregroundColorSpan4, 20, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mInstruction_txt4.setMovementMethod(LinkMovementMethod.getInstance());
        mInstruction_txt4.setText(spannableStringBuilder4);
    }

    /**
     * `showResult` is true only for user-triggered refreshes (pull-down or the link), which get a
     * success toast. Polling passes false. A failure toast is shown in either case when the call
     * fails or the status code is not 1.
     */
    public void getProjectStatus(boolean showResult) {
        Api.getProjectStatus(Caches.getString(CacheKey.USER_ID), pid).execute(new Response<GetProjectStatusResponseData>(GetProjectStatusResponseData.class) {
            @Override
            public void onSucceed(GetProjectStatusResponseData responseData) {
                // Ends the pull-to-refresh animation on every response, including polled ones,
                // where it has no visible effect.
                mPtrFrameLayout.refreshComplete();
                if (null != responseData && responseData.getStatusCode() == 1) {
                    if(showResult){
                        show(getString(R.string.audit_refresh_succeed), true);
                    }

                    // A status of 100 means the review failed. The screen switches to the failure
                    // text, hides the three instruction lines, shows an appeal button, and stops
                    // all polling and countdowns.
                    if (responseData.getData() == 100) {
                        /** 提交失败 */

                        /** 审核状态 */
                        mAudit_state_txt.setText(getString(R.string.audit_fail));
                        /** 未通过原因 */
                        mAudit_tip_txt.setText(getString(R.string.audit_tip2));

                        mInstruction_txt1.setVisibility(View.GONE);
                        mInstruction_txt3.setVisibility(View.GONE);
                        mInstruction_txt4.setVisibility(View.GONE);
                        /** 关于问卷族 */
                        String aboutTxt = getString(R.string.audit_instruction4).replace("3.",getString(R.string.audit_instruction));


                        SpannableStringBuilder spannableStringBuilder4 = new SpannableStringBuilder();

                        spannableStringBuilder4.append(aboutTxt);
                        ClickableSpan clickableSpan4 = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {

                                Intent intent = new Intent(AuditStateActivity.this, CommonWebActivity.class);
                                intent.putExtra("url_tag", Constants.ABOUT_URL);
                                intent.putExtra("title", getString(R.string.audit_about));
                                startActivity(intent);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {

                            }
                        };
                        // The offsets 19 to 27 depend on the combined text produced by the replace
                        // above, so both resource strings must keep their current lengths around
                        // the link.
                        spannableStringBuilder4.setSpan(clickableSpan4, 19, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        BackgroundColorSpan backgroundColorSpan4 = new BackgroundColorSpan(getResources().getColor(R.color.main_background));
                        spannableStringBuilder4.setSpan(backgroundColorSpan4, 19, 27, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                        ForegroundColorSpan foregroundColorSpan4 = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
                        spannableStringBuilder4.setSpan(foregroundColorSpan4, 19, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        mInstruction_txt.setMovementMethod(LinkMovementMethod.getInstance());
                        mInstruction_txt.setText(spannableStringBuilder4);
                        
                        pushReviewTextView.setVisibility(View.VISIBLE);
                        pushReviewTextView.setText(R.string.shensu);
                        quickReviewTextView.setVisibility(View.INVISIBLE);

                        // Setting `uiStatus` to the failed state makes the shared button open the
                        // appeal page. Clearing `isAuditing` keeps later resumes from scheduling
                        // polling again.
                        uiStatus = uiStatusReviewFailed;
                        isAuditing = false;
                        if(timer != null){
                            timer.cancel();
                        }
                        if(countDownTimer != null){
                            countDownTimer.cancel();
                        }
                        // The project list elsewhere in the app is refreshed, presumably so it
                        // reflects the new status.
                        AppManager.refreshMyProjectList();
                    } else if (responseData.getData() == 1 || responseData.getData() == 2 || responseData.getData() == 3) {
                        isAuditing = false;
                        if(timer != null){
                            timer.cancel();
                        }
                        if(countDownTimer != null){
                            countDownTimer.cancel();
                        }
                        AppManager.refreshMyProjectList();
                        finish();
                    }

                } else {

                    show(getString(R.string.audit_refresh_failed), true);
                }

            }

            @Override
            public void onError(AppError error) {
                mPtrFrameLayout.refreshComplete();
                // The base Response error handling runs before this screen adds its own failure
                // message.
                super.onError(error);
                show(getString(R.string.audit_refresh_failed), true);


            }
        });
    }


}
