/*
 * Screen for creating a blank project: the user types a title and a welcome text, attaches images,
 * and confirms to send everything to Api.createNew, which on success opens EditProjectWebActivity
 * on the new project. The welcome text and its images share one HTML string in desc, always laid
 * out as img tags followed by the plain text, and setDesc redraws the editor and thumbnail row
 * from that string. Text watchers copy typed input into title and desc after a 200 ms pause, so
 * those fields may trail the editors briefly. Images flow from selectPhotoManager through
 * onActivityResult, a background decode in updatePic and an upload in uploadPic, which rewrites
 * desc and calls setDesc again. onCreate must bind the views before setDesc and must add the
 * watchers only after the first setText calls, so the initial content is not treated as a user
 * edit.
 */
package com.minotor.wenjuanwrap.ui.project_edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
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

/**
 * Reads folder_id, scene_name_en, p_type, p_func_id and from_ai from the launching intent and
 * forwards them to the create request and the editor screen it opens.
 */
public class CreateBlankActivity extends BaseActivity {
    private EditText mTitle_edt;
    private EditText mWelcome_edt;
    private TextView mErr_tip_txt;
    private RelativeLayout mAdd_pic_rel;
    private TextView mAdd_pic_txt;
    /**
     * Project title as last copied from the title editor by the debounced watcher; it is what
     * validation and the create request use.
     */
    private String title = "";
    /**
     * Welcome text as HTML, holding zero or more img tags first and the plain text after them;
     * every image change rebuilds it in that order.
     */
    private String desc;
    private LinearLayout mPic_linear;
    private LinearLayout mWelcome_linear;
    private LinearLayout mTitle_linear;

    /**
     * picOperation holds one of these two codes so that uploadPic knows, once the upload returns,
     * whether to add a new image or replace the one at picChangeIndex.
     */
    public static final int OPERATION_ADD_PIC = 2001;
    public static final int OPERATION_CHANGE_PIC = 2002;
    private int picOperation;
    /**
     * Position in the image list chosen through the replace item of a thumbnail's action sheet;
     * uploadPic reads it only when picOperation is OPERATION_CHANGE_PIC.
     */
    private int picChangeIndex;

    private SelectPhotoManager selectPhotoManager;

    /**
     * The main-thread handler that runs the debounce runnables below; each watcher keeps a
     * reference to its pending runnable so the next keystroke can cancel it.
     */
    private Handler handler = new Handler();
    private Runnable beginAfterTextChangedRunnable;
    private Runnable titleAfterTextChangedRunnable;

    /**
     * Set by any text change, image deletion or upload; the back button asks for confirmation only
     * when it is true.
     */
    private boolean hasBeenEdit;

    /**
     * Built once in onCreate from the starting desc, and used in createNew to wrap the final HTML
     * desc before it is sent.
     */
    private MediaStringWrapper descWrapper;

    private String folderId;

    private String sceneNameEn;

    /**
     * Sets up the screen in a set order: read intent extras and the default desc, inflate and bind
     * the views, fill the editors, and only then add the listeners, so the first setText calls do
     * not mark the page as edited.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        folderId = getIntent().getStringExtra("folder_id");
        desc = getString(R.string.begin_desc_blank);
        sceneNameEn = getIntent().getStringExtra("scene_name_en");
        selectPhotoManager = new SelectPhotoManager(this);
        addContentLayout(R.layout.project_title_item);
        setHideKeyBordWhenTouchBlank(true);
        setWhiteTheme();
        bindViews();
        showBackBtn();
        showRightBtn(getString(R.string.create)); 
        setTitle(getString(R.string.create_project));

        // title is still the empty string here, so the title editor starts blank.
        title = CommonUtils.delHTMLTag(title);
        mTitle_edt.setText(title);
        descWrapper = new MediaStringWrapper(desc);
        setDesc(desc);
        setUpListeners();
        // After 600 ms, focuses the title and opens the soft keyboard; the title focus listener
        // then turns editing on.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTitle_edt.requestFocus();
                ((InputMethodManager) mTitle_edt.getContext().getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(mTitle_edt, 0);
            }
        },600);

    }

    /**
     * Looks up every view used later; it has to run before setDesc and setUpListeners, because
     * both use these fields.
     */
    private void bindViews(){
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
        // The title starts without a key listener, so it can't be typed into until it gains focus
        // and the focus listener gives it one.
        mTitle_edt.setKeyListener(null);
    }

    /**
     * Adds the click, focus and text listeners; it is called after the editors get their starting
     * text, so that text does not run the watchers.
     */
    private void setUpListeners(){
        mAdd_pic_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Record the operation before showing the photo options, because the result comes
                // back later through onActivityResult and uploadPic.
                picOperation = OPERATION_ADD_PIC;
                selectPhotoManager.onShowOptions(false);
            }
        });
        // Gives the welcome box a blue border while it has focus and the shadow background when it
        // loses it.
        mWelcome_edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    mWelcome_linear.setBackgroundResource(R.drawable.xml_view_white_with_blue_border);
                }else {
                    mWelcome_linear.setBackgroundResource(R.drawable.shadow_project_list_item);
                }
            }
        });
        // Makes the title editable only while focused. On focus it waits 100 ms, then shows the
        // keyboard, drops the ellipsis, restores a key listener and moves the cursor to the end;
        // on blur it removes the key listener and ellipsizes long titles at the end.
        mTitle_edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, boolean b) {
                if (b){
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showKeyboard(view);
                            ((EditText)view).setEllipsize(null); 
                            ((EditText)view).setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, false) );  
                            ((EditText)view).setSelection(((EditText)view).getText().toString().length());  
                        }
                    },100);
                    mTitle_linear.setBackgroundResource(R.drawable.xml_view_white_with_blue_border); 
                }else {
                    ((EditText)view).setKeyListener(null);  
                    ((EditText)view).setEllipsize(TextUtils.TruncateAt.END);
                    mTitle_linear.setBackgroundResource(R.drawable.shadow_project_list_item);
                }
            }
        });

        mTitle_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Caps the title at 200 characters. The setText call runs this watcher again with
                // exactly 200 characters, so that second pass takes the else branch and schedules
                // the copy into title.
                if (s.length() > 200) {
                    mTitle_edt.setText(s.subSequence(0, 200));
                    Selection.setSelection(mTitle_edt.getText(), 200);
                    showError(getString(R.string.title_too_much));
                } else { 
                    hasBeenEdit = true;

                    // Debounce: each change cancels the pending copy and posts a new one 200 ms
                    // later, so title gets the text only after typing pauses.
                    if (titleAfterTextChangedRunnable != null) {
                        handler.removeCallbacks(titleAfterTextChangedRunnable); 
                    }
                    titleAfterTextChangedRunnable = new Runnable() {
                        @Override
                        public void run() {
                            title = s.toString();
                        }
                    };
                    handler.postDelayed(titleAfterTextChangedRunnable, 200);
                }
            }
        });
        // Works like the title watcher with a limit of 9999 characters, but the delayed runnable
        // rebuilds the whole desc HTML instead of copying plain text.
        mWelcome_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (s.length() > 9999) {
                    mWelcome_edt.setText(s.subSequence(0, 9999));
                    Selection.setSelection(mWelcome_edt.getText(), 9999);
                    showError(getString(R.string.welcome_too_much));
                } else {  

                    hasBeenEdit = true;

                    if (beginAfterTextChangedRunnable != null) {
                        handler.removeCallbacks(beginAfterTextChangedRunnable);
                    }
                    // keep the existing image tags in front of the edited text
                    beginAfterTextChangedRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // This desc still means the field, because the local StringBuilder
                            // named desc is declared only on the next line; for example, a field
                            // value of <img src="a"/>Hello with the editor now showing Hi gives
                            // <img src="a"/>Hi.
                            List<String> imgList = CommonUtils.getImgSrc(desc);
                            StringBuilder desc = new StringBuilder();
                            if (imgList != null && imgList.size() > 0){
                                for (String item: imgList) {
                                    desc.append("<img src=\"x\"/>".replace("x",item));
                                }
                            }
                            desc.append(s.toString());
                            // The local StringBuilder hides the field, so the field has to be
                            // named through CreateBlankActivity.this.
                            CreateBlankActivity.this.desc = desc.toString();
                        }
                    };
                    handler.postDelayed(beginAfterTextChangedRunnable, 200);
                }
            }
        });
    }

    /**
     * Renders a desc string: the editor gets the text without tags, and each image source gets a
     * thumbnail row with its own action sheet. With no images, the add box is shown and the image
     * row is hidden. Once the watchers are in place, the setText here runs the welcome watcher,
     * which rebuilds desc from the same images and text.
     */
    private void setDesc(String desc){
        List<String> imgList = CommonUtils.getImgSrc(desc);
        mWelcome_edt.setText(CommonUtils.delHTMLTag(desc));
        if (imgList != null && imgList.size() > 0){
            mAdd_pic_rel.setVisibility(View.GONE);
            mPic_linear.setVisibility(View.VISIBLE);
            // Clears old thumbnails first, so each call shows exactly the images in the string it
            // is given.
            mPic_linear.removeAllViews();
            for (int index = 0; index < imgList.size(); index ++){
                String item = imgList.get(index);
                View childView = LayoutInflater.from(this).inflate(R.layout.welcome_pic_item, null);
                // Full width and wrap-content height, with a 6 dp top margin between thumbnails.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,-2);
                params.setMargins(0, (int)CommonUtils.dip2px(6),0,0);
                childView.setLayoutParams(params);
                mPic_linear.addView(childView);
                final ImageView srcImg = (ImageView) childView.findViewById(R.id.pic);
                ImageView deleteImg = (ImageView) childView.findViewById(R.id.delete_img);
                // Loads through the application context, so the request is not bound to this
                // activity's lifecycle.
                GlideApp.with(MyApplication.getInstance()).load(item).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady( Drawable resource, Transition<? super Drawable> transition) {
                        Log.i("image","width:" + resource.getIntrinsicWidth() + ",height" + resource.getIntrinsicHeight());
                        // Posting to the view queues the scaling behind any pending layout, so
                        // zoomTitleImg reads the view's measured size.
                        srcImg.post(new Runnable() {
                            @Override
                            public void run() {
                                zoomTitleImg(srcImg,resource);
                            }
                        });
                    }
                });
                // Copies the loop index into a final local so each thumbnail's listeners remember
                // their own position for deletePic or for the replace flow.
                final int picIndex = index;
                srcImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The action sheet offers clear image, which goes to deletePic, replace
                        // image, which sets the change operation and index and opens the photo
                        // picker, and cancel, which does nothing.
                        final ActionSheetDialog dialog = new ActionSheetDialog(CreateBlankActivity.this).builder().setCancelable(true);
                        dialog.addSheetItem("清除图片", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        deletePic(picIndex);
                                    }
                                });
                        dialog.addSheetItem("更换图片", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        picOperation = OPERATION_CHANGE_PIC;
                                        picChangeIndex = picIndex;
                                        selectPhotoManager.onShowOptions(false);
                                    }
                                });
                        dialog.addSheetItem("取消", ActionSheetDialog.SheetItemColor.Grey,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                    }
                                });
                        // Gives the welcome box the blue border while the sheet is showing and
                        // restores the shadow when the sheet closes.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                mWelcome_linear.setBackgroundResource(R.drawable.shadow_project_list_item);
                            }
                        });
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialogInterface) {
                                mWelcome_linear.setBackgroundResource(R.drawable.xml_view_white_with_blue_border);
                            }
                        });
                        dialog.show();
                    }
                });
            }
        }else {
            mAdd_pic_rel.setVisibility(View.VISIBLE);
            mPic_linear.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation, then rebuilds desc from every image tag except the one at pos,
     * followed by the plain text. For example, with images a, b and c and pos 1, the result is the
     * tags for a and c plus the text. setDesc then redraws the row, so the remaining images get
     * new indexes starting from 0.
     */
    private void deletePic(final int pos){
        IosAlertDialog dialog = new IosAlertDialog(CreateBlankActivity.this).builder()
                .setMsg(getResources().getString(R.string.choice_pic_delete));
        dialog.setNegativeButton(getResources().getString(R.string.cancel),new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        dialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasBeenEdit = true;
                List<String> currentImgList = CommonUtils.getImgSrc(desc);
                StringBuilder newDesc = new StringBuilder();
                if (currentImgList != null && currentImgList.size() > 0){
                    for (int index = 0; index < currentImgList.size(); index ++){
                        String url = currentImgList.get(index);
                        if (index != pos){
                            newDesc.append("<img src=\"x\"/>".replace("x",url));
                        }
                    }
                }
                // Re-reads the plain text from the current desc, so any edits already copied by
                // the watcher are kept.
                String targetDesc = CommonUtils.delHTMLTag(desc);
                desc = newDesc.toString() + targetDesc;
                setDesc(desc);
            }
        });
        dialog.show();
    }

    /**
     * Fits the drawable to the view's width with the image matrix. If the drawable is smaller in
     * both directions it is not scaled, only shifted: a 100x100 image in a 300x200 view gives an
     * offset of (100-300)/2 = -100 and a shift of 100 px to the right. In every other covered case
     * it is scaled by width/intrinsic width from the top-left corner, so a 600x400 image in a
     * 300-wide view is scaled by 0.5. A ratio of exactly 1 on either axis matches no branch, and
     * the matrix is left as it was.
     */
    private void zoomTitleImg(final ImageView imageView, Drawable drawable){
        Matrix matrix = imageView.getImageMatrix();
        float scaleWidth = (float) imageView.getWidth() / (float)drawable.getIntrinsicWidth();

        float scaleHeight = (float) imageView.getHeight() / (float)drawable.getIntrinsicHeight();

        if (scaleWidth > 1 && scaleHeight > 1) {
            int offset = (drawable.getIntrinsicWidth() - imageView.getWidth()) / 2;
            matrix.postTranslate(- (float)offset, 0);
        } else if (scaleWidth > 1 && scaleHeight < 1) {
            matrix.setScale(scaleWidth, scaleWidth, 0, 0);
        } else if (scaleWidth < 1 && scaleHeight > 1) {
            matrix.setScale(scaleWidth, scaleWidth, 0, 0);
        } else if (scaleWidth < 1 && scaleHeight < 1) {
            matrix.setScale(scaleWidth, scaleWidth, 0, 0);
        }
        imageView.setImageMatrix(matrix);
        imageView.setImageDrawable(drawable);
    }

    /**
     * Back leaves at once if nothing was edited; otherwise it shows a confirmation, and only OK
     * closes the screen.
     */
    @Override
    protected void onTitleBarLeftBtnClick(View v) {
        if (hasBeenEdit){
            new IosAlertDialog(this).builder().setMsg(getString(R.string.project_title_cancel))
                    .setNegativeButton(getString(R.string.cancel), view -> {
                    })
                    .setPositiveButton(getString(R.string.ok), view -> finish())
                    .show();
        }else {
            finish();
        }
    }

    /**
     * Checks in order: empty title, title over 200 characters, welcome text over 9999 characters.
     * Each check shows a message and stops; createNew runs only when all three pass. The title
     * check uses the debounced field, while the welcome check reads the editor directly.
     */
    @Override
    protected void onTitleBarRightBtnClick(View v) {
        super.onTitleBarRightBtnClick(v);
        if (TextUtils.isEmpty(title)) {
            show(getString(R.string.project_title_empty), true);
            return;
        }
        if(title.length() > 200 ) {
            show(getString(R.string.title_too_much), true);
            return;
        }
        if (mWelcome_edt.getText().length() > 9999) {
            show(getString(R.string.welcome_too_much), true);
            return;
        }
        createNew();
    }

    /**
     * All three results end in updatePic followed by uploadPic. Request 1 reads the file Uri held
     * by selectPhotoManager, request 2 takes the Uri from the result intent and converts it, and
     * request 3 reads the crop Uri. Cancelled results, or results without a Uri, do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                updatePic(selectPhotoManager.getFileUri(), file -> uploadPic(file));
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    updatePic(this.selectPhotoManager.convertGallaryUri(this, uri), file -> uploadPic(file));
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                updatePic(selectPhotoManager.getCropUri(), file -> uploadPic(file));
            }
        }
    }

    /**
     * Shows a progress message, uploads the file with QiNiuUploadUtil, and on success writes the
     * returned url into desc according to picOperation. On error it hides the progress and shows
     * the error text as a toast.
     */
    private  void uploadPic(File file){
        show(getString(R.string.uploading), false);
        new QiNiuUploadUtil().uploadImageFile(file,this, new QiNiuUploadUtil.UploadCallback() {
            @Override
            public void onSuccess(String url, String hash) {
                hideProgress();
                hasBeenEdit = true;
                List<String> originalImgList = CommonUtils.getImgSrc(desc);
                StringBuilder newDesc = new StringBuilder();
                // For an add, the new string holds only the new image's tag and then the text. For
                // a replace, every existing tag is copied and the one at picChangeIndex is
                // swapped: with images a and b, index 1 and a new url n, the result is a, n and
                // then the text.
                if (picOperation == OPERATION_ADD_PIC){
                    newDesc.append("<img src=\"x\"/>".replace("x",url));
                }else if (picOperation == OPERATION_CHANGE_PIC){
                    if (originalImgList != null && originalImgList.size() > 0) {
                        for (int index = 0; index < originalImgList.size(); index++) {
                            String originUrl = originalImgList.get(index);
                            if (index == picChangeIndex) {
                                newDesc.append("<img src=\"x\"/>".replace("x", url));
                            } else {
                                newDesc.append("<img src=\"x\"/>".replace("x", originUrl));
                            }
                        }
                    }
                }
                // As in deletePic, the plain text comes from the current desc and goes after the
                // rebuilt tags, and setDesc redraws the thumbnails from the result.
                String targetDesc = CommonUtils.delHTMLTag(desc);
                desc = newDesc.toString() + targetDesc;
                setDesc(desc);
            }

            @Override
            public void onErr(String errInfo) {
                hideProgress();
                showToast(errInfo);
            }
        });
    }
    /**
     * Sends the user id from Caches, the title and desc converted to HTML (desc also passes
     * through descWrapper), and the intent's scene and folder extras. The progress message stays
     * up until one of the callbacks hides it.
     */
    private void createNew() {
        show(getString(R.string.creating), false);
        String sceneType = getIntent().getStringExtra("p_type");
        String sceneFuncId = getIntent().getStringExtra("p_func_id");
        Api.createNew(Caches.getString(CacheKey.USER_ID),
                CommonUtils.convert2Html(title),
                sceneType,
                descWrapper.getStringWithMedia(CommonUtils.convert2Html(desc)),
                sceneFuncId,
                sceneNameEn,
                folderId)
                .execute(new Response<CopyProjectResponseData>(CopyProjectResponseData.class) {
                    @Override
                    public void onSucceed(CopyProjectResponseData data) {
                        hideProgress();
                        AppManager.refreshMyProjectList();
                        // The tracking event is sent only when the response includes a create
                        // payload; the navigation below runs either way.
                        if (data.getData().getProject_create_payload() != null) {
                            HashMap<String, Object> properties = new HashMap<>();
                            properties.put("project_id", data.getData().getProject_create_payload().getProject_id());
                            properties.put("project_origin", data.getData().getProject_create_payload().getProject_origin());
                            properties.put("project_scene", data.getData().getProject_create_payload().getProject_scene());
                            MTrack.getInstance().track("project_create", properties);
                        }
                        Intent intent = new Intent(CreateBlankActivity.this, EditProjectWebActivity.class);
                        intent.putExtra("theme", "white");
                        intent.putExtra("projectionId", data.getData().getProject_id());
                        intent.putExtra("project_title", title);
                        intent.putExtra("begin_desc", desc);
                        intent.putExtra("scene_type", sceneNameEn);
                        // Builds the editor URL from the new project id: for id 42 it is
                        // BASE_URL/m/edit/42, with ?aipop=project added when the screen was opened
                        // with from_ai set.
                        String urlTag = Api.BASE_URL + "/m/edit/" + data.getData().getProject_id();
                        if (getIntent().getBooleanExtra("from_ai", false)){
                            urlTag += "?aipop=project";
                        }
                        intent.putExtra("url_tag", urlTag);
                        // Finishing after the start takes this screen out of the back stack, so
                        // going back from the editor does not return to the creation form.
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(AppError error) {
                        hideProgress();
                        // The three limit errors get a dialog whose text depends on the cached
                        // PACKAGE_STATUS flag, which defaults to false. Any other error goes to
                        // super.onError, which here is the Response class's handler, not the
                        // activity's.
                        if (error == AppError.PROJECT_COUNT_LIMITED ||
                                error == AppError.QUESTION_COUNT_MAX ||
                                error ==  AppError.TP_TOO_MANY_OPTION ) {
                            String info = "";
                            Boolean status = Caches.getBoolean(CacheKey.PACKAGE_STATUS, false);
                            switch (error){
                                case PROJECT_COUNT_LIMITED:
                                    if (status) {
                                        info = getResources().getString(R.string.limit_project_ultimate);
                                    } else {
                                        info = getResources().getString(R.string.limit_project_normal);
                                    }
                                    break;
                                case QUESTION_COUNT_MAX:
                                    if (status) {
                                        info = getResources().getString(R.string.limit_question_ultimate);
                                    } else {
                                        info = getResources().getString(R.string.limit_question_normal);
                                    }
                                    break;
                                case TP_TOO_MANY_OPTION:
                                    if (status) {
                                        info = getResources().getString(R.string.limit_option_ultimate);
                                    } else {
                                        info = getResources().getString(R.string.limit_option_normal);
                                    }
                                    break;
                            }
                            IosAlertDialog dialog = new IosAlertDialog(CreateBlankActivity.this).builder()
                                    .setMsg(info);
                            dialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else {
                            super.onError(error);
                        }
                    }
                });
    }

    /**
     * Decodes the image on the io scheduler, saves it to a file, recycles the bitmap once saved,
     * and passes the File to the consumer on the main thread. If decoding gives null, the mapper
     * returns null, which RxJava 2 turns into an error, so the error handler shows upload_err. A
     * null uri does nothing.
     */
    private void updatePic(Uri uri,Consumer<File> consumer){
        if (uri != null) {
            Observable.just(uri).map(new Function<Uri, File>() {
                @Override
                public File apply(Uri uri) throws Exception {
                    Bitmap bitmap = selectPhotoManager.decodeMediaUriAsBitmap(CreateBlankActivity.this, uri);
                    if (bitmap != null) {
                        File file = FileUtils.saveBitmap(bitmap);
                        bitmap.recycle();
                        return file;
                    }
                    return null;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(consumer, throwable -> show(getString(R.string.upload_err), true));
        }

    }

    /**
     * Always updates the tip text, but starts the show animation and the 3-second hide only when
     * the tip is GONE. A second error while the tip is visible changes the text without resetting
     * the timer.
     */
    private void showError(String info) {
        if(mErr_tip_txt != null) {
            mErr_tip_txt.setText(info);
            if(mErr_tip_txt.getVisibility() == View.GONE) {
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

    /**
     * Makes the tip visible and then slides it in; fill-after keeps the view at the animation's
     * last frame.
     */
    private void showErrTip() {
        mErr_tip_txt.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.errortip_in);
        animation.setFillAfter(true);
        mErr_tip_txt.startAnimation(animation);
    }

    /**
     * Plays the out animation and sets the tip to GONE only when that animation ends, so showError
     * starts a new cycle only after the fade-out has finished.
     */
    private void hideErrTip() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.errortip_out);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mErr_tip_txt.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mErr_tip_txt.startAnimation(animation);
    }
}
