/*
 * Shows one help article and lets the user mark it solved or unsolved. The HelpBean comes from the
 * "data" extra or, when that is absent, is fetched by the "detail_id" extra. bindHelpBean sets the
 * title and strips the content with CommonUtils.delHTMLTagKeepImg. parseImg then splits the result
 * into text and image pieces in document order, and each piece becomes a TextView or an ImageView
 * appended to contentLayout. Images load through Glide and are scaled to the screen width less
 * 36dp, keeping their aspect ratio. Tapping a face icon swaps the icons, toggles the feedback
 * link, records currentState and reports 1 or 0 through statusState.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.HelpDetailBean;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.HelpBean;
import com.minotor.wenjuanwrap.network.data.HelpDetailData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelpDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Type codes stored in HelpDetailBean; bindHelpBean switches on them and skips any other
     * value.
     */
    private static final int CONTENT_TYPE_TEXT = 0;
    private static final int CONTENT_TYPE_PIC = 1;

    private TextView mFeedback_txt;
    private LinearLayout mFace_linear;
    private ImageView mSolved_img;
    private ImageView mUnsolved_img;
    private LinearLayout contentLayout;
    private TextView title_txt;
    /**
     * 1是解决 2是未解决
     */
    private int currentState;//解决状态


    private List<HelpDetailBean> helpDetailBeans;

    private HelpBean helpBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_help_detail);
        // May be null when the activity is started with only a detail_id.
        helpBean = (HelpBean) getIntent().getSerializableExtra("data");
        setWhiteTheme();
        setTitle(getString(R.string.feedback_str));
        showBackBtn();
        // Must run before bindHelpBean, which writes into title_txt and contentLayout.
        bindViews();
        if (helpBean == null) {
            Api.getHelpDetail(getIntent().getStringExtra("detail_id")).execute(new Response<HelpDetailData>(HelpDetailData.class) {
                @Override
                public void onSucceed(HelpDetailData helpDetailData) {
                    // If the fetch brings back no data, the page stays empty and helpBean stays
                    // null, so both face icons do nothing.
                    if (helpDetailData != null && helpDetailData.getData() != null) {
                        helpBean = helpDetailData.getData();
                        bindHelpBean();
                    }
                }
            });
        } else {
            bindHelpBean();
        }
    }

    private void bindHelpBean() {
        if (helpBean != null) {
            title_txt.setText(helpBean.getInfo_title());
            String content = CommonUtils.delHTMLTagKeepImg(helpBean.getInfo_content());
            // The returned list keeps document order, so views are appended in the order the
            // article reads.
            helpDetailBeans = parseImg(content);
            for (HelpDetailBean detailBean : helpDetailBeans) {
                switch (detailBean.getType()) {
                    case CONTENT_TYPE_TEXT:
                        TextView textView = new TextView(this);
                        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textView.setTextSize(16);
                        textView.setTextColor(getResources().getColor(R.color.colorTextDark61));
                        textView.setLayoutParams(textParams);
                        textView.setText(detailBean.getContent());
                        textView.setLineSpacing(2, 1);
                        contentLayout.addView(textView);
                        break;
                    case CONTENT_TYPE_PIC:
                        final ImageView imageView = new ImageView(this);
                        // The view is added before its image arrives, which fixes its place among
                        // the text views.
                        contentLayout.addView(imageView);
                        Glide.with(MyApplication.getInstance()).load(detailBean.getContent()).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(final Drawable resource, Transition<? super Drawable> transition) {
                                // Sizing is queued on contentLayout's message queue before the
                                // drawable is set.
                                contentLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int w = resource.getIntrinsicWidth();
                                        int h = resource.getIntrinsicHeight();
                                        int width = CommonUtils.getDisplayWidth() - (int) CommonUtils.dip2px(36);
                                        // Keeps the aspect ratio. For example, an 800x400 image on
                                        // a 1080px-wide screen at density 3: width = 1080 - 108 =
                                        // 972, height = 400 * 972 / 800 = 486. Multiplying before
                                        // dividing avoids losing the fraction early.
                                        int height = h * width / w;
                                        resource.setBounds(0, 0, width, height);
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                width, height);
                                        imageView.setLayoutParams(params);
                                        imageView.setImageDrawable(resource);
                                    }
                                });
                            }
                        });
                        break;
                }
            }
        }
    }

    private void bindViews() {
        mFeedback_txt = (TextView) findViewById(R.id.feedback_txt);
        mFace_linear = (LinearLayout) findViewById(R.id.face_linear);
        mSolved_img = (ImageView) findViewById(R.id.solved_img);
        mUnsolved_img = (ImageView) findViewById(R.id.unsolved_img);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        title_txt = (TextView) findViewById(R.id.title_txt);
        mFeedback_txt.setOnClickListener(this);
        mSolved_img.setOnClickListener(this);
        mUnsolved_img.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_txt:
                Intent intent = new Intent(this, FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.solved_img://解决了
                if (helpBean == null) {
                    break;
                }
                // Resets the other icon only when it was the selected one.
                if (currentState == 2) {
                    mUnsolved_img.setImageResource(R.drawable.q_unsolved);
                }
                mSolved_img.setImageResource(R.drawable.q_solved2);
                // The feedback link is hidden once solved and shown again when unsolved.
                mFeedback_txt.setVisibility(View.INVISIBLE);
                currentState = 1;
                // Solved is reported to the server as 1.
                statusState(helpBean.get_id().get$oid(), 1);
                break;
            case R.id.unsolved_img://未解决
                if (helpBean == null) {
                    break;
                }
                if (currentState == 1) {
                    mSolved_img.setImageResource(R.drawable.q_solved);
                }
                mUnsolved_img.setImageResource(R.drawable.q_unsolved2);
                mFeedback_txt.setVisibility(View.VISIBLE);
                currentState = 2;
                // Unsolved is reported to the server as 0.
                statusState(helpBean.get_id().get$oid(), 0);
                break;
        }
    }

    /**
     * Splits the text into pieces. Null or text without "img" becomes a single text piece, which
     * may hold null. Otherwise, each matched tag adds the text before it and then, if a src is
     * found, an image piece; the tail text follows. For example, a<img src="x.png">b gives text
     * "a", picture "x.png", text "b".
     */
    public List<HelpDetailBean> parseImg(String html) {
        List<HelpDetailBean> jpg = new ArrayList<>();
        if (html == null || !html.contains("img")) {
            HelpDetailBean detailBean = new HelpDetailBean();
            detailBean.setType(CONTENT_TYPE_TEXT);
            detailBean.setContent(html);
            jpg.add(detailBean);
            return jpg;
        }
        String img = "";
        Pattern p = Pattern.compile("<img.*?src\\s*=\\s*(.*?)[^>]*?>", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(html);
        int last = 0;
        while (m.find()) {
            // The text between the previous tag and this one; it is an empty string when two tags
            // are adjacent and is still added.
            String text = html.substring(last, m.start());
            last = m.end();

            HelpDetailBean textBean = new HelpDetailBean();
            textBean.setContent(text);
            textBean.setType(CONTENT_TYPE_TEXT);
            jpg.add(textBean);

            img = m.group();
            // Takes the src value after an optional opening quote, ending at the next quote, ">"
            // or whitespace.
            Matcher n = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)").matcher(img);

            if (n.find()) {
                HelpDetailBean imageBean = new HelpDetailBean();
                imageBean.setContent(n.group(1));//获取src后的图片url  
                imageBean.setType(CONTENT_TYPE_PIC);
                jpg.add(imageBean);
            }
        }
        // Adds any text after the last tag; nothing is added when the content ends with a tag.
        if (last != html.length()) {
            String text = html.substring(last, html.length());
            HelpDetailBean textBean = new HelpDetailBean();
            textBean.setContent(text);
            textBean.setType(CONTENT_TYPE_TEXT);
            jpg.add(textBean);
        }
        return jpg;
    }


    /***
     * 解决与否反馈
     */
    private void statusState(String help_id, int state) {
        // The result is not used; errors go to the base Response handling.
        Api.helpState(help_id, state).execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData responseData) {

            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
            }
        });
    }


}
