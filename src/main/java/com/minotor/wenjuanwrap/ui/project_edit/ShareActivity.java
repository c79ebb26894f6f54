/*
 * Runs the share screen for one project, identified by the intent's "projectionId". On start it
 * chains three requests: share settings, then project info, then the poster QR image, and only the
 * last step refreshes the card gallery and hides the progress dialog. The top gallery shows
 * editable share cards, and the grid below holds eight share channels. Each edit (title,
 * description, button text, background, avatar, poster colour) saves the whole setting object and
 * reloads the chain. While the project is under review, a countdown runs and the status is polled
 * every period milliseconds, through a Timer posting to a main-thread Handler; both stop in
 * onPause and onDestroy.
 */
package com.minotor.wenjuanwrap.ui.project_edit;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.BaseShareableActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.QRItem;
import com.minotor.wenjuanwrap.models.SceneType;
import com.minotor.wenjuanwrap.models.ShareItem;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.BindMobileResponseData;
import com.minotor.wenjuanwrap.network.data.CheckSSOrderResponseData;
import com.minotor.wenjuanwrap.network.data.CheckWXSubscribeResponseData;
import com.minotor.wenjuanwrap.network.data.GetProjectStatusResponseData;
import com.minotor.wenjuanwrap.network.data.PosterQrResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectCountDownResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.network.data.ShareInfoResponseData;
import com.minotor.wenjuanwrap.network.data.ShareSettingData;
import com.minotor.wenjuanwrap.network.data.ShareSettingResponseData;
import com.minotor.wenjuanwrap.ui.my_project.CantMergeThirdActivity;
import com.minotor.wenjuanwrap.ui.my_project.children.ProjectStatusConstant;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.ShareItemAdapter;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.DateUtil;
import com.minotor.wenjuanwrap.utils.FileUtils;
import com.minotor.wenjuanwrap.utils.QiNiuUploadUtil;
import com.minotor.wenjuanwrap.utils.SelectPhotoManager;
import com.minotor.wenjuanwrap.widget.InterceptLinearlayout;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.minotor.wenjuanwrap.widget.actionsheet.QrCodeActionSheetDialog;
import com.minotor.wenjuanwrap.widget.actionsheet.SelectionActionSheetDialog;
import com.minotor.wenjuanwrap.widget.recyclerview.GalleryLayoutManager;
import com.minotor.wenjuanwrap.widget.recyclerview.GalleryRecyclerView;
import com.minotor.wenjuanwrap.widget.recyclerview.HorizontalDecoration;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ShareActivity extends BaseShareableActivity implements View.OnClickListener {

    /**
     * Holds exactly eight entries in a fixed order. onClick dispatches on list position 0–7, so
     * the order built in bindViews must match the switch cases there.
     */
    private final List<ShareItem> shareItemList = new ArrayList<>();
    private RecyclerView recyclerView;
    private ShareAdapter adapter;

    /**
     * Filled in by checkServiceOrder. It decides whether onSampleOrderClick opens the orders page
     * or the service page.
     */
    private boolean hasSampleOrder = false;
    private TextView sampleTipTextView;
    private RelativeLayout sampleOrderLayout;

    private GalleryRecyclerView topRecyclerView;
    /**
     * Stays null until a getShareSetting call returns data. The editors change this object in
     * place and then send it whole to updateShareSetting, so every save carries all of its fields.
     */
    private ShareSettingData shareSetting = null;
    /**
     * Set by each successful getShareInfo, and may be set to null. Most share actions do nothing
     * while it is null.
     */
    private ShareInfoResponseData.Data shareInfoData = null;
    /**
     * Assigned only when the poster QR request returns status code 1, so a failed later request
     * keeps the earlier value. Passed to CopyLinkDialog, QrcodeActivity and the gallery adapter.
     */
    private String qrcodeImageUrl = null;
    private ShareItemAdapter shareItemAdapter;
    private SelectPhotoManager selectPhotoManager;
    private String pid;
    /**
     * Read from the intent's "project_type" extra. getButtonTextListByType uses it to pick the
     * button-text options.
     */
    private String scene_type;

    /**
     * Each list holds the fixed button texts offered for one project kind; getButtonTextListByType
     * returns one of the four.
     */
    private final List<String> surveyButtonTextList = Arrays.asList("进入", "填写", "查看", "提交", "回答", "评价", "评估");
    private final List<String> testButtonTextList = Arrays.asList("进入", "答题", "提交");
    private final List<String> formButtonTextList = Arrays.asList("进入", "报名", "加入", "打卡", "购买");
    private final List<String> voteButtonTextList = Arrays.asList("进入", "投票", "支持", "点赞");
    private final ArrayList<String> posterBgColorList = QRItem.getQrItemBgList();

    /**
     * Adapter position of the card the snap helper has centred, updated on every scroll. Position
     * 0 is the editable card; the edit callbacks act only when it is centred and otherwise scroll
     * back to it.
     */
    private int gallerySelectedPosition = 0;
    /**
     * Handed to every refreshShareSetting call. Set to true after edits that change what the
     * editable card draws.
     */
    boolean refreshCustomPic = false;

    private ActivityResultLauncher<Intent> editTitleResultLauncher;
    private ActivityResultLauncher<Intent> editButtonTextLauncher;
    private ActivityResultLauncher<Intent> posterBgColorLauncher;

    private View bottomFakeView;
    private InterceptLinearlayout reviewLayout;
    private Timer timer;
    /**
     * Used as both the first delay and the repeat interval in restartTimer, so the first status
     * poll comes one full period after scheduling.
     */
    private final int period = 10000; //定时时间 （毫秒）
    /**
     * Gates scheduling in restartTimer. It starts true, so the onResume call made from an
     * under-review intent status polls before project info has loaded.
     */
    private boolean isAuditing = true;
    /**
     * Created in onCreate, so it handles messages on the main thread. Each message, whatever its
     * what value, triggers getProjectStatus.
     */
    private Handler mHandler;
    private TimerTask task;
    /**
     * Starts from the intent's "status" extra, defaulting to -1, and is overwritten by each
     * successful getShareInfo.
     */
    private int projectStatus = -1;

    private TextView timeTextView;
    private CountDownTimer countDownTimer;
    private ProjectCountDownResponseData.Data countDownConfig;
    private TextView notifyTextView;
    private TextView descriptionTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_share);
        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.share));

        // Extras are read before bindViews because bindViews uses projectStatus to decide whether
        // the review banner starts visible.
        scene_type = getIntent().getStringExtra("project_type");
        pid = getIntent().getStringExtra("projectionId");
        projectStatus = getIntent().getIntExtra("status", projectStatus);
        bindViews();

        selectPhotoManager = new SelectPhotoManager(this);

        // Mode 0 saves a new share title and mode 1 a new description; any other mode saves the
        // setting unchanged. The result is ignored while shareSetting is still null.
        editTitleResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            int mode = data.getIntExtra("mode", 0);
                            String newTitle = data.getStringExtra("new_value");
                            if (shareSetting == null) return;
                            if (mode == 0) {
                                shareSetting.setShareTitle(newTitle);
                            } else if (mode == 1) {
                                // Only a description change sets refreshCustomPic before saving; a
                                // title change leaves it as it was.
                                refreshCustomPic = true;
                                shareSetting.setShareDesc(newTitle);
                            }
                            // The saving dialog is not hidden on success here. It stays up through
                            // getShareSetting's chain until getPosterQrCode or getShareInfo hides
                            // it.
                            show(getString(R.string.saving), false);
                            Api.updateShareSetting(pid, shareSetting).execute(new Response<ResponseData>(ResponseData.class) {
                                @Override
                                public void onSucceed(ResponseData t) {
                                    getShareSetting();
                                }

                                @Override
                                public void onError(AppError err) {
                                    super.onError(err);
                                    hideProgress();
                                }
                            });
                        }
                    }
                });

        // Receives the chosen text under the "result" key from SelectionActionSheetDialog.
        // onOpButtonClicked only launches this when shareSetting is non-null.
        editButtonTextLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            String buttonText = data.getStringExtra("result");
                            shareSetting.setButtonText(buttonText);
                            show(getString(R.string.saving), false);
                            Api.updateShareSetting(pid, shareSetting).execute(new Response<ResponseData>(ResponseData.class) {
                                @Override
                                public void onSucceed(ResponseData t) {
                                    refreshCustomPic = true;
                                    getShareSetting();
                                }

                                @Override
                                public void onError(AppError err) {
                                    super.onError(err);
                                    hideProgress();
                                }
                            });

                        }
                    }
                });

        // The poster colour is saved through its own call rather than in shareSetting. The reload
        // then shows it via shareInfoData.getQrcodeBgColor and setSelectedQrcodeColor.
        posterBgColorLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            String qrColor = data.getStringExtra("result");
                            showProgress();
                            Api.updatePosterBgSetting(pid, qrColor).execute(new Response<ResponseData>(ResponseData.class) {
                                @Override
                                public void onSucceed(ResponseData t) {
                                    getShareSetting();
                                }

                                @Override
                                public void onError(AppError err) {
                                    super.onError(err);
                                    hideProgress();
                                }
                            });
                        }
                    }
                });

        // Starts the initial load. The progress dialog shown here is hidden at the end of the
        // getShareSetting → getShareInfo → getPosterQrCode chain.
        showProgress();
        getShareSetting();


        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                getProjectStatus();
            }
        };
    }

    /**
     * Loads the settings, then always continues to getShareInfo(false), on both success and error.
     * An empty reply or an error keeps the previous shareSetting. With an empty pid the chain
     * stops at once, without refreshing the gallery.
     */
    final void getShareSetting() {
        if (TextUtils.isEmpty(pid)) {
            hideProgress();
            return;
        }
        Api.getShareSetting(pid).execute(new Response<ShareSettingResponseData>(ShareSettingResponseData.class) {
            @Override
            public void onSucceed(ShareSettingResponseData data) {
                if (data != null && data.getData() != null) {
                    shareSetting = data.getData();
                }
                getShareInfo(false);
            }

            @Override
            public void onError(AppError err) {
                super.onError(err);
                getShareInfo(false);
            }
        });
    }

    /**
     * Clears refreshSampleOrder before the request, so onResume does not repeat it until
     * onSampleOrderClick sets the flag again. Errors get only the default Response handling.
     */
    private void checkServiceOrder(String projectId) {
        refreshSampleOrder = false;
        Api.checkSampleServiceOrder(projectId).execute(new Response<CheckSSOrderResponseData>(CheckSSOrderResponseData.class) {
            @Override
            public void onSucceed(CheckSSOrderResponseData t) {
                if (t != null && t.getData() != null) {
                    hasSampleOrder = t.getData().isHas_pconvert();
                    String sampleTip = getString(R.string.sample_service_order_tip);
                    int finishCount = t.getData().getFinish_count();
                    // For counts above 10000, the literal "1504" in the tip text is replaced by
                    // the count in units of ten thousand. For example, 35000 becomes "3" through
                    // integer division; at 10000 or below the text is unchanged.
                    if (finishCount > 10000) {
                        sampleTip = sampleTip.replace("1504", String.valueOf(finishCount / 10000));
                    }
                    sampleTipTextView.setText(sampleTip);
                }
            }
        });
    }


    /**
     * Builds the eight channel items and both lists, and wires the gallery callbacks. Items with a
     * null platform are handled by their own branches in onClick rather than by shareCommon.
     */
    private void bindViews() {
        sampleTipTextView = findViewById(R.id.sampleTipTextView);

        ShareItem wxFriendItem = new ShareItem(R.string.weixin_friend, R.drawable.share_wx_new_v2, SHARE_MEDIA.WEIXIN);
        shareItemList.add(wxFriendItem);
        ShareItem wxCircleItem = new ShareItem(R.string.weixinCircle, R.drawable.share_wx_line_new_v2, SHARE_MEDIA.WEIXIN_CIRCLE);
        shareItemList.add(wxCircleItem);

        ShareItem qqItem = new ShareItem(R.string.QQ, R.drawable.share_qq_new_v2, SHARE_MEDIA.QQ);
        shareItemList.add(qqItem);

        ShareItem weiboItem = new ShareItem(R.string.weibo, R.drawable.share_wb_new_v2, SHARE_MEDIA.SINA);
        shareItemList.add(weiboItem);

        ShareItem linkItem = new ShareItem(R.string.copy_link, R.drawable.share_link_new_v2, null);
        shareItemList.add(linkItem);

        ShareItem posterItem = new ShareItem(R.string.poster_create, R.drawable.icon_poster, null);
        shareItemList.add(posterItem);

        ShareItem qrItem = new ShareItem(R.string.qrcode, R.drawable.save_qrcode_v2, null);
        shareItemList.add(qrItem);

        ShareItem weixinGzh = new ShareItem(R.string.wx_mp, R.drawable.wx_gzh, null);
        shareItemList.add(weixinGzh);

        //推广列表
        adapter = new ShareAdapter(this);
        recyclerView = findViewById(R.id.recyclerView);
        // Four columns lay the eight channel items out as two rows of four.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        sampleOrderLayout = findViewById(R.id.sampleOrderLayout);
        sampleOrderLayout.setOnClickListener(this);


        //转换页面展示
        topRecyclerView = findViewById(R.id.topRecyclerView);
        final GalleryLayoutManager galleryLayoutManager = new GalleryLayoutManager(this, RecyclerView.HORIZONTAL, false);
        topRecyclerView.setLayoutManager(galleryLayoutManager);

        shareItemAdapter = new ShareItemAdapter(this);
        topRecyclerView.setAdapter(shareItemAdapter);
        topRecyclerView.addItemDecoration(new HorizontalDecoration(5));

        // The snap helper settles one card in the centre. The scroll listener below reads that
        // centred card to keep gallerySelectedPosition current.
        final LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(topRecyclerView);

        topRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View centerView = snapHelper.findSnapView(galleryLayoutManager);
                if (centerView != null) {
                    int position = galleryLayoutManager.getPosition(centerView);
                    gallerySelectedPosition = position;
                }
            }
        });


        shareItemAdapter.setOnItemClickListener(new ShareItemListener() {
            @Override
            public void onCardClicked(int id) {
                // A click on a card that is already centred, other than card 0, opens the poster
                // colour picker. A click on any card that is not centred just scrolls it into the
                // centre.
                if (gallerySelectedPosition == id && id > 0) {
                    if (isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent(ShareActivity.this, QrCodeActionSheetDialog.class);
                    intent.putStringArrayListExtra("data_list", posterBgColorList);
                    // indexOf returns -1 when info is missing or the current colour is not in the
                    // list; Math.max turns that into 0, selecting the first colour.
                    intent.putExtra("selection", Math.max(0, posterBgColorList.indexOf(shareInfoData == null ? null : shareInfoData.getQrcodeBgColor())));
                    posterBgColorLauncher.launch(intent);
                } else {
                    topRecyclerView.smoothScrollToPosition(id);
                }
            }

            @Override
            public void onShareTitleClicked(String currentTitle, int mode) {
                if (gallerySelectedPosition == 0) {
                    if (isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent(ShareActivity.this, EditTitleDialog.class);
                    intent.putExtra("title", currentTitle);
                    intent.putExtra("mode", mode);
                    intent.putExtra("project_id", pid);
                    editTitleResultLauncher.launch(intent);
                } else {
                    topRecyclerView.smoothScrollToPosition(0);
                }
            }

            @Override
            public void onOpButtonClicked(String buttonText) {
                if (shareSetting != null && gallerySelectedPosition == 0) {
                    if (isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent(ShareActivity.this, SelectionActionSheetDialog.class);
                    // The list is copied into an ArrayList because putStringArrayListExtra needs
                    // one. An unknown current text gives index -1, which Math.max turns into 0.
                    ArrayList<String> list = new ArrayList<>(getButtonTextListByType());
                    intent.putStringArrayListExtra("data_list", list);
                    intent.putExtra("selection", Math.max(0, list.indexOf(buttonText)));
                    editButtonTextLauncher.launch(intent);
                } else {
                    topRecyclerView.smoothScrollToPosition(0);
                }
            }

            @Override
            public void onBgImageClicked() {
                if (gallerySelectedPosition == 0) {
                    if (isFastClick()) {
                        return;
                    }
                    // The photo options lead to camera, gallery and crop results, which come back
                    // through onActivityResult with request codes 1, 2 and 3.
                    selectPhotoManager.onShowOptions(false);
                } else {
                    topRecyclerView.smoothScrollToPosition(0);
                }
            }

            @Override
            public void onBindWeiXin() {
                if (isFastClick()) {
                    return;
                }
                // Without the WeChat client installed, only a toast is shown and no authorisation
                // starts.
                boolean appInstalled = UMShareAPI.get(ShareActivity.this).isInstall(ShareActivity.this,
                        SHARE_MEDIA.WEIXIN);
                if (appInstalled) {
                    showProgress();
                    UMShareAPI.get(ShareActivity.this).getPlatformInfo(ShareActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                        }

                        @Override
                        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                            if (map != null) {
                                Map<String, Object> data = new HashMap<>();
                                String id = map.get("uid");
                                data.put("id", id);
                                String nickname = map.get("name");
                                data.put("nickname", nickname);
                                // Gender text from the profile map: "男" gives 2, "女" gives 1, and
                                // anything else keeps 3.
                                int type = 3;
                                if (map.get("gender").equals("男")) {
                                    type = 2;
                                } else if (map.get("gender").equals("女")) {
                                    type = 1;
                                }
                                data.put("sex", type);
                                String profile = map.get("iconurl");
                                data.put("portrait", profile);
                                // The map is sent as JSON with the uid, name and icon URL, so
                                // bindThirdParty receives both the raw values and the JSON
                                // content.
                                String content = CommonUtils.translateMapToJson(data);
                                bindThirdParty(id, content, nickname, profile);
                            } else {
                                CommonUtils.toast(R.string.app_error_auth_failed);
                                hideProgress();
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                            CommonUtils.toast(R.string.app_error_auth_failed);
                            hideProgress();
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media, int i) {
                            hideProgress();
                        }
                    });
                } else {
                    CommonUtils.toast(R.string.no_wx_client);
                }
            }

            @Override
            public void onRefreshCustomPic(View cardView) {
                // Renders the given card view to a bitmap, saves it to a file and uploads it as
                // the custom picture. No progress dialog is shown on this path.
                Bitmap bitmap = CommonUtils.getBitmap(cardView);
                File file = FileUtils.saveBitmap(ShareActivity.this, bitmap);
                if (file != null) {
                    uploadPic(file, "custom_pic");
                }
            }
        });

        reviewLayout = findViewById(R.id.reviewLayout);
        timeTextView = findViewById(R.id.timeTextView);
        bottomFakeView = findViewById(R.id.bottomFakeView);

        notifyTextView = findViewById(R.id.notifyTextView);
        notifyTextView.setOnClickListener(this);

        descriptionTextView = findViewById(R.id.descriptionTextView);
        descriptionTextView.setOnClickListener(this);

        // The review banner and the spacer view start visible only when the intent's status is
        // under review; getShareInfo later shows or hides them from server data.
        if (projectStatus == ProjectStatusConstant.STATUS_UNDER_REVIEW) {
            reviewLayout.setVisibility(View.VISIBLE);
            bottomFakeView.setVisibility(View.VISIBLE);
        } else {
            reviewLayout.setVisibility(View.GONE);
            bottomFakeView.setVisibility(View.GONE);
        }
    }

    /**
     * Status code 0 ends the progress dialog and opens CantMergeThirdActivity when the WeChat
     * account is bound elsewhere. Status code 1 caches the binding flag and nickname. If the
     * setting's nickname and avatar already match, it only shows a message; otherwise it saves the
     * new pair and reloads the settings.
     */
    private void bindThirdParty(String thirdId, String content, String newNickname, String newProfile) {
        showProgress();
        Api.bindThirdParty("weixin", thirdId, content).execute(new Response<BindMobileResponseData>(BindMobileResponseData.class) {
            @Override
            public void onSucceed(BindMobileResponseData t) {
                if (t.getStatusCode() == 0) {
                    hideProgress();
                    if (t.getData().isIs_bind_other_account()) {
                        Intent intent = new Intent(ShareActivity.this, CantMergeThirdActivity.class);
                        intent.putExtra("source", "weixin");
                        startActivity(intent);
                    }
                } else if (t.getStatusCode() == 1) {
                    Caches.put(CacheKey.BIND_WEIXIN, true);
                    Caches.put(CacheKey.NAME_WEIXIN, newNickname);
                    if (shareSetting.getNickname().equals(newNickname) &&
                            shareSetting.getProfile().equals(newProfile)) {
                        show(getString(R.string.wx_auth_updated), true);
                    } else {
                        shareSetting.setNickname(newNickname);
                        shareSetting.setProfile(newProfile);
                        Api.updateShareSetting(pid, shareSetting).execute(new Response<ResponseData>(ResponseData.class) {
                            @Override
                            public void onSucceed(ResponseData t) {
                                refreshCustomPic = true;
                                show(getString(R.string.wx_auth_updated), true);
                                getShareSetting();
                            }

                            @Override
                            public void onError(AppError err) {
                                super.onError(err);
                                hideProgress();
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(AppError err) {
                hideProgress();
                // A merge conflict shows a formatted message for 2000 ms instead of the default
                // error handling.
                if (err == AppError.PHONE_EXIST_NEED_MERGE_ACCOUNT) {
                    String msg = String.format(Locale.getDefault(), getString(R.string.app_error_third_already_exist), "微信");
                    show(msg, true, 2000L);
                } else {
                    super.onError(err);
                }
                // On every error the local WeChat authorisation is removed, so the next attempt
                // asks the user to authorise again.
                UMShareAPI.get(ShareActivity.this).deleteOauth(
                        ShareActivity.this, SHARE_MEDIA.WEIXIN, null);
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // refreshSampleOrder starts true, so the first resume loads the sample-order state. It is
        // set again after leaving for a sample page, so returning refreshes it.
        if (refreshSampleOrder) {
            checkServiceOrder(pid);
        }
        // Polling restarts on each resume while the status is under review, because onPause
        // cancels the timer.
        if (projectStatus == ProjectStatusConstant.STATUS_UNDER_REVIEW) {
            restartTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the screen is not visible. Removing pending messages drops a poll
        // already posted by the timer thread.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    /**
     * Shares the rendered image of the gallery card at adapter position 1. Nothing happens if that
     * card has no view holder or project info is missing. Weibo also gets the project link after
     * the title; the other platforms get the title only.
     */
    private void shareCommon(SHARE_MEDIA media) {
        RecyclerView.ViewHolder vh = topRecyclerView.findViewHolderForAdapterPosition(1);
        if (vh != null && shareInfoData != null) {
            Bitmap bitmap = CommonUtils.getBitmap(vh.itemView);
            if (media == SHARE_MEDIA.SINA) {
                shareTextBitmap(media, shareInfoData.getTitle() + " " + shareInfoData.getQrcodeUrlResult(), bitmap);
            } else {
                shareTextBitmap(media, shareInfoData.getTitle(), bitmap);
            }
        }
    }

    @Override
    protected void shareSuccess(SHARE_MEDIA media) {
        IosAlertDialog iosAlertDialog = new IosAlertDialog(this).builder()
                .setTitle(getResources().getString(R.string.project_share_success));
        iosAlertDialog.setNegativeButton(getResources().getString(R.string.poster_share_success_cancel), null);
        iosAlertDialog.setPositiveButton(getResources().getString(R.string.poster_share_success_ok), view -> {
            AppManager.goHomeActivityList(this);
        });
        // Both calls register the same label and action; the dialog's positive button returns to
        // the home project list.
        iosAlertDialog.setPositiveButton(getResources().getString(R.string.poster_share_success_ok), view -> {
            AppManager.goHomeActivityList(this);
        });
        iosAlertDialog.show();
    }

    /**
     * Copies the project link, using the title as the clip label, then opens CopyLinkDialog with
     * the link, QR image, title and colour. When project info is missing, nothing is copied and no
     * message is shown.
     */
    private void copyLink() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            if (this.shareInfoData != null) {
                cm.setPrimaryClip(ClipData.newPlainText(shareInfoData.getTitle(), shareInfoData.getQrcodeUrlResult()));
                show(getString(R.string.copy_link_succeed), true);
                Intent intent = new Intent(this, CopyLinkDialog.class);
                intent.putExtra("link", shareInfoData.getQrcodeUrlResult());
                intent.putExtra("qrcode_url", qrcodeImageUrl);
                intent.putExtra("title", shareInfoData.getTitle());
                intent.putExtra("color", shareInfoData.getQrcodeBgColor());
                startActivity(intent);
            }
        } else {
            show(getString(R.string.copy_link_failed), true);
        }
    }

    /**
     * Closes the screen.
     */
    public void cancel(View view) {
        finish();
    }

    /**
     * getShareInfo passes the project link value as shortId. When it is empty, the gallery is
     * refreshed without a title or QR image. The final refresh of the initial chain and the
     * hideProgress call happen here.
     */
    private void getPosterQrCode(String shortId, String projectTitle) {
        if (TextUtils.isEmpty(shortId)) {
            hideProgress();
            if (shareItemAdapter != null) {
                shareItemAdapter.refreshShareSetting(shareSetting, refreshCustomPic);
            }
        } else {
            Api.getPosterQrcode(shortId, 2, true).execute(new Response<PosterQrResponseData>(PosterQrResponseData.class) {
                @Override
                public void onSucceed(PosterQrResponseData t) {
                    hideProgress();
                    // Only status code 1 updates the QR URL. The refresh still runs with whatever
                    // URL is already held, which may be null.
                    if (t.getStatusCode() == 1) {
                        qrcodeImageUrl = t.getData().getQrcode_link();
                    }
                    if (shareItemAdapter != null) {
                        shareItemAdapter.refreshShareSetting(shareSetting, projectTitle, qrcodeImageUrl, refreshCustomPic);
                    }
                }

                @Override
                public void onError(AppError err) {
                    super.onError(err);
                    hideProgress();
                    if (shareItemAdapter != null) {
                        shareItemAdapter.refreshShareSetting(shareSetting, refreshCustomPic);
                    }
                }
            });
        }
    }

    /**
     * fromCountDown is true only when called from the countdown's onFinish. That path skips the
     * gallery refresh and the poster QR request and only re-evaluates the review state. Under
     * review it restarts polling and the countdown. A failed review hands off to
     * AuditStateActivity and closes this screen. Any other status hides the review UI and stops
     * both timers.
     */
    private void getShareInfo(boolean fromCountDown) {
        if (TextUtils.isEmpty(pid)) {
            hideProgress();
            if (shareItemAdapter != null && !fromCountDown) {
                shareItemAdapter.refreshShareSetting(shareSetting, refreshCustomPic);
            }
            return;
        }

        Api.getProjectInfo(pid).execute(new Response<ShareInfoResponseData>(ShareInfoResponseData.class) {
            @Override
            public void onSucceed(ShareInfoResponseData t) {
                if (t != null) {
                    shareInfoData = t.getData();
                    if (shareInfoData != null) {
                        projectStatus = shareInfoData.getProjectStatus();
                        if (!fromCountDown) {
                            shareItemAdapter.setSelectedQrcodeColor(shareInfoData.getQrcodeBgColor());
                            getPosterQrCode(shareInfoData.getQrcodeUrlResult(), shareInfoData.getTitle());
                        }
                        // In this branch, when fromCountDown is false, progress is hidden by
                        // getPosterQrCode, not here.
                        if (shareInfoData.getProjectStatus() == ProjectStatusConstant.STATUS_UNDER_REVIEW) {
                            isAuditing = true;
                            restartTimer();
                            showAuditTip(shareInfoData.getCountDownSeconds());
                        } else if (shareInfoData.getProjectStatus() == ProjectStatusConstant.STATUS_REVIEW_FAILED) {
                            hideProgress();
                            isAuditing = false;
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            if (timer != null) {
                                timer.cancel();
                            }
                            Intent intent = new Intent(ShareActivity.this, AuditStateActivity.class);
                            if (shareInfoData != null) {
                                intent.putExtra("project_bean", shareInfoData.getTitle());
                            }
                            intent.putExtra("projectionId", pid);
                            startActivity(intent);
                            // finish follows startActivity, so going back from the audit screen
                            // does not return to this screen.
                            finish();
                        } else {
                            isAuditing = false;
                            reviewLayout.setVisibility(View.GONE);
                            bottomFakeView.setVisibility(View.GONE);
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            if (timer != null) {
                                timer.cancel();
                            }
                        }
                    } else {
                        hideProgress();
                        if (shareItemAdapter != null && !fromCountDown) {
                            shareItemAdapter.refreshShareSetting(shareSetting, refreshCustomPic);
                        }
                    }
                } else {
                    hideProgress();
                    if (shareItemAdapter != null && !fromCountDown) {
                        shareItemAdapter.refreshShareSetting(shareSetting, refreshCustomPic);
                    }
                }
            }

            @Override
            public void onError(AppError err) {
                super.onError(err);
                hideProgress();
                if (shareItemAdapter != null && !fromCountDown) {
                    shareItemAdapter.refreshShareSetting(shareSetting, refreshCustomPic);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (isFastClick()) {
            return;
        }
        // The tag set in onBindViewHolder holds the item's position in shareItemList. onClick acts
        // only on views whose id is itemShareLayout, so the item layout's root must carry that id.
        if (v.getId() == R.id.itemShareLayout) {
            int position = (int) v.getTag();
            ShareItem item = shareItemList.get(position);
            String channel = "";
            switch (position) {
                case 0:
                    channel = getString(R.string.weixin);
                    // Returns before the analytics event when info is missing, so no share is
                    // recorded for this case.
                    if (shareInfoData == null) return;
                    // With the editable card centred, WeChat gets a mini-program share whose path
                    // carries the project's short id. The thumbnail is the rendered custom-picture
                    // area; if that is unavailable, the saved custom picture URL is used, and
                    // otherwise null.
                    if (gallerySelectedPosition == 0) {
                        RecyclerView.ViewHolder vh = topRecyclerView.findViewHolderForAdapterPosition(0);
                        String path = "pages/projects/pages/webviewAnswer?shortId=" + shareInfoData.getShortId();
                        String msg = shareSetting != null ? shareSetting.getShareTitle() : "";
                        if (vh instanceof ShareItemAdapter.ShareMiniProgramViewHolder) {
                            Bitmap bitmap = CommonUtils.getBitmap(((ShareItemAdapter.ShareMiniProgramViewHolder) vh).customPicLayout);
                            if (bitmap != null) {
                                shareWXMiniProgram(msg, shareInfoData.getQrcodeUrlResult(), bitmap, path);
                            } else {
                                shareWXMiniProgram(msg, shareInfoData.getQrcodeUrlResult(), shareSetting != null ? shareSetting.getCustomPic() : null, path);
                            }
                        } else {
                            shareWXMiniProgram(msg, shareInfoData.getQrcodeUrlResult(), shareSetting != null ? shareSetting.getCustomPic() : null, path);
                        }
                    } else {
                        shareCommon(item.getPlatform());
                    }
                    break;
                case 1:
                    channel = getString(R.string.weixinCircle);
                    shareCommon(item.getPlatform());
                    break;
                case 2:
                    channel = getString(R.string.QQ);
                    shareCommon(item.getPlatform());
                    break;
                case 3:
                    channel = getString(R.string.weibo);
                    shareCommon(item.getPlatform());
                    break;
                case 4:
                    // Copy link records its own event with the copy-link channel. It then falls
                    // through to the shared event below with an empty channel, as case 5 does.
                    copyLink();
                    Map<String, String> map0 = new HashMap<>();
                    map0.put("share_channel", getString(R.string.copy_link));
                    MobclickAgent.onEvent(this, "project_share", map0);
                    break;
                case 5:
                    onCreatePosterClick();
                    break;
                case 6:
                    // channel is set only when project info exists, so the event below records an
                    // empty channel otherwise.
                    if (shareInfoData != null) {
                        channel = getString(R.string.qrcode);
                        Intent intent = new Intent(this, QrcodeActivity.class);
                        intent.putExtra("qrcode_image_url", qrcodeImageUrl);
                        startActivity(intent);
                    }
                    break;
                case 7:
                    channel = getString(R.string.wx_mp);
                    Intent intent = new Intent(this, ShareGzhActivity.class);
                    // Falls back to the intent's "short_id" extra while project info has not
                    // loaded.
                    intent.putExtra("short_id", shareInfoData == null ? getIntent().getStringExtra("short_id")
                            : shareInfoData.getShortId());
                    startActivity(intent);
                    break;
            }
            Map<String, String> map = new HashMap<>();
            map.put("share_channel", channel);
            MobclickAgent.onEvent(this, "project_share", map);
        } else if (v.getId() == R.id.sampleOrderLayout) {
            onSampleOrderClick();
        } else if (v.getId() == R.id.notifyTextView) {
            checkWXSubscribe();
        } else if (v.getId() == R.id.descriptionTextView) {
            Intent intent = new Intent(this, CommonWebActivity.class);
            intent.putExtra("url_tag", Api.getBaseUrl() + "/m/content-rule");
            intent.putExtra("theme", "white");
            intent.putExtra("title", getString(R.string.review_description));
            intent.putExtra("need_title", false);
            startActivity(intent);
        }
    }

    /**
     * Builds the poster page URL by replacing {PID} with the project id and records a poster share
     * event.
     */
    private void onCreatePosterClick() {
        Intent intent = new Intent(this, PosterShareActivity.class);
        intent.putExtra("title", getString(R.string.poster_title));
        intent.putExtra("need_title", false);
        intent.putExtra("url_tag", Api.getBaseUrl() + "/m/postShare/{PID}".replace("{PID}", pid));
        startActivity(intent);
        Map<String, String> map = new HashMap<>();
        map.put("share_channel", getString(R.string.poster));
        MobclickAgent.onEvent(this, "project_share", map);
    }

    /**
     * Starts true so the first onResume loads the sample-order state. checkServiceOrder clears it
     * and onSampleOrderClick sets it again.
     */
    private boolean refreshSampleOrder = true;

    private void onSampleOrderClick() {
        // For status 99 only the under-review red toast appears and no page opens.
        if (projectStatus == 99) {
            showRedToast(getString(R.string.project_under_review));
        } else {
            Intent intent = new Intent(this, CommonWebActivity.class);
            String urlTag;
            // hasSampleOrder picks between the orders page and the service page; both paths get
            // their {PID} replaced with the project id.
            if (hasSampleOrder) {
                urlTag = Api.getBaseUrl() + "/m/sampleOrders/{PID}".replace("{PID}", pid);
                intent.putExtra("title", getString(R.string.sample_order));
            } else {
                urlTag = Api.getBaseUrl() + "/m/sample_service/{PID}".replace("{PID}", pid);
                intent.putExtra("title", getString(R.string.sample_service));
            }
            intent.putExtra("url_tag", urlTag);
            intent.putExtra("theme", "white");
            startActivity(intent);
            // Makes the next onResume re-check the order state after the user returns from the web
            // page.
            refreshSampleOrder = true;
        }

    }

    @Override
    protected void onTitleBarLeftBtnClick(View view) {
        finish();
    }


    /**
     * An inner class, so it reads the activity's shareItemList directly. Each holder sends its
     * clicks to the activity's onClick.
     */
    class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {

        private final Context context;

        public ShareAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_share, parent, false);
            return new ShareViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ShareViewHolder holder, int position) {
            ShareItem shareItem = shareItemList.get(position);
            holder.textView.setText(shareItem.getTitleResId());
            holder.imageView.setImageResource(shareItem.getIconResId());
            // The position is stored as the tag because onClick reads it back to choose the
            // channel.
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return shareItemList.size();
        }

        class ShareViewHolder extends RecyclerView.ViewHolder {

            private final TextView textView;
            private final ImageView imageView;

            public ShareViewHolder(@NonNull View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.shareItemTextView);
                imageView = itemView.findViewById(R.id.shareImageView);
                itemView.setOnClickListener(ShareActivity.this);
            }
        }
    }


    /**
     * Checks test first, then form, then vote, and falls back to the survey texts. It returns the
     * shared fixed-size lists, so callers copy them before changing them.
     */
    private List<String> getButtonTextListByType() {
        if (SceneType.isSceneTypeTest(scene_type)) {
            return testButtonTextList;
        }
        if (SceneType.isSceneTypeForm(scene_type)) {
            return formButtonTextList;
        }
        if (SceneType.isSceneTypeVote(scene_type)) {
            return voteButtonTextList;
        }
        return surveyButtonTextList;
    }

    /**
     * 接收调用照相机或图库的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the camera capture, which is cropped from the manager's saved file URI.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                selectPhotoManager.startImageZoom(selectPhotoManager.getFileUri(), 4, 3);
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // A null converted URI means the picked file cannot be read, so a message
                        // is shown instead of cropping.
                        Uri newUri = selectPhotoManager.convertGallaryUri(this, uri);
                        if (newUri == null) {
                            show(getString(R.string.no_permission_for_this_file), true);
                        } else {
                            selectPhotoManager.startImageZoom(newUri, 4, 3);
                        }
                    }
                }
            }
        } else if (requestCode == 3) {
            // 裁剪图片
            if (resultCode == RESULT_OK) {
                // Only a cropped file that exists and is non-empty is uploaded, as the background
                // picture. The progress dialog is shown only on this path.
                final File file = selectPhotoManager.getCropFile();
                if (file != null && file.exists() && file.length() > 0) {
                    showProgress();
                    uploadPic(file, "bg_pic");
                } else {
                    show(getString(R.string.upload_err), true);
                }
            }
        }
    }

    /**
     * Uploads the file, then writes the returned URL into the setting field chosen by settingKey
     * and saves the whole setting. deleteOnExit defers deleting the local file until the process
     * ends. Any key other than "custom_pic" or "bg_pic" saves the setting unchanged.
     */
    private void uploadPic(File file, String settingKey) {
        QiNiuUploadUtil qiNiuUploadUtil = new QiNiuUploadUtil();
        qiNiuUploadUtil.uploadImageFile(file, this, new QiNiuUploadUtil.UploadCallback() {
            @Override
            public void onSuccess(String imageUrl, String imageKey) {
                file.deleteOnExit();
                if (shareSetting == null) {
                    hideProgress();
                    return;
                }
                if (settingKey.equals("custom_pic")) {
                    shareSetting.setCustomPic(imageUrl);
                } else if (settingKey.equals("bg_pic")) {
                    shareSetting.setBgPic(imageUrl);
                }
                Api.updateShareSetting(pid, shareSetting).execute(new Response<ResponseData>(ResponseData.class) {
                    @Override
                    public void onSucceed(ResponseData t) {
                        // A custom picture save ends here without reloading. A background save
                        // sets refreshCustomPic and runs the full reload chain, which hides
                        // progress at its end.
                        if (settingKey.equals("custom_pic")) {
                            shareSetting.setCustomPic(imageUrl);
                            hideProgress();
                        } else {
                            refreshCustomPic = true;
                            getShareSetting();
                        }
                    }

                    @Override
                    public void onError(AppError err) {
                        super.onError(err);
                        hideProgress();
                    }
                });
            }

            @Override
            public void onErr(String err) {
                hideProgress();
                showToast(err);
            }
        });
    }


    /**
     * Called by mHandler on each poll tick, with the cached user id. It acts only on status code
     * 1. A failed review hands off to AuditStateActivity like getShareInfo does; values 1, 2 and 3
     * hide the review UI and stop both timers. Any other value keeps polling, and errors get only
     * the default handling.
     */
    public void getProjectStatus() {
        Api.getProjectStatus(Caches.getString(CacheKey.USER_ID), pid).execute(new Response<GetProjectStatusResponseData>(GetProjectStatusResponseData.class) {
            @Override
            public void onSucceed(GetProjectStatusResponseData t) {
                if (t != null && t.getStatusCode() == 1) {
                    if (t.getData() == ProjectStatusConstant.STATUS_REVIEW_FAILED) {
                        isAuditing = false;
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        Intent intent = new Intent(ShareActivity.this, AuditStateActivity.class);
                        if (shareInfoData != null) {
                            intent.putExtra("project_bean", shareInfoData.getTitle());
                        }
                        intent.putExtra("projectionId", pid);
                        startActivity(intent);
                        finish();
                    } else if (t.getData() == 1 || t.getData() == 2 || t.getData() == 3) {
                        isAuditing = false;
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        reviewLayout.setVisibility(View.GONE);
                        bottomFakeView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again, so a new one is created each time.
     * The TimerTask runs on the timer's own thread, so it posts a message and the request runs on
     * the main thread through mHandler. With isAuditing false, the new timer is left with nothing
     * scheduled.
     */
    private void restartTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        };
        if (isAuditing) {
            timer.schedule(task, period, period);
        }
    }

    /**
     * Replaces any running countdown with one lasting countDownSeconds seconds and ticking each
     * second. For example, 120 gives 120000 ms; a tick with 65000 ms left passes 65 to DateUtil. A
     * zero or negative value finishes at once. On finish it restarts polling and re-reads project
     * info with fromCountDown true.
     */
    private void showAuditTip(long countDownSeconds) {
        reviewLayout.setVisibility(View.VISIBLE);
        bottomFakeView.setVisibility(View.VISIBLE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(countDownSeconds * 1000, 1000) {
            @Override
            public void onTick(long l) {
                String remainedTime = DateUtil.formatTimeForText(l / 1000);
                timeTextView.setText(remainedTime);
            }

            @Override
            public void onFinish() {
                restartTimer();
                getShareInfo(true);
            }
        };
        countDownTimer.start();
    }

    /**
     * Shows the notification QR dialog. When the account is not bound to WeChat and the server
     * returns a QR URL, that URL is used with create_local set. Every other reply, including
     * errors, falls back to a fixed QR image.
     */
    private void checkWXSubscribe() {
        Api.checkWXSubscribe().execute(new Response<CheckWXSubscribeResponseData>(CheckWXSubscribeResponseData.class) {
            @Override
            public void onSucceed(CheckWXSubscribeResponseData t) {
                if (t != null && t.getData() != null) {
                    if (t.getData().getBindWeiXin() == 0 && !TextUtils.isEmpty(t.getData().getQrcodeUrl())) {
                        Intent intent = new Intent(ShareActivity.this, AuditNotifyDialog.class);
                        intent.putExtra("qrcode_url", t.getData().getQrcodeUrl());
                        intent.putExtra("create_local", true);
                        startActivity(intent);
                        return;
                    }
                }
                Intent intent = new Intent(ShareActivity.this, AuditNotifyDialog.class);
                intent.putExtra("qrcode_url", "https://static.example/assets/images/fe-publish/qrcode.png");
                startActivity(intent);
            }

            @Override
            public void onError(AppError err) {
                super.onError(err);
                Intent intent = new Intent(ShareActivity.this, AuditNotifyDialog.class);
                intent.putExtra("qrcode_url", "https://static.example/assets/images/fe-publish/qrcode.png");
                startActivity(intent);
            }
        });
    }
}
