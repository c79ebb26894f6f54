/*
 * Lets the user pick photos from the device's image store for OCR import, then either hands them
 * to a single- or multi-photo OCR screen or posts them back over EventBus. onCreate reads the
 * launch extras, loads every existing image newest-first through getSystemPhotoList, and marks the
 * passed-in paths as preselected. Each tap toggles a PhotoBean's state and stamps it with the next
 * value of the shared selectOrder counter. refreshState then applies the maxSize limit and updates
 * the count badge and upload button. finishAndSave runs on upload and on both back paths, and
 * always closes the screen.
 */
package com.minotor.wenjuanwrap.ui.project_edit.text_import;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ChoiceType;
import com.minotor.wenjuanwrap.models.PhotoBean;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.OCRPhotoGridAdapter;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.camera.CameraMessageEvent;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.camera.OcrMultipleMessageEvent;
import com.minotor.wenjuanwrap.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class OCRSelectPhotoActivity extends BaseActivity
{
    /**
     * Intent extra key; when true, upload opens the single-photo OCR screen instead of the
     * multiple one.
     */
    public static final String IS_SINGLE_TAG = "isSingle";

    private ChoiceType.CreateType createType;
    private String folderId, pid;

    private GridView mPhotoGrid;
    private TextView mSelected_txt;
    private TextView mUpload_txt;
    private TextView totalTxt;

    private List<PhotoBean> photoBeans;
    private OCRPhotoGridAdapter photoGridAdapter;
    /**
     * Selection limit from the "wj_data" extra; a negative value means no limit, and 0 (the
     * default when the extra is missing) disables every unselected photo from the start, since num
     * >= 0 always holds.
     */
    private int maxSize;

    private boolean isSingle;

    /**
     * Paths chosen before this screen opened; on upload they go ahead of the new picks, but they
     * are left out of the event posted on back.
     */
    private ArrayList<String> alreadySelectPaths;

    /**
     * getSystemPhotoList seeds this counter for preselected photos, then each tap takes the next
     * value, so later picks get higher orders.
     */
    private int selectOrder;//选择顺序

    /**
     * Read with a default of 201 and forwarded unchanged to whichever OCR screen is started.
     */
    private int importMode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_select_ocr_photo);
        bindViews();
        setWhiteTheme();
        setTitle(getString(R.string.recent_photo));
        showBackBtn();
        isSingle = getIntent().getBooleanExtra(IS_SINGLE_TAG, false);
        maxSize = getIntent().getIntExtra("wj_data", 0);
        folderId = getIntent().getStringExtra("folderId");
        pid = getIntent().getStringExtra("projectionId");
        createType = (ChoiceType.CreateType) getIntent().getSerializableExtra("project_type");
        alreadySelectPaths = getIntent().getStringArrayListExtra("wj_data_third");
        importMode = getIntent().getIntExtra("import_mode", 201);
        // Paths to show as already selected, collected into a set so getSystemPhotoList can test
        // membership by absolute path.
        ArrayList<String> subPaths = getIntent().getStringArrayListExtra("wj_data_sub");
        Set<String> selectedPaths = new HashSet<>();
        if (subPaths != null)
        {
            for (String path : subPaths)
            {
                selectedPaths.add(path);
            }
        }
        photoBeans = getSystemPhotoList(selectedPaths);
        photoGridAdapter = new OCRPhotoGridAdapter();
        mPhotoGrid.setAdapter(photoGridAdapter);
        photoGridAdapter.setData(photoBeans);
        totalTxt.setText(photoBeans.size() + "张照片");

        // Applies the limit before the first draw, so preselected photos that already reach
        // maxSize disable the rest.
        refreshState();

        mPhotoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (parent.getItemAtPosition(position) instanceof PhotoBean)
                {
                    PhotoBean item = (PhotoBean) parent.getItemAtPosition(position);
                    LogUtil.e("select", ""+item.getState());
                    // DISABLE items match no case and stay unchanged, so no photo can be picked
                    // once the limit is hit; deselecting does not clear the order, and a reselect
                    // just takes a new, higher one.
                    switch (item.getState())
                    {
                        case SELECTABLE:
                            item.setState(PhotoBean.State.SELECTED);
                            item.setOrder(++selectOrder);
                            break;
                        case SELECTED:
                            item.setState(PhotoBean.State.SELECTABLE);
                            break;
                    }

                }
                // Runs after every tap to recount and re-apply the limit; notifyDataSetChanged
                // then redraws all cells with their new states.
                refreshState();

                photoGridAdapter.notifyDataSetChanged();
            }
        });

    }

    private void bindViews()
    {
        mPhotoGrid = (GridView) findViewById(R.id.photoGrid);
        mSelected_txt = (TextView) findViewById(R.id.selected_txt);
        mUpload_txt = (TextView) findViewById(R.id.upload_txt);
        totalTxt = (TextView) findViewById(R.id.totalTxt);

        mUpload_txt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finishAndSave(true);
            }
        });
    }

    /**
     * upload is true from the upload button and false from either back path.
     */
    private void finishAndSave(boolean upload)
    {

        List<PhotoBean> list = photoBeans;
        PhotoBean[] array = list.toArray(new PhotoBean[list.size()]);
        // Sorts a copy by PhotoBean's natural ordering, so photoBeans keeps its newest-first
        // display order while the selected paths below come out in sorted order.
        Arrays.sort(array);
        list = Arrays.asList(array);

        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < list.size(); i++)
        {
            PhotoBean photoBean = list.get(i);
            if (photoBean.getState() == PhotoBean.State.SELECTED)
                paths.add(photoBean.getPath());
        }

        ArrayList<String> allPaths = new ArrayList<>();
        // Earlier picks come first, followed by this screen's picks.
        if (alreadySelectPaths != null)
            allPaths.addAll(alreadySelectPaths);
        allPaths.addAll(paths);

        if (upload)
        {
            // Single mode uses allPaths.get(0), which is the first earlier path if any exist, not
            // necessarily the new pick; with no paths no screen is started.
            if (isSingle)
            {
                //ocr上传一张照片
                if (allPaths.size() > 0)
                {
                    String path = allPaths.get(0);
                    Intent intent = new Intent(this, OcrSingleActivity.class);
                    intent.putExtra("wj_data", path);
                    intent.putExtra("folderId", folderId);
                    intent.putExtra("projectionId", pid);
                    intent.putExtra("project_type", createType);
                    intent.putExtra("import_mode", importMode);
                    startActivity(intent);
                }
            } else
            {
                // Asks any open multi-photo OCR screen that listens for this event to close before
                // a new one starts with the merged list.
                EventBus.getDefault().post(new OcrMultipleMessageEvent(OcrMultipleMessageEvent.Operation.CLOSE));
                Intent intent = new Intent(this, OcrMultipleActivity.class);
                LogUtil.e("finishAndSave", allPaths.size() + "");
                intent.putExtra("wj_data", allPaths);
                intent.putExtra("folderId", folderId);
                intent.putExtra("projectionId", pid);
                intent.putExtra("project_type", createType);
                intent.putExtra("import_mode", importMode);
                startActivity(intent);
            }
        } else
        {
            // Back navigation reports only this screen's picks, without alreadySelectPaths.
            CameraMessageEvent cmeNet = new CameraMessageEvent(CameraMessageEvent.Operation.SELECT_PHOTO);
            cmeNet.setPaths(paths);
            EventBus.getDefault().post(cmeNet);
        }
        // Every branch ends here, so the picker closes whether or not another screen was started.
        finish();
    }

    private void refreshState()
    {
        int num = 0;
        for (int k = 0; k < photoBeans.size(); k++)
        {
            PhotoBean item = photoBeans.get(k);
            if (item.getState() == PhotoBean.State.SELECTED)
                num++;
        }
        LogUtil.e("refresh", maxSize + "   " + num);
        // Example with maxSize 3: the third selection makes num 3, so every SELECTABLE photo
        // becomes DISABLE; deselecting one drops num to 2, and the else branch turns them
        // SELECTABLE again. SELECTED photos are never changed here.
        if (maxSize >= 0 && num >= maxSize)
        {
            for (int i = 0; i < photoBeans.size(); i++)
            {
                PhotoBean item = photoBeans.get(i);
                if (item.getState() == PhotoBean.State.SELECTABLE)
                    item.setState(PhotoBean.State.DISABLE);
            }
        } else
        {
            for (int i = 0; i < photoBeans.size(); i++)
            {
                PhotoBean item = photoBeans.get(i);
                if (item.getState() == PhotoBean.State.DISABLE)
                    item.setState(PhotoBean.State.SELECTABLE);
            }
        }
        // With nothing selected the badge hides and upload is disabled, so the button cannot start
        // an upload when no photo is selected.
        if (num == 0)
        {
            mSelected_txt.setVisibility(View.GONE);
            mUpload_txt.setEnabled(false);
        } else
        {
            mSelected_txt.setVisibility(View.VISIBLE);
            mSelected_txt.setText(num + "");
            mUpload_txt.setEnabled(true);
        }
    }

    public List<PhotoBean> getSystemPhotoList(Set<String> selectedPaths)
    {

        List<PhotoBean> photoList = new ArrayList<PhotoBean>();

        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getContentResolver();

        // 按修改时间倒序查询所有图片
        Cursor mCursor = mContentResolver.query(mImageUri, null, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");

        // If the image store cannot be read or holds no images, the result is an empty list; a
        // non-null cursor is still closed first.
        if (mCursor == null || mCursor.getCount() <= 0)
        {
            if (mCursor != null)
                mCursor.close();
            return photoList;
        }

        while (mCursor.moveToNext())
        {

            //获取图片的路径
            String path = mCursor.getString(mCursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));


            // Entries whose file no longer exists on disk are skipped, so the grid and the total
            // count only include real files.
            File file = new File(path);
            if (!file.exists())
                continue;

            PhotoBean photo = new PhotoBean();
            photo.setPath(path);

            // Matching uses the absolute path, so passed-in paths must be in that form to appear
            // as selected.
            if (selectedPaths != null && selectedPaths.contains(file.getAbsolutePath()))
            {
                photo.setState(PhotoBean.State.SELECTED);
            }else
            {
                photo.setState(PhotoBean.State.SELECTABLE);
            }
            photoList.add(photo);
        }

        // Walks from the end (oldest modified) to the front, so among preselected photos the
        // oldest gets order 1 and the newest the highest; taps continue counting from there.
        for (int i = photoList.size() - 1; i >= 0; i--)
        {
            PhotoBean pb = photoList.get(i);
            if (pb.getState() == PhotoBean.State.SELECTED)
            {
                pb.setOrder(++selectOrder);
            }
        }
        mCursor.close();

        return photoList;
    }

    /**
     * Title-bar back and the system back button both go through finishAndSave(false), so the
     * current picks are posted instead of discarded.
     */
    @Override
    protected void onTitleBarLeftBtnClick(View v)
    {
        finishAndSave(false);
    }

    @Override
    public void onBackPressed()
    {
        finishAndSave(false);
    }
}
