/*
 * Lets the user edit a survey's closing text, which may hold images. The incoming HTML is stripped
 * of every tag except img, and each img tag becomes a numbered "[imageN]" placeholder on its own
 * line. Each image is then loaded asynchronously and swapped into its placeholder as an ImageSpan
 * laid over the original tag text. Any text change sets a dirty flag, so cancelling then asks for
 * confirmation. Saving checks the length, posts the raw editor text to the server, and returns it
 * as a result extra.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.GlideApp;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.RichImageBean;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.minotor.wenjuanwrap.widget.WiseEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 问卷结束语的设置界面
 */

public class EndDescSetActivity extends BaseActivity {
    /**
     * Used both as the intent extra key for the incoming text and as the result key for the saved
     * text.
     */
    public static final String DESC_TAG = "end_desc";
    private WiseEditText desc_edit;
    private TextView mErr_tip_txt;
    private String pid;

    /**
     * Dirty flag read by the cancel button; the text watcher sets it, and the image swaps restore
     * it afterwards.
     */
    private boolean isEdit = false;

    /**
     * Filled by parseImg in document order, so entry i belongs to placeholder number i+1.
     */
    private List<RichImageBean> picPositions;

    /**
     * Formats a placeholder such as "[image1]"; the closing bracket keeps "[image1]" from matching
     * inside "[image10]".
     */
    private static final String PIC_TAG = "[image%s]";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_project_end_desc_set);
        bindViews();
        setWhiteTheme();
        showBackBtn(getString(R.string.cancel));
        showRightBtn(getString(R.string.save));
        setTitle(getString(R.string.end_desc));
        // The text is set before the watcher is added further down, so the initial load does not
        // mark the screen as edited.
        String end_desc = getIntent().getStringExtra(DESC_TAG);
        pid = getIntent().getStringExtra("projectionId");
        end_desc = CommonUtils.delHTMLTagKeepImg(end_desc);
        end_desc = parseImg(end_desc);
        desc_edit.setText(end_desc);
        // parseImg always creates the list, so this is non-null here, though it may be empty.
        if (picPositions != null) {
            for (int i = 0; i < picPositions.size(); i++) {
                String url = picPositions.get(i).getUrl();
                String origin = picPositions.get(i).getOrigin();
                int finalI = i;
                // Loading through the application instance means Glide does not tie the request to
                // this activity's lifecycle.
                GlideApp.with(MyApplication.getInstance()).load(url).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        desc_edit.post(new Runnable() {
                            @Override
                            public void run() {
                                int drawWidth = resource.getIntrinsicWidth();
                                int drawHeight = resource.getIntrinsicHeight();
                                int maxWidth = CommonUtils.getDisplayWidth();
                                // Scales down to screen width and keeps the aspect ratio. For
                                // example, 2000x1000 on a 1080-wide screen gives a height of
                                // 1000*1080/2000 = 540 and a width of 1080; multiplying first
                                // keeps integer precision.
                                if (drawWidth > maxWidth) {
                                    drawHeight = drawHeight * maxWidth / drawWidth;
                                    drawWidth = maxWidth;
                                }
                                resource.setBounds(0, 0, drawWidth, drawHeight);
                                ImageSpan imageSpan = new ImageSpan(resource);
                                // The span covers the original img tag text, so
                                // getText().toString() still yields the HTML that is saved.
                                String url = origin;
                                SpannableString spanString = new SpannableString(url);
                                spanString.setSpan(imageSpan, 0, url.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                String goal = desc_edit.getText().toString();
                                Editable editable = desc_edit.getEditableText();

                                String tag = String.format(PIC_TAG, finalI + 1);
                                int index = goal.indexOf(tag);
                                // the placeholder may have been edited away before the image loaded
                                if (index < 0) {
                                    return;
                                }
                                // Replacing and inserting trigger afterTextChanged, which sets
                                // isEdit; restoring it keeps this programmatic change from
                                // counting as a user edit.
                                boolean wasEdit = isEdit;
                                editable.replace(index, index + tag.length(), spanString);

                                // parseImg put a newline before the placeholder, and this adds one
                                // after it, so the image sits on its own line.
                                editable.insert(index + spanString.length(), "\n");
                                isEdit = wasEdit;

                            }
                        });
                    }
                });
            }
        }


        desc_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isEdit = true;
                // Caps the text at 9999 characters and moves the cursor to the end. The setText
                // call fires the watcher again, but the new length is 9999, so it does not loop.
                if (s.length() > 9999) {
                    desc_edit.setText(s.subSequence(0, 9999));
                    Selection.setSelection(desc_edit.getText(), 9999);
                    showError(getString(R.string.end_too_much));
                }
            }
        });
    }

    /**
     * 提示错误信息，toast提示不好
     */
    private void showError(String errMsg) {
        // The hide timer is only scheduled when the tip is GONE. A second error while it is
        // showing only changes the text, and the tip still hides 3 seconds after it first
        // appeared.
        if (mErr_tip_txt != null) {
            mErr_tip_txt.setText(errMsg);
            if (mErr_tip_txt.getVisibility() == View.GONE) {
                showErrTip();
                mErr_tip_txt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideErrTip();
                    }
                }, 3000);
            }
        }
    }

    private void showErrTip() {
        mErr_tip_txt.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(EndDescSetActivity.this, R.anim.errortip_in);
        // Keeps the animation's end state applied after it finishes.
        animation.setFillAfter(true);
        mErr_tip_txt.startAnimation(animation);
    }

    private void hideErrTip() {
        Animation animation = AnimationUtils.loadAnimation(EndDescSetActivity.this, R.anim.errortip_out);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Sets GONE only once the animation ends, which is the state showError checks.
                mErr_tip_txt.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mErr_tip_txt.startAnimation(animation);
    }

    /**
     * Replaces each img tag with "\n[imageN]" and records its URL, original tag text and start
     * index. For example, "Hi<img src=\"a.png\">" becomes "Hi\n[image1]", with start 2 and url
     * a.png.
     */
    public String parseImg(String desc) {
        if (picPositions == null) {
            picPositions = new ArrayList<>();
        }

        // Null input, or input without "img", is returned unchanged.
        if (desc != null && desc.contains("img")) {
            String regex = "<img.*?src\\s*=\\s*(.*?)[^>]*?>";
            Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(desc);
            StringBuffer sb = new StringBuffer();
            String tagUrl;
            String srcReg;
            while (m.find()) {
                tagUrl = m.group();

                // Captures the src value after an optional opening quote, up to a quote, '>' or
                // whitespace.
                srcReg = "src\\s*=\\s*\"?(.*?)(\"|>|\\s+)";
                Pattern pm = Pattern.compile(srcReg);
                Matcher sm = pm.matcher(tagUrl);
                if (sm.find()) {
                    RichImageBean bean = new RichImageBean();
                    // This is the index in the unmodified input, not in the rewritten text.
                    bean.setStart(m.start());   //图片标签起始索引
                    bean.setUrl(sm.group(1));
                    bean.setOrigin(tagUrl);
                    picPositions.add(bean);
                }
                //替换
                m.appendReplacement(sb, "\n" + String.format(PIC_TAG, picPositions.size()));
            }
            // Copies the text that follows the last matched tag.
            m.appendTail(sb);
            return sb.toString();
        }
        return desc;
    }

    private void bindViews() {
        desc_edit = (WiseEditText) findViewById(R.id.desc_edit);
        mErr_tip_txt = (TextView) findViewById(R.id.err_tip_txt);
    }

    @Override
    protected void onTitleBarLeftBtnClick(View v) {
        // Only asks for confirmation when the text has changed since it was loaded.
        if (isEdit) {
            IosAlertDialog dialog = new IosAlertDialog(this).builder().setTitle(getResources().getString(R.string.password_cancel));
            dialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            dialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EndDescSetActivity.this.finish();

                }
            });
            dialog.show();
        } else {
            EndDescSetActivity.this.finish();
        }
    }

    @Override
    protected void onTitleBarRightBtnClick(View v) {
        super.onTitleBarRightBtnClick(v);
        setBackData();
    }

    /**
     * 返回编辑的desc
     */
    private void setBackData() {

        final String desc = desc_edit.getText().toString();
        // The limit is measured on the HTML-stripped text, so img tag markup does not count toward
        // the 9999 characters.
        if (CommonUtils.delHTMLTag(desc).length() > 9999) {
            show(getString(R.string.end_too_much), true);
            return;
        }

        saveDesc(pid, desc);
    }

    /**
     * 保存结束语
     */
    private void saveDesc(String pid, final String desc) {
        // Without a project id nothing is sent, and the screen simply stays open.
        if (TextUtils.isEmpty(pid)) {
            return;
        }
        show(getString(R.string.saving), false);

        String uid = Caches.getString(CacheKey.USER_ID);
        Api.saveDesc(uid, pid, desc).execute(new com.minotor.wenjuanwrap.network.Response<ProjectResponseData>(ProjectResponseData.class) {
            @Override
            public void onSucceed(ProjectResponseData data) {
                hideProgress();
                AppManager.refreshProjectDetail();

                Intent intent = new Intent();
                // The result carries the unstripped editor text, img tags included, which is the
                // same string that was sent to the server.
                intent.putExtra(DESC_TAG, desc);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                // On failure only the progress indicator is hidden, so the screen remains open for
                // another attempt.
                hideProgress();
            }
        });

    }
}
