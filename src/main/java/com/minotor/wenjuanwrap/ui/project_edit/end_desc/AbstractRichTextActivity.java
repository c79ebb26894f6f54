/*
 * Turns an HTML description into editable text with inline images, and turns the edited text back
 * into HTML with uploaded image URLs. parseImg swaps each img tag for an [imageN] token and
 * records its URL and tag text in picPositions; parseImgDesc shows those tokens in an EditText
 * and, as Glide loads each URL, replaces the token with an ImageSpan. insertPic puts a picked
 * local image at the cursor as an [addPic…] span and records it in addImageBeans. uploadPics then
 * walks addImageBeans through uploadPic, one image at a time via uploadIndex, swapping each
 * placeholder for an img tag before handing the final string to the listener.
 */
package com.minotor.wenjuanwrap.ui.project_edit.end_desc;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.GlideApp;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.AddImageBean;
import com.minotor.wenjuanwrap.models.RichImageBean;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.FileUtils;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.utils.QiNiuUploadUtil;
import com.minotor.wenjuanwrap.utils.SelectPhotoManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractRichTextActivity extends BaseActivity {
    /**
     * Filled by parseImg in match order, so entry i belongs to token [image(i+1)]; entries are
     * kept across calls, and new token numbers continue from the current size.
     */
    private List<RichImageBean> picPositions;
    /**
     * Filled with a 1-based number, e.g. the third image becomes "[image3]".
     */
    private static final String PIC_TAG = "[image%s]";
    /**
     * Used by delHolderTag to strip tokens that begin with "[image" and end at a closing bracket.
     */
    private static final String REGEX_PIC_TAG = "(\\[)image[^(\\])]+(\\])";
    /**
     * Filled with the current time in milliseconds, so each inserted image normally gets its own
     * name for uploadPic to find.
     */
    private static final String ADD_PIC_PLACEHOLDER = "[addPic%s]";
    private static final String REGEX_PIC_PLACEHOLDER = "(\\[)addPic[^(\\])]+(\\])";


    /**
     * Created in onCreate, so insertPic works only after onCreate has run.
     */
    protected SelectPhotoManager selectPhotoManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.selectPhotoManager = new SelectPhotoManager(this);
    }

    /**
     * Sets the HTML-derived text with [imageN] tokens first, then starts one Glide load per
     * recorded image; each load later finds its own token and replaces it with the picture.
     */
    protected void parseImgDesc(EditText desc_edit, String descStr) {
        LogUtil.e("descStr", descStr);
        // img tags must survive this step, because parseImg takes image URLs from them.
        String hasPicStr = CommonUtils.delHTMLTagKeepImg(descStr);
        LogUtil.e("hasPicStr", hasPicStr);
        String pureStr = parseImg(hasPicStr);
        LogUtil.e("pureStr", pureStr);
        // Must come before the loads start, because each load callback searches the current text
        // for its token.
        desc_edit.setText(pureStr);
        if (picPositions != null) {
            for (int i = 0; i < picPositions.size(); i++) {
                String url = picPositions.get(i).getUrl();
                String origin = picPositions.get(i).getOrigin();
                // Captured so the callback can rebuild the token number finalI + 1, which matches
                // the numbering parseImg used.
                final int finalI = i;
                // Loads with the application context, so the request is not tied to this
                // activity's lifecycle.
                GlideApp.with(MyApplication.getInstance())
                        .load(url)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(final Drawable resource, Transition<? super Drawable> transition) {
                                desc_edit.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 设置图片显示
                                        int intrinsicWidth = resource.getIntrinsicWidth();
                                        int intrinsicHeight = resource.getIntrinsicHeight();
                                        ///图片尺寸处理
                                        int displayWidth = CommonUtils.getDisplayWidth();
                                        // Wide images are scaled to screen width with the aspect
                                        // ratio kept; e.g. 2000x1000 on a 1080-wide screen gives
                                        // 1080x540 (1000*1080/2000), multiplied before dividing so
                                        // integer division loses less.
                                        if (intrinsicWidth > displayWidth) {
                                            intrinsicHeight = intrinsicHeight * displayWidth / intrinsicWidth;
                                            intrinsicWidth = displayWidth;
                                        }
                                        resource.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
                                        ImageSpan imageSpan = new ImageSpan(resource, ImageSpan.ALIGN_BASELINE);
                                        // The span covers the original img tag text, so the
                                        // EditText's plain text holds that tag again and reads
                                        // back as HTML.
                                        String originStr = origin;
                                        //替换指定文字
                                        SpannableString spannableString = new SpannableString(originStr);
                                        spannableString.setSpan(imageSpan, 0, originStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        String content = desc_edit.getText().toString();
                                        // 将"[imageN]"替换为图片
                                        Editable editable = desc_edit.getEditableText();
                                        String tag = String.format(PIC_TAG, finalI + 1);
                                        int i1 = content.indexOf(tag);
                                        // The token may already be gone, for example if the user
                                        // deleted it before the load finished; the image is then
                                        // dropped.
                                        if (i1 < 0) return;
                                        editable.replace(i1, i1 + tag.length(), spannableString);
                                        // 光标定位移动到文末
                                        try {
                                            desc_edit.setSelection(desc_edit.getText().length());
                                        } catch (Throwable throwable) {

                                        }
                                    }
                                });
                            }
                        });
            }
        }
    }

    /**
     * Replaces each img tag with an [imageN] token and appends one RichImageBean per tag whose src
     * could be read; returns the input unchanged if it is null or has no "img".
     */
    public String parseImg(String html) {
        // 由<img src="...">解析出图片地址，并替换为[imageN]标记
        if (null == picPositions) {
            picPositions = new ArrayList<>();
        }
        if (html != null && html.contains("img")) {
            Pattern p_image = Pattern.compile("<img.*?src\\s*=\\s*(.*?)[^>]*?>",
                    Pattern.CASE_INSENSITIVE);
            Matcher m_image = p_image.matcher(html);
            StringBuffer sb = new StringBuffer();
            while (m_image.find()) {
                String img = m_image.group();
                // Reads the src value up to a quote, '>' or whitespace, with the opening quote
                // optional; e.g. <img src="a.png"> gives a.png.
                Matcher m = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)").matcher(img);
                if (m.find()) {
                    RichImageBean richImageBean = new RichImageBean();
                    // Offset in the input HTML, not in the returned text, where earlier tags have
                    // become shorter tokens.
                    richImageBean.setStart(m_image.start());
                    richImageBean.setUrl(m.group(1));
                    richImageBean.setOrigin(img);
                    picPositions.add(richImageBean);
                }
                // The token number is the list size after adding, so when every tag has a readable
                // src the Nth tag becomes [imageN].
                m_image.appendReplacement(sb, String.format(PIC_TAG, picPositions.size()));
            }
            m_image.appendTail(sb);
            html = sb.toString();
        }
        return html;
    }


    /**
     * Images inserted by insertPic, in insertion order; bitmaps are held weakly and may be
     * collected before upload, in which case uploadPic skips them.
     */
    List<AddImageBean> addImageBeans = new ArrayList<>();

    /**
     * Decodes the picked image, inserts it as a span over a unique placeholder name at the cursor,
     * and records name and bitmap so uploadPics can later replace the placeholder with a real URL.
     */
    protected void insertPic(Uri uri, EditText desc_edt) {
        try {
            // Decodes to the EditText's inner width (minus padding), so the image fits the text
            // area.
            Bitmap bitmap = selectPhotoManager.decodeFileUriAsBitmap(this,
                    uri, desc_edt.getWidth() - desc_edt.getPaddingLeft() - desc_edt.getPaddingRight());
            if (bitmap == null) {
                return;
            }
            ImageSpan imageSpan = new ImageSpan(this, bitmap, ImageSpan.ALIGN_BASELINE);
            // The placeholder is the span's underlying text, so it shows up in
            // getText().toString() and uploadPic can find and replace it there.
            String name = String.format(ADD_PIC_PLACEHOLDER, System.currentTimeMillis() + "");
            //替换指定文字
            SpannableString spannableString = new SpannableString(name);
            spannableString.setSpan(imageSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 将选择的图片追加到EditText中光标所在位置
            int index = desc_edt.getSelectionEnd(); //获取光标所在位置
            Editable edit_text = desc_edt.getText();
            edit_text.insert(index, spannableString);
            desc_edt.setText(edit_text);
            // Puts the cursor right after the inserted image so typing continues after it.
            desc_edt.setSelection(index + name.length());

            AddImageBean addImageBean = new AddImageBean(name, new WeakReference<>(bitmap));
            addImageBeans.add(addImageBean);

        } catch (SelectPhotoManager.TooLargeException e) {
            show(getString(R.string.select_too_large), true);
        }
    }



    public interface UploadListener {
        void onUploadFinish(String content);
    }

    /**
     * Resets the shared cursor and starts the chain at the first image; with no inserted images
     * the listener gets descStr unchanged.
     */
    protected void uploadPics(final String descStr, final UploadListener listener) {
        if (addImageBeans != null && addImageBeans.size() > 0) {
            uploadIndex = 0;
            uploadPic(uploadIndex, descStr, listener); //先上传第一个
        } else {
            if (listener != null) {
                listener.onUploadFinish(descStr);
            }
        }
    }

    /**
     * Shared cursor for the upload chain; the callbacks increment this field, not uploadPic's
     * parameter of the same name.
     */
    int uploadIndex;

    /**
     * Uploads one image, rewrites its placeholder in descStr, then calls itself for the next
     * index; the listener gets the final text only after the last image, and not at all if the
     * activity is finishing or an upload fails.
     */
    final void uploadPic(final int uploadIndex, final String descStr, final UploadListener listener) {
        if (isFinishing()) return;
        if (uploadIndex >= addImageBeans.size()) return;
        show(getString(R.string.saving), false);
        final AddImageBean addImageBean = addImageBeans.get(uploadIndex);
        final String name = addImageBean.getName();
        // Skips an image whose placeholder is no longer in the text (the user deleted it) or whose
        // bitmap has been collected.
        if (descStr.contains(name)
                && addImageBean.getBitmapWeakReference() != null
                && addImageBean.getBitmapWeakReference().get() != null) {
            // Writes the bitmap to a file on the IO scheduler, then starts the upload back on the
            // main thread.
            Observable.just(addImageBean)
                    .map(addImageBean1 -> FileUtils.saveBitmap((Bitmap) addImageBean1.getBitmapWeakReference().get()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(file -> new QiNiuUploadUtil().uploadImageFile(file, this, new QiNiuUploadUtil.UploadCallback() {
                        @Override
                        public void onSuccess(String url, String key) {
                            // The URL fills the "x" slot of the tag template; content carries all
                            // earlier replacements forward to the next step.
                            String content = descStr.replace(name, "<img src=\"x\"/>".replace("x", url));
                            AbstractRichTextActivity.this.uploadIndex++;
                            if (AbstractRichTextActivity.this.uploadIndex != addImageBeans.size()) {
                                uploadPic(AbstractRichTextActivity.this.uploadIndex, content, listener); //继续上传下一个
                            } else {
                                hideProgress();
                                if (listener != null) {
                                    listener.onUploadFinish(content);
                                }
                            }
                        }

                        @Override
                        public void onErr(String message) {
                            // An upload error ends the chain here: the progress is hidden and the
                            // listener is never called.
                            hideProgress();
                            showToast(message);
                        }
                    }), throwable -> {
                        hideProgress();
                        showToast(getString(R.string.upload_err));
                    });
        } else {
            // A skipped image still moves the cursor, so the chain ends after the last index
            // either way.
            AbstractRichTextActivity.this.uploadIndex++;
            if (AbstractRichTextActivity.this.uploadIndex != addImageBeans.size()) {
                uploadPic(AbstractRichTextActivity.this.uploadIndex, descStr, listener); //继续上传下一个
            } else {
                hideProgress();
                if (listener != null) {
                    listener.onUploadFinish(descStr);
                }
            }
        }
    }

    /**
     * Strips addPic placeholders and then image tokens from content, e.g. "a[image1]b" becomes
     * "ab"; text without both brackets is returned as is.
     */
    public String delHolderTag(String content){
        if (content.contains("[") && content.contains("]")){
            String s =
                    Pattern.compile(REGEX_PIC_PLACEHOLDER,Pattern.CASE_INSENSITIVE).matcher(content).replaceAll("");
            return Pattern.compile(REGEX_PIC_TAG,Pattern.CASE_INSENSITIVE).matcher(s).replaceAll("");
        } else {
            return content;
        }
    }

}
