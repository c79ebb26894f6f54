/*
 * Edits a project's title and welcome text, where the welcome text can hold images as img tags,
 * and then either creates a new project or saves an existing one. Intent extras seed the title,
 * the HTML welcome text, the mode and the scene. Two debounced text watchers copy the box text
 * into the title and desc fields 200 ms after the last keystroke. An image pick runs through
 * onActivityResult, then updatePic (decodes to a file off the main thread), then uploadPic, which
 * rebuilds desc with the new img tag and redraws it through setDesc. The right title-bar button
 * first flushes the pending debounce runnables, then validates, then calls createNew or
 * updateProject.
 */
package com.minotor.wenjuanwrap.ui.project_edit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.minotor.track.MTrack;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.GlideApp;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.CopyProjectResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.edit.view.EditProjectWebActivity;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.FileUtils;
import com.minotor.wenjuanwrap.utils.MediaStringWrapper;
import com.minotor.wenjuanwrap.utils.QiNiuUploadUtil;
import com.minotor.wenjuanwrap.utils.SelectPhotoManager;
import com.minotor.wenjuanwrap.widget.ActionSheetDialog;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class EditProjectTitleActivity extends BaseActivity {

    /**
     * Intent extra keys read in onCreate. The folder id and project id are read under literal keys
     * instead.
     */
    public static final String TITLE = "title";
    public static final String DESC = "desc";
    public static final String CREATE_NEW_QUESTION = "createNew";
    public static final String SCENE_TYPE = "type";

    private EditText mTitle_edt;

    private EditText mWelcome_edt;

    private TextView mErr_tip_txt;

    private RelativeLayout mAdd_pic_rel;
    private TextView mAdd_pic_txt;
    private LinearLayout mPic_linear;
    private LinearLayout mWelcome_linear;
    private LinearLayout mTitle_linear;

    /**
     * Plain title text. onCreate strips its HTML, and the title debounce later replaces it with
     * the box text.
     */
    private String title;
    /**
     * Welcome text as stored here: every image as an img tag, followed by the tag-stripped box
     * text. Each image edit and each welcome-text debounce rebuilds it in that order.
     */
    private String desc;
    private String folderId;

    private boolean isCreateNew;
    /**
     * Set by any accepted text change, a confirmed image delete or a successful upload, and never
     * cleared. It decides whether the left button asks before closing.
     */
    private boolean hasBeenEdit;
    private String sceneType;
    private String pid;
    private SelectPhotoManager selectPhotoManager;
    /**
     * Built once from the desc that came with the intent. Only the save calls read it, through
     * getStringWithMedia.
     */
    private MediaStringWrapper descWrapper;
    /**
     * Written just before the photo picker opens and read in uploadPic after the upload finishes.
     * This tells the upload result whether to add a picture or replace the one at picChangeIndex.
     */
    private int picOperation;
    private int picChangeIndex;

    /**
     * The two values picOperation takes.
     */
    public static final int OPERATION_ADD_PIC = 2001;
    public static final int OPERATION_CHANGE_PIC = 2002;
    /**
     * Created while the activity is constructed, so its runnables run on the main thread. It
     * carries the two debounce runnables below and the delayed keyboard pop-up.
     */
    private Handler handler = new Handler();
    private Runnable titleAfterTextChangedRunnable;//编辑Title触发计时器
    private Runnable beginAfterTextChangedRunnable;//编辑开场白触发计时器


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isCreateNew = getIntent().getBooleanExtra(CREATE_NEW_QUESTION, false);
        folderId=getIntent().getStringExtra("folderId");
        title = getIntent().getStringExtra(TITLE);
        desc = getIntent().getStringExtra(DESC);
        pid = getIntent().getStringExtra("projectionId");
        sceneType = getIntent().getStringExtra(SCENE_TYPE);

        // Missing extras become empty strings, so delHTMLTag, getImgSrc and the text boxes never
        // receive null here.
        if (title == null) {
            title = "";
        }

        if (desc == null) {
            desc = "";
        }

        selectPhotoManager = new SelectPhotoManager(this);

        // The content layout must be added before bindViews, because findViewById only finds views
        // that are already in the layout.
        addContentLayout(R.layout.project_title_item);
        setHideKeyBordWhenTouchBlank(true);
        setWhiteTheme();
        bindViews();
        if (isCreateNew) {
            showBackBtn();
            showRightBtn(getString(R.string.create));
            setTitle(getString(R.string.create_project));
        } else {
            showBackBtn(getString(R.string.cancel));
            showRightBtn(getString(R.string.save));
            setTitle(getString(R.string.head));
        }

        // From here on the title field holds only plain text. HTML is added back by convert2Html
        // when the project is sent.
        title = CommonUtils.delHTMLTag(title);
        mTitle_edt.setText(title);

        descWrapper = new MediaStringWrapper(desc);
        setDesc(desc);
        // The listeners are attached only after both boxes are filled. Loading the intent text
        // therefore doesn't start a debounce and doesn't set hasBeenEdit.
        setUpListeners();

        // When creating a project, the title box is focused and the keyboard is requested after
        // 600 ms. The delay gives the window time to appear before showSoftInput is called.
        if (isCreateNew) {
            //自动弹出键盘
            handler.postDelayed(new Runnable() {
                public void run() {
                    mTitle_edt.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) mTitle_edt.getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mTitle_edt, 0);
                }

            }, 600);
        }
    }

    private void bindViews() {
        mTitle_edt = (EditText) findViewById(R.id.title_edt);
        mWelcome_edt = (EditText) findViewById(R.id.welcome_edt);
        mErr_tip_txt = (TextView) findViewById(R.id.err_tip_txt);
        mAdd_pic_rel = (RelativeLayout) findViewById(R.id.add_pic_rel);
        mAdd_pic_txt = (TextView) findViewById(R.id.add_pic_txt);
        mPic_linear = (LinearLayout) findViewById(R.id.pic_linear);
        mWelcome_linear = (LinearLayout) findViewById(R.id.welcome_linear);
        mTitle_linear = (LinearLayout) findViewById(R.id.title_linear);
        mTitle_edt.setFocusable(true);
        mWelcome_edt.setFocusable(true);
        mTitle_edt.setOnClickListener(null);
        mWelcome_edt.setOnClickListener(null);
        // With no key listener the title box takes no typing until it gains focus. The focus
        // listener below installs a key listener on focus and removes it again on blur.
        mTitle_edt.setKeyListener(null);
    }

    /**
     * 设置控件的监听事件
     */
    private void setUpListeners() {
        mAdd_pic_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the add intent before the picker opens, so uploadPic knows what to do
                // with the returned URL.
                picOperation = OPERATION_ADD_PIC;
                selectPhotoManager.onShowOptions(false);
            }
        });

        mWelcome_edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mWelcome_linear.setBackgroundResource(R.drawable.xml_view_white_with_blue_border);
                }else{
                    mWelcome_linear.setBackgroundResource(R.drawable.shadow_project_list_item);
                }
            }
        });


        // When the title box gains focus, a 100 ms delayed step shows the keyboard, removes the
        // ellipsis, installs a plain TextKeyListener and moves the cursor to the end. On blur the
        // box becomes read-only again and long titles are cut off with an ellipsis at the end.
        mTitle_edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                if (hasFocus) {//获取焦点时，显示完整内容和光标并弹出键盘
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showKeyboard(v);
                            ((EditText) v).setEllipsize(null);
                            ((EditText) v).setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, false));
                            ((EditText) v).setSelection(((EditText) v).getText().toString().length());
                        }
                    }, 100);
                    mTitle_linear.setBackgroundResource(R.drawable.xml_view_white_with_blue_border);
                } else {//失去焦点时，禁用输入并省略显示内容
                    ((EditText) v).setKeyListener(null);
                    ((EditText) v).setEllipsize(TextUtils.TruncateAt.END);
                    mTitle_linear.setBackgroundResource(R.drawable.shadow_project_list_item);
                }
            }
        });

        mTitle_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Pasting 250 characters cuts the text to 200 and shows the error tip. That
                // setText calls this watcher again with length 200, which takes the else branch,
                // so the debounce still runs on the shortened text.
                if (s.length() > 200) {
                    mTitle_edt.setText(s.subSequence(0, 200));
                    android.text.Selection.setSelection(mTitle_edt.getText(), 200);
                    showError(getString(R.string.title_too_much));
                    return;
                } else {
                    hasBeenEdit = true;

                    // 每次编辑都在前一次编辑上重置触发计时器
                    if (titleAfterTextChangedRunnable != null) {
                        handler.removeCallbacks(titleAfterTextChangedRunnable);
                    }
                    titleAfterTextChangedRunnable = new Runnable() {
                        public void run() {
                            title = s.toString();
                        }
                    };

                    handler.postDelayed(titleAfterTextChangedRunnable, 200);
                }
            }
        });

        mWelcome_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {

                // Same cut-and-reenter pattern as the title, with a limit of 9999 characters.
                if (s.length() > 9999) {
                    mWelcome_edt.setText(s.subSequence(0, 9999));
                    android.text.Selection.setSelection(mWelcome_edt.getText(), 9999);
                    showError(getString(R.string.welcome_too_much));
                    return;
                } else {
                    hasBeenEdit = true;

                    // 每次编辑都在前一次编辑上重置触发计时器
                    if (beginAfterTextChangedRunnable != null) {
                        handler.removeCallbacks(beginAfterTextChangedRunnable);
                    }
                    beginAfterTextChangedRunnable = new Runnable() {
                        public void run() {
                            // The img sources are read from the current desc, not from the box,
                            // because the box holds only stripped text. The images therefore
                            // survive typing. Example: desc `<img src="a"/>Hi` with box text
                            // "Hello" becomes `<img src="a"/>Hello`.
                            List<String> imageSrc = CommonUtils.getImgSrc(desc);
                            StringBuilder tmp = new StringBuilder();
                            if (imageSrc != null && imageSrc.size() > 0) {
                                for (String srcTmp : imageSrc) {
                                    // The template has a single x, which is replaced by the source
                                    // URL to rebuild a normalized tag.
                                    String newTag = "<img src=\"x\"/>";
                                    tmp.append(newTag.replace("x", srcTmp));
                                }
                            }

                            desc = tmp.toString() + s.toString();
                        }
                    };

                    handler.postDelayed(beginAfterTextChangedRunnable, 200);
                }
            }
        });
    }

    /**
     * Shows the tag-stripped text in the welcome box and redraws the image rows from desc's img
     * tags. With no images it shows the add-picture area instead. The rows are cleared first, so
     * calling this again after each image change doesn't duplicate them.
     */
    private void setDesc(String desc) {
        List<String> imageSrc = CommonUtils.getImgSrc(desc);

        mWelcome_edt.setText(CommonUtils.delHTMLTag(desc));
        if (imageSrc != null && imageSrc.size() > 0) {
            mAdd_pic_rel.setVisibility(View.GONE);
            mPic_linear.setVisibility(View.VISIBLE);
            mPic_linear.removeAllViews();
            for (int i = 0; i < imageSrc.size(); i++) {
                String src = imageSrc.get(i);
                View picItem = LayoutInflater.from(this).inflate(R.layout.welcome_pic_item, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // A 6 dp top gap between image rows, converted to pixels.
                params.setMargins(0, (int) CommonUtils.dip2px(6), 0, 0);
                picItem.setLayoutParams(params);
                mPic_linear.addView(picItem);

                final ImageView srcImg = (ImageView) picItem.findViewById(R.id.pic);
                ImageView deleteImg = (ImageView) picItem.findViewById(R.id.delete_img);

                // Loaded with the application context. zoomTitleImg is posted to the image view,
                // so it runs on a later main-thread pass and reads the view's width and height at
                // that time.
                GlideApp.with(MyApplication.getInstance())
                        .load(src)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(final Drawable resource, Transition<? super Drawable> transition) {
                                Log.i("image", "width:" + resource.getIntrinsicWidth() + ",height" + resource.getIntrinsicHeight());
                                srcImg.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        zoomTitleImg(srcImg, resource);
                                    }
                                });
                            }
                        });

                // The row index matches the image's position in getImgSrc(desc). deletePic and
                // picChangeIndex rely on that position.
                final int index = i;
                srcImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first item asks to delete this image. The second records a change at
                        // this index and opens the picker. The third only closes the sheet.
                        ActionSheetDialog sheetDialog = new ActionSheetDialog(EditProjectTitleActivity.this)
                                .builder()
                                .setCancelable(true);
                        sheetDialog.addSheetItem("清除图片", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        deletePic(index);
                                    }
                                })
                                .addSheetItem("更换图片", ActionSheetDialog.SheetItemColor.Black,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                picOperation = OPERATION_CHANGE_PIC;
                                                picChangeIndex = index;
                                                selectPhotoManager.onShowOptions(false);
                                            }
                                        })
                                .addSheetItem("取消", ActionSheetDialog.SheetItemColor.Grey,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {

                                            }
                                        });
                        // The welcome area keeps its highlighted border while the sheet is open
                        // and goes back to the shadow style when the sheet is dismissed.
                        sheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                mWelcome_linear.setBackgroundResource(R.drawable.shadow_project_list_item);
                            }
                        });
                        sheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                mWelcome_linear.setBackgroundResource(R.drawable.xml_view_white_with_blue_border);
                            }
                        });
                        sheetDialog.show();

                    }
                });
            }
        } else {
            mAdd_pic_rel.setVisibility(View.VISIBLE);
            mPic_linear.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation. On OK it rebuilds desc without the image at the given position, keeps
     * the stripped text, and redraws. Example: images a, b, c with position 1 give `<img
     * src="a"/><img src="c"/>` followed by the text. Cancel changes nothing.
     */
    private void deletePic(final int position) {

        String positiveText = getResources().getString(R.string.ok);
        String negitiveText = getResources().getString(R.string.cancel);
        String message = getResources().getString(R.string.choice_pic_delete);

        IosAlertDialog dialog = new IosAlertDialog(EditProjectTitleActivity.this).builder().setTitle(message);
        dialog.setNegativeButton(negitiveText, new View.OnClickListener() {
            public void onClick(View v) {
            }
        }).setPositiveButton(positiveText, new View.OnClickListener() {
            public void onClick(View v) {

                hasBeenEdit = true;

                List<String> imageSrc = CommonUtils.getImgSrc(desc);
                StringBuilder tmp = new StringBuilder();
                if (imageSrc != null && imageSrc.size() > 0) {
                    for (int i = 0; i < imageSrc.size(); i++) {
                        String srcTmp = imageSrc.get(i);
                        if (i != position) {
                            String newTag = "<img src=\"x\"/>";
                            tmp.append(newTag.replace("x", srcTmp));
                        }
                    }
                }

                String originDesc = desc;

                // delHTMLTag drops every old tag, so only the rebuilt tags in tmp carry images
                // forward.
                desc = tmp.toString() + CommonUtils.delHTMLTag(originDesc);
                setDesc(desc);
            }
        });
        dialog.show();
    }

    /**
     * Fits the drawable into the image view using the ratio of view size to intrinsic size on each
     * axis. Example: a 300x200 view with a 600x400 image gives 0.5 and 0.5, so both axes are
     * scaled by 0.5. When either ratio is exactly 1, no branch matches and the matrix is applied
     * unchanged.
     */
    private void zoomTitleImg(ImageView srcImg, Drawable resource) {
        Matrix matrix = srcImg.getImageMatrix();
        float scaleX = (float) srcImg.getWidth() / (float) resource.getIntrinsicWidth();
        float scaleY = (float) srcImg.getHeight() / (float) resource.getIntrinsicHeight();
        if (scaleX > 1 && scaleY > 1) {//居中
            // Both ratios above 1: no scaling, only a horizontal shift. For a 100-wide image in a
            // 300-wide view, (100-300)/2 = -100 in integer division, and negated this shifts the
            // image right by 100 px to center it.
            matrix.postTranslate(-((resource.getIntrinsicWidth() - srcImg.getWidth()) / 2), 0);
        } else if (scaleX > 1 && scaleY < 1) {
            // In every mixed or shrinking case both axes use scaleX, so the width fills the view
            // and the height follows the aspect ratio from the top-left corner.
            matrix.setScale(scaleX, scaleX, 0, 0);
        } else if (scaleX < 1 && scaleY > 1) {
            matrix.setScale(scaleX, scaleX, 0, 0);
        } else if (scaleX < 1 && scaleY < 1) {
            matrix.setScale(scaleX, scaleX, 0, 0);
        }
        srcImg.setImageMatrix(matrix);
        srcImg.setImageDrawable(resource);
    }

    @Override
    protected void onTitleBarLeftBtnClick(View v) {
        // Leaving asks for confirmation only after something was edited. Otherwise the screen
        // closes at once.
        if (hasBeenEdit) {
            IosAlertDialog dialog = new IosAlertDialog(EditProjectTitleActivity.this).builder()
                    .setTitle(getString(R.string.project_title_cancel));
            dialog.setNegativeButton(getString(R.string.cancel), v1 -> {

            }).setPositiveButton(getString(R.string.ok), v1 -> finish());
            dialog.show();
        } else {
            finish();
        }

    }

    @Override
    protected void onTitleBarRightBtnClick(View v) {
        super.onTitleBarRightBtnClick(v);
        // Applies any pending title and welcome edits before checking. The welcome limit is
        // checked on the box text, not on desc.
        if (titleAfterTextChangedRunnable != null) {
            handler.removeCallbacks(titleAfterTextChangedRunnable);
            titleAfterTextChangedRunnable.run();
        }
        if (beginAfterTextChangedRunnable != null) {
            handler.removeCallbacks(beginAfterTextChangedRunnable);
            beginAfterTextChangedRunnable.run();
        }
        // The checks run on the flushed title and stop at the first failure, each showing its
        // message through show with true.
        if(TextUtils.isEmpty(title)){
            show(getString(R.string.project_title_empty), true);
            return;
        }else if(title.length()>200){
            show(getString(R.string.title_too_much), true);
            return;
        }else if(mWelcome_edt.getText().length()>9999){
            show(getString(R.string.welcome_too_much), true);
            return;
        }

        // The mode given by the intent picks the request. Both requests send the flushed title and
        // desc.
        if (isCreateNew) {
            createNew();
        } else {
            updateProject(pid, title, desc);
        }
    }


    /**
     * Each request code gets its Uri from the photo manager in a different way. All three continue
     * only on RESULT_OK, and all three go through updatePic and then uploadPic. Code 2 also needs
     * a non-null intent and data Uri, and converts that Uri first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Uri uri = selectPhotoManager.getFileUri();
                updatePic(uri, file -> uploadPic(file));

            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK && data!=null) {
                Uri originUri = data.getData();
                if (originUri != null) {
                    Uri uri = selectPhotoManager.convertGallaryUri(this, originUri);
                    updatePic(uri, file -> uploadPic(file));

                }
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                Uri uri = selectPhotoManager.getCropUri();
                updatePic(uri, file -> uploadPic(file));

            }
        }

    }

    /**
     * Shows a progress indicator, uploads the file, and on success rebuilds desc from the returned
     * URL and picOperation. On failure it hides the progress and shows the error text as a toast.
     */
    private void uploadPic(File picFile) {
        show(getString(R.string.uploading), false);
        new QiNiuUploadUtil().uploadImageFile(picFile, this, new QiNiuUploadUtil.UploadCallback() {
            @Override
            public void onSuccess(String picUrl, String key) {

                hideProgress();
                hasBeenEdit = true;

                List<String> imageSrc = CommonUtils.getImgSrc(desc);
                StringBuilder tmp = new StringBuilder();
                // For an add, only the new image's tag is placed before the text. Any img tags
                // already in desc are not carried over.
                if (picOperation == OPERATION_ADD_PIC) {
                    String newTag = "<img src=\"x\"/>";
                    tmp.append(newTag.replace("x", picUrl));
                } else if (picOperation == OPERATION_CHANGE_PIC) {
                    if (imageSrc != null && imageSrc.size() > 0) {
                        for (int i = 0; i < imageSrc.size(); i++) {
                            String srcTmp = imageSrc.get(i);
                            if (i == picChangeIndex) {
                                String newTag = "<img src=\"x\"/>";
                                tmp.append(newTag.replace("x", picUrl));
                            } else {
                                String newTag = "<img src=\"x\"/>";
                                tmp.append(newTag.replace("x", srcTmp));
                            }
                        }
                    }
                }

                String originDesc = desc;

                // Stripping the old desc keeps only the text, so the image tags come solely from
                // tmp.
                desc = tmp.toString() + CommonUtils.delHTMLTag(originDesc);
                setDesc(desc);
            }

            @Override
            public void onErr(String err) {
                hideProgress();
                showToast(err);
            }

        });
    }

    /**
     * Does nothing, and shows no progress, when there is no project id. The parameters hide the
     * fields of the same name, so what is sent is exactly what the caller passes.
     */
    private void updateProject(String pid, String title, String desc) {
        if (TextUtils.isEmpty(pid)) {
            return;
        }

        show(getString(R.string.saving), false);

        String dTitle = title;
        if (TextUtils.isEmpty(dTitle)) {
            dTitle = getString(R.string.project_title_default);
        }

        // The title is sent as converted HTML. desc is converted too and then passed through the
        // wrapper built in onCreate.
        Api.updateProject(Caches.getString(CacheKey.USER_ID), pid, CommonUtils.convert2Html(dTitle)
                , descWrapper.getStringWithMedia(CommonUtils.convert2Html(desc)))
                .execute(new Response<ProjectResponseData>(ProjectResponseData.class) {
                    @Override
                    public void onSucceed(ProjectResponseData data) {
                        hideProgress();
                        finish();
                        AppManager.refreshProjectDetail();
                    }

                    @Override
                    public void onError(AppError error) {
                        // Base error handling runs first, then the progress indicator is hidden.
                        super.onError(error);

                        hideProgress();

                    }
                });
    }

    /**
     * Sends a create request. The scene "assess" is sent as an empty scene with type "2". Any
     * other scene value, null included, is passed through with an empty type.
     */
    private void createNew() {
        show(getString(R.string.creating), false);
        String st = sceneType;
        String type = "";
        if ("assess".equals(sceneType)) {
            st = "";
            type = "2";
        }

        Api.createNew(Caches.getString(CacheKey.USER_ID), CommonUtils.convert2Html(title), type, descWrapper.getStringWithMedia(CommonUtils.convert2Html(desc))
                , "", st,folderId)
                .execute(new Response<CopyProjectResponseData>(CopyProjectResponseData.class) {
                    @Override
                    public void onSucceed(CopyProjectResponseData data) {
                        hideProgress();
                        AppManager.refreshMyProjectList();
                        // An empty scene is passed on to the editor as "questionnaire".
                        String sceneTmp = sceneType;
                        if (TextUtils.isEmpty(sceneType)) {
                            sceneTmp = "questionnaire";
                        }

                        // The tracking event is sent only when the response carries a creation
                        // payload, and it copies that payload's id, origin and scene.
                        if(data.getData().getProject_create_payload()!=null){
                            HashMap<String, Object> trackPayload = new HashMap<>();
                            trackPayload.put("project_id",data.getData().getProject_create_payload().getProject_id() );
                            trackPayload.put("project_origin",data.getData().getProject_create_payload().getProject_origin());
                            trackPayload.put("project_scene",data.getData().getProject_create_payload().getProject_scene());
                            MTrack.getInstance().track("project_create", trackPayload);
                        }

                        // Opens the web editor for the new project with the plain title, the
                        // current desc and an edit URL built from BASE_URL and the new project id.
                        // This screen then finishes.
                        Intent intent = new Intent(EditProjectTitleActivity.this, EditProjectWebActivity.class);
                        intent.putExtra("theme", "white");
                        intent.putExtra("show_navi", true);
                        intent.putExtra("projectionId", data.getData().getProject_id());
                        intent.putExtra("project_title", title);
                        intent.putExtra("begin_desc", desc);
                        intent.putExtra("scene_type", sceneTmp);
                        intent.putExtra("url_tag", Api.BASE_URL + "/m/edit/" + data.getData().getProject_id());

                        startActivity(intent);

                        finish();

                    }

                    @Override
                    public void onError(AppError error) {
                        hideProgress();
                        // Only the three limit errors get a custom dialog. Any other error falls
                        // back to the base handling.
                        if (error == AppError.PROJECT_COUNT_LIMITED
                                || error == AppError.QUESTION_COUNT_MAX
                                || error == AppError.TP_TOO_MANY_OPTION) {

                            // The cached package flag picks between the ultimate and normal
                            // message for each limit, defaulting to normal when the flag was never
                            // cached.
                            Boolean isPackage = Caches.getBoolean(CacheKey.PACKAGE_STATUS, false);
                            String message = "";
                            switch (error) {
                                case PROJECT_COUNT_LIMITED:
                                    message = isPackage ? getResources().getString(R.string.limit_project_ultimate) : getResources().getString(R.string.limit_project_normal);
                                    break;
                                case QUESTION_COUNT_MAX:
                                    message = isPackage ? getResources().getString(R.string.limit_question_ultimate) : getResources().getString(R.string.limit_question_normal);
                                    break;

                                case TP_TOO_MANY_OPTION:
                                    message = isPackage ? getResources().getString(R.string.limit_option_ultimate) : getResources().getString(R.string.limit_option_normal);
                                    break;
                            }

                            IosAlertDialog dialog = new IosAlertDialog(EditProjectTitleActivity.this).builder().setTitle(message);
                            dialog.setPositiveButton(getResources().getString(R.string.ok), (View v) -> {
                                dialog.dismiss();
                            });

                            dialog.show();

                        } else {
                            super.onError(error);
                        }
                    }
                });
    }

    /**
     * A null Uri is ignored. Otherwise the image is decoded and saved to a file on an IO thread,
     * and the bitmap is recycled once saved. The file is then delivered to the callback on the
     * main thread.
     */
    private void updatePic(Uri uri, Consumer<File> callback) {
        if (uri != null) {
            Observable.just(uri)
                    .map((Function<Uri, File>) uri1 -> {
                        Bitmap originBitmap = selectPhotoManager.decodeMediaUriAsBitmap(EditProjectTitleActivity.this, uri1);

                        File file = null;
                        if (originBitmap != null) {
                            file = FileUtils.saveBitmap(originBitmap);
                            originBitmap.recycle();
                        }

                        // If decoding fails this returns null. RxJava 2 treats a null from map as
                        // an error, so the error handler shows the upload error message.
                        return file;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback
                            , throwable -> show(getString(R.string.upload_err), true));
        }

    }


    /**
     * The slide-in and the 3-second hide are started only when the tip is GONE. An error raised
     * while the tip is showing just replaces its text and doesn't extend the timer.
     */
    private void showError(String err) {
        if (mErr_tip_txt != null) {
            mErr_tip_txt.setText(err);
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
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.errortip_in);
        // setFillAfter keeps the tip in its final animated position after the animation ends.
        animation.setFillAfter(true);
        mErr_tip_txt.startAnimation(animation);
    }

    private void hideErrTip() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.errortip_out);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the view once the slide-out ends sets it back to GONE. This lets the next
                // showError start a new show-and-hide cycle.
                mErr_tip_txt.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mErr_tip_txt.startAnimation(animation);
    }
}
