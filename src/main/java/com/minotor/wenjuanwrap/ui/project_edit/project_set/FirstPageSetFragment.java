/*
 * Lets the user choose a project's cover ("first page") from a grid. The grid holds a blank
 * option, a custom-photo option and the server's default covers. getCoverList loads the defaults
 * and builds themeTypes, with the blank entry at index 0 and the custom entry at index 1, then
 * checks one entry that matches the project's current cover. Taps from the adapter reach
 * onThemeSelect, which keeps at most one entry checked. Choosing a custom photo goes through
 * SelectPhotoManager and onActivityResult to updatePic, which decodes and saves the image off the
 * main thread, enforces the size limit and selects the custom entry. getCurrentLook reports the
 * chosen entry, and pid and currentTheme come from BaseLookFragment.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.FirstPageResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.FirstPageSelectRecycleViewAdapter;
import com.minotor.wenjuanwrap.ui.template.TemplatePreviewActivity;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.FileUtils;
import com.minotor.wenjuanwrap.utils.SelectPhotoManager;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FirstPageSetFragment extends BaseLookFragment
        implements FirstPageSelectRecycleViewAdapter.OnPageClickListener {

    private RecyclerView recycle_list;
    private FirstPageSelectRecycleViewAdapter firstPageSelectRecycleViewAdapter;
    /**
     * This list is null until the cover list loads successfully. onDeletedPic and updatePic rely
     * on index 1 being the custom entry.
     */
    private List<FirstPageResponseData.PageData> themeTypes;
    /**
     * The limit is a byte count, 5 * 1024 * 1024 = 5,242,880, and is compared with File.length().
     */
    private static final long MAX_SIZE_MB = 5 * 1024 * 1024;

    private SelectPhotoManager selectPhotoManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is created here so it exists before any camera or gallery result reaches
        // onActivityResult.
        selectPhotoManager = new SelectPhotoManager(getActivity());
    }

    @Override
    public View onCreateView( LayoutInflater inflater,
                              ViewGroup container,
                              Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_theme_set, container, false);
        recycle_list = v.findViewById(R.id.recycle_list);
        firstPageSelectRecycleViewAdapter = new FirstPageSelectRecycleViewAdapter();
        firstPageSelectRecycleViewAdapter.setOnPageClickListener(this);
        // Phones use a fixed 3 columns; tablets override this below.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);

        if (CommonUtils.isTabletDevice()) {
            // The number of tablet columns is how many 120 dp cells fit across the display. For
            // example, a display 1600 px wide where 120 dp is 240 px gives floor(6.67) = 6
            // columns.
            int rawColumn = (int)Math.floor(CommonUtils.getDisplayWidth() / CommonUtils.dip2px(120));
            layoutManager.setSpanCount(rawColumn);
        }

        recycle_list.setLayoutManager(layoutManager);
        // Adds 20 dp below every item in the last grid row, so the bottom row is not flush with
        // the list's edge.
        recycle_list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw( Canvas c,  RecyclerView parent,  RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets( Rect outRect,  View view,  RecyclerView parent,  RecyclerView.State state) {
                GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
                // Rows are counted with ceiling division. With 8 items and 3 columns there are 3
                // rows, and position 6 lands in row ceil(7/3) = 3, the last row, while position 5
                // lands in row 2.
                int totalRow =  (int)Math.ceil((double) layoutManager.getItemCount() / (double) layoutManager.getSpanCount());
                int pos = parent.getChildAdapterPosition(view);
                int currentRow = (int) Math.ceil((double) (pos + 1) / (double) layoutManager.getSpanCount());
                boolean isLastRow = false;
                if (currentRow == totalRow) {//最后一行
                    isLastRow = true;
                }
                if (isLastRow) {
                    outRect.bottom = (int)CommonUtils.dip2px(20);
                }
            }
        });
        recycle_list.setAdapter(firstPageSelectRecycleViewAdapter);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts here because the adapter it fills is only created in onCreateView.
        getCoverList();
    }

    @Override
    public void onThemeSelect(int position) {
        // A negative position clears every check. This path, like the others, needs themeTypes to
        // be loaded already.
        if (position < 0) {
            for (int i = 0; i < themeTypes.size(); i ++) {
                themeTypes.get(i).setChecked(false);
            }
            firstPageSelectRecycleViewAdapter.setData(themeTypes);
            return;
        }
        FirstPageResponseData.PageData pageData = themeTypes.get(position);
        // Tapping the custom entry before it has a picture opens the photo chooser instead of
        // selecting it. The selection happens later, when updatePic calls onThemeSelect(1).
        if (pageData.getChoiceType() == FirstPageResponseData.ChoiceType.CUSTOM && pageData.getCustomPicUri() == null) {
            selectPhotoManager.onShowOptions(false);
            return;
        }
        // Tapping an entry that is already checked changes nothing. Otherwise the tapped entry
        // becomes the only checked one, and the adapter is refreshed.
        if (!pageData.isChecked()) {
            for (int i = 0; i < themeTypes.size(); i ++) {
                FirstPageResponseData.PageData pd = themeTypes.get(i);
                if (i == position) {
                    pd.setChecked(true);
                } else {
                    pd.setChecked(false);
                }
            }
            firstPageSelectRecycleViewAdapter.setData(themeTypes);
        }
    }

    @Override
    public void onThemePreview(int position) {
        FirstPageResponseData.PageData pageData = themeTypes.get(position);
        // The preview is opened using only the project id pid, with the tip and navigation flags
        // set.
        Intent intent = new Intent(getActivity(), TemplatePreviewActivity.class);
        intent.putExtra("projectionId", pid);
        intent.putExtra("show_tip", true);
        intent.putExtra("show_navi", true);
        getActivity().startActivity(intent);
    }

    @Override
    public void onDeletedPic() {
        IosAlertDialog alertDialog = new IosAlertDialog(getActivity())
                .builder().setTitle(getResources().getString(R.string.choice_pic_delete));
        // Cancel only passes the click on to VdsAgent; the list is left unchanged.
        alertDialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                VdsAgent.onClick(this, v);
            }
        });
        alertDialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                VdsAgent.onClick(this, v);
                // Confirming removes the custom picture at index 1 and selects the blank entry at
                // index 0.
                if (themeTypes != null && themeTypes.size() >= 2) {
                    FirstPageResponseData.PageData customPageData = themeTypes.get(1);
                    customPageData.setCustomPicUri(null);
                    onThemeSelect(0);
                }
            }
        });
        alertDialog.show();
    }

    @Override
    public Object getCurrentLook() {
        if (themeTypes != null) {
            for (FirstPageResponseData.PageData pageData : themeTypes) {
                if (!pageData.isChecked()) continue;
                // 选中自定义但尚未选择图片时视为未选
                if (pageData.getChoiceType() == FirstPageResponseData.ChoiceType.CUSTOM
                        && pageData.getCustomPicUri() == null) return null;
                return pageData;
            }
        }
        return null;
    }

    private void getCoverList() {
        if (getActivity() == null) return;
        // Returns early if the host is not a BaseActivity, because showing and hiding progress
        // need that cast.
        if (!(getActivity() instanceof BaseActivity)) return;
        ((BaseActivity)getActivity()).showProgress();
        Api.getDefaultCover().execute(new Response<FirstPageResponseData>
                (FirstPageResponseData.class) {
            @Override
            public void onSucceed( FirstPageResponseData data) {
                // The callback can arrive after the fragment has been detached, so progress is
                // hidden only while it is still attached.
                if (isAdded()) {
                    ((BaseActivity)getActivity()).hideProgress();
                }
                // Only status code 1 builds the list. Any other code leaves themeTypes as it was,
                // which is null on the first load.
                if (data.getStatusCode() == 1) {
                    boolean matchCover = false;
                    themeTypes = new ArrayList<>();
                    FirstPageResponseData.PageData blankPageData =
                            new FirstPageResponseData.PageData(FirstPageResponseData.ChoiceType.BLANK, false);
                    FirstPageResponseData.PageData customPageData =
                            new FirstPageResponseData.PageData(FirstPageResponseData.ChoiceType.CUSTOM, false);
                    themeTypes.add(blankPageData);
                    themeTypes.add(customPageData);
                    // When there is no current theme, coverUrl stays empty and the blank entry
                    // will be checked.
                    String coverUrl = "";
                    if (currentTheme != null) {
                        coverUrl = currentTheme.getPhone().getCover().getCoverImgUrl();
                    }
                    if (data.getData().getImages() != null) {
                        for (FirstPageResponseData.PageData pageData : data.getData().getImages()) {
                            pageData.setChoiceType(FirstPageResponseData.ChoiceType.AVAILABLE);
                            // Each server image is compared with the current cover, so getImg()
                            // must not be null here.
                            if (pageData.getImg().equals(coverUrl)) {
                                pageData.setChecked(true);
                                matchCover = true;
                            }
                            themeTypes.add(pageData);
                        }
                    }
                    // A cover URL that matches none of the defaults is treated as a custom
                    // picture. For example, a previously uploaded image URL becomes the custom
                    // entry's URI and is checked.
                    if (TextUtils.isEmpty(coverUrl)) {
                        blankPageData.setChecked(true);
                    } else if (!matchCover) {
                        customPageData.setCustomPicUri(coverUrl);
                        customPageData.setChecked(true);
                    }
                    firstPageSelectRecycleViewAdapter.setData(themeTypes);
                }
            }

            @Override
            public void onError( AppError e) {
                super.onError(e);
                if (isAdded()) {
                    ((BaseActivity)getActivity()).hideProgress();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,  Intent data) {
        // 1: 拍照, 2: 从相册选择
        if (requestCode == 1) {
            // The camera result is read from the file URI the manager prepared, because data is
            // not used for request code 1.
            if (resultCode == Activity.RESULT_OK) {
                updatePic(selectPhotoManager.getFileUri());

            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri selectedImageUri = data.getData();
                    if (selectedImageUri != null) {
                        // A gallery URI is converted by the manager before it is used as the
                        // custom picture.
                        selectedImageUri = selectPhotoManager.convertGallaryUri(getActivity(), selectedImageUri);
                        updatePic(selectedImageUri);
                    }
                }
            }
        }
    }

    //保存所选图片并设为自定义封面
    private void updatePic(final Uri uri) {
        // A null URI or a detached fragment returns before the saving dialog is shown.
        if (uri == null)  return;
        if (getActivity() == null) return;
        final Uri finalUri = uri;
        ((BaseActivity)getActivity()).show(getString(R.string.saving), false);
        // Decoding and saving run on the io scheduler, and the result is delivered on the main
        // thread. In RxJava 2 a null returned from map is signalled as a NullPointerException, so
        // an image that cannot be decoded ends up in the error consumer.
        Observable.just(uri)
                .map(new Function<Uri, File>() {
                    @Override
                    public File apply( Uri uri) throws Exception {
                        Bitmap bitmap = selectPhotoManager.decodeMediaUriAsBitmap(getActivity(), uri);
                        if (bitmap != null) {
                            File file = FileUtils.saveBitmap(bitmap);
                            // The bitmap is recycled once it has been written to a file, freeing
                            // its pixel memory; after this only the saved file is used.
                            bitmap.recycle();
                            return file;
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept( File file) throws Exception {
                        if (!isAdded()) return;
                        ((BaseActivity)getActivity()).hideProgress();
                        if (file != null) {
                            // The saved file is used only for this size check. For example, a 6 MB
                            // file shows upload_too_large and leaves the custom entry unchanged.
                            if (file.length() <= MAX_SIZE_MB) {
                                if (themeTypes != null && themeTypes.size() >= 2) {
                                    FirstPageResponseData.PageData customPageData = themeTypes.get(1);
                                    // The custom entry stores the original picked URI, not the
                                    // path of the saved file.
                                    customPageData.setCustomPicUri(finalUri.toString());
                                    // Now that the custom entry has a URI, onThemeSelect(1) makes
                                    // it the only checked entry instead of opening the chooser.
                                    onThemeSelect(1);//会删除选中并刷新UI
                                }
                            } else {
                                ((BaseActivity)getActivity()).show(getString(R.string.upload_too_large), true);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept( Throwable throwable) throws Exception {
                        // The error message is shown only while the fragment is still attached.
                        if (isAdded()) {
                            ((BaseActivity)getActivity()).show(getString(R.string.upload_err), true);
                        }
                    }
                });
    }

}
