/*
 * Lets the user pick up to nine images from the media store in a grid, numbering each pick in the
 * order chosen. It then uploads the picks one after another and returns their URLs. selectedPhotos
 * holds the same PhotoBean objects the adapter shows, so setting selectIndex on them changes the
 * grid's numbers. Each successful upload advances uploadIndex and starts the next. After the last
 * one, the URLs are returned under "multi_photo" with RESULT_OK.
 */
package com.minotor.wenjuanwrap.ui.project_edit;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.PhotoBean;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.PhotoGridAdapter;
import com.minotor.wenjuanwrap.utils.QiNiuUploadUtil;
import com.minotor.wenjuanwrap.utils.SelectPhotoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectMultiPhotoActivity extends BaseActivity {

    private GridView mPhotoGrid;
    private LinearLayout mSelect_linear;
    private TextView mSelected_txt, mUpload_txt;
    private PhotoGridAdapter photoGridAdapter;

    /**
     * photoBeans is every listed image; selectedPhotos is the picks in the order chosen.
     */
    private List<PhotoBean> photoBeans, selectedPhotos;

    /**
     * Position in selectedPhotos of the photo being uploaded; picUrls collects the results in that
     * same order.
     */
    private int uploadIndex;
    private ArrayList<String> picUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_select_multi_photo);
        bindViews();
        setTitle("相机胶卷");
        showBackBtn();
        // The x placeholder in the label is replaced by the pick count, starting at 0.
        mSelected_txt.setText(getString(R.string.photo_selected_item).replace("x", "0"));
        selectedPhotos = new ArrayList<>();
        photoBeans = new ArrayList<>();
        photoBeans = getSystemPhotoList();
        photoGridAdapter = new PhotoGridAdapter();
        mPhotoGrid.setAdapter(photoGridAdapter);
        photoGridAdapter.setData(photoBeans);
        mPhotoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getItemAtPosition(position) instanceof PhotoBean) {
                    PhotoBean photoBean = (PhotoBean) parent.getItemAtPosition(position);
                    // An empty selectIndex marks an unpicked photo, so one tap picks it and a
                    // second tap unpicks it.
                    if (TextUtils.isEmpty(photoBean.getSelectIndex())) {
                        // The tenth pick is refused with a toast before anything changes.
                        if (selectedPhotos.size() == 9) {
                            showToast("一次最多只能添加9张图片哦");
                            return;
                        }
                        // A new pick is numbered one past the current count: with two picked, it
                        // becomes "3".
                        int size = selectedPhotos.size() + 1;
                        photoBean.setSelectIndex("" + size);
                        selectedPhotos.add(photoBean);
                        refreshIndex();
                    } else {
                        // After removal, refreshIndex renumbers the remaining picks, so removing
                        // "2" of three turns the old "3" into "2".
                        photoBean.setSelectIndex(null);
                        selectedPhotos.remove(photoBean);
                        refreshIndex();
                    }
                }
            }
        });


    }

    private void bindViews() {
        mPhotoGrid = findViewById(R.id.photoGrid);
        mSelect_linear = findViewById(R.id.select_linear);
        mSelected_txt = findViewById(R.id.selected_txt);
        mUpload_txt = findViewById(R.id.upload_txt);
        mUpload_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 上传图片流程，循环上传
                uploadIndex = 0;
                // Each press starts the chain over from the first pick.
                uploadPic(uploadIndex);
            }
        });
    }

    private void refreshIndex() {
        int k = 0;
        for (PhotoBean photo : selectedPhotos) {
            photo.setSelectIndex(++k + "");
        }
        // The same list is passed back so the grid redraws with the new numbers.
        photoGridAdapter.setData(photoBeans);
        mSelected_txt.setText(getString(R.string.photo_selected_item).replace("x", selectedPhotos.size() + ""));
    }


    /**
     * 获取系统相册照片
     */
    public List<PhotoBean> getSystemPhotoList() {

        List<PhotoBean> photoBeans = new ArrayList<>();
        // 扫描图片
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = this.getContentResolver();
        // All columns are queried, newest modified first, so recent images head the grid.
        Cursor mCursor = mContentResolver.query(mImageUri, null,
                null, null, "date_modified desc");
        // Without a cursor or with no rows, the method returns null rather than an empty list.
        if (mCursor == null || mCursor.getCount() <= 0) {
            if (mCursor != null) {
                mCursor.close();
            }
            return null;
        }
        while (mCursor.moveToNext()) {
            int index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            String path = mCursor.getString(index);
            File picFile = new File(path);
            // Only rows whose file still exists on disk are listed.
            if (picFile.exists()) {
                PhotoBean photoBean = new PhotoBean();
                photoBean.setPath(path);
                photoBeans.add(photoBean);
            }
        }
        mCursor.close();
        return photoBeans;
    }

    private void uploadPic(int uploadIndex) {
        // Stops the chain once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // An index past the end does nothing, which also covers an empty selection.
        if(uploadIndex >= selectedPhotos.size()){
            return;
        }
        // Disabling the grid keeps picks from changing while the chain walks selectedPhotos by
        // index.
        mPhotoGrid.setEnabled(false);
        if (!selectedPhotos.isEmpty()) {
            // The URL list is reset only at the start of a run, so later steps append to it.
            if (uploadIndex == 0) {
                picUrls = new ArrayList<>();
            }
            // The progress text shows 1-based progress, for example "(2/5)" for the second of
            // five.
            show(getString(R.string.uploading) + "(" + (uploadIndex + 1) + "/" + selectedPhotos.size() + ")", false);
            PhotoBean photoBean = selectedPhotos.get(uploadIndex);
            File imgFile = new File(photoBean.getPath());
            // When a nonzero rotation is reported, the rotated copy is uploaded if one can be
            // made; otherwise the original file goes up.
            if (SelectPhotoManager.readPictureDegree(imgFile.getPath()) != 0) {
                File rotateFile = SelectPhotoManager.fixRotatePhoto(this, imgFile.getPath());
                if (rotateFile != null) {
                    imgFile = rotateFile;
                }
            }
            QiNiuUploadUtil uploadUtil = new QiNiuUploadUtil();
            uploadUtil.uploadImageFile(imgFile, this, new QiNiuUploadUtil.UploadCallback() {
                @Override
                public void onSuccess(String url, String key) {
                    picUrls.add(url);
                    // The field is advanced, not the parameter, because the parameter shadows it
                    // within uploadPic.
                    SelectMultiPhotoActivity.this.uploadIndex++;
                    if(SelectMultiPhotoActivity.this.uploadIndex != selectedPhotos.size()){
                        uploadPic(SelectMultiPhotoActivity.this.uploadIndex);
                    }else {
                        hideProgress();
                        Intent data = new Intent();
                        data.putStringArrayListExtra("multi_photo",picUrls);
                        setResult(RESULT_OK,data);
                        finish();
                    }

                }

                @Override
                public void onErr(String msg) {
                    // On failure, the chain stops at this photo; pressing upload again restarts
                    // from the first pick with a fresh URL list.
                    hideProgress();
                    showToast(msg);
                }
            });


        }
    }


}
