/*
 * Runs the app's home screen: a bottom radio group swaps five fragments in one container by hiding
 * and showing them, so each keeps its state, and after recreation they are found again by tag
 * instead of being built anew. On a fresh start the session is refreshed when a token is cached,
 * then the user-info callback adds the first tab's fragment and checks its button. In parallel the
 * screen checks for app updates, falling back to a throttled promotion popup, and it also checks
 * the user agreement, loads remote config and fetches a float-layer banner. The banner is a
 * ViewPager advanced every two seconds by a Timer that posts to the main-thread handler; tab
 * changes and the pause/resume lifecycle stop and rebuild it. A polling download task drives a
 * download badge that runs only on the template and project tabs. EventBus events from other
 * screens switch tabs, show the create tip, refresh the banner, or open and close a folder
 * fragment layered over the project list.
 */
package com.minotor.wenjuanwrap;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.minotor.track.MTrack;
import com.minotor.wenjuanwrap.base.WJToast;
import com.minotor.wenjuanwrap.base.WJToastV2;
import com.minotor.wenjuanwrap.models.HomePageMessageEvent;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.PollingDownLoadTask;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.CheckUpdateResponseData;
import com.minotor.wenjuanwrap.network.data.ConfigResponseData;
import com.minotor.wenjuanwrap.network.data.FloatViewData;
import com.minotor.wenjuanwrap.network.data.PopDisplayResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectV3;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.network.data.UserInfoResponseData;
import com.minotor.wenjuanwrap.sql.UserSettingDao;
import com.minotor.wenjuanwrap.ui.ActivityHelper;
import com.minotor.wenjuanwrap.ui.discovery.DiscoveryFragment;
import com.minotor.wenjuanwrap.ui.my_project.MyProjectFolderFragmentV3;
import com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.ui.project_edit.CreateNewDialog;
import com.minotor.wenjuanwrap.ui.template.TemplateHomeFragment;
import com.minotor.wenjuanwrap.ui.user_center.UserCenterFragment;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.BlurBuilder;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.Constants;
import com.minotor.wenjuanwrap.utils.DownloadManagerUtil;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.utils.ProtocolManager;
import com.minotor.wenjuanwrap.utils.QiNiuUploadUtil;
import com.minotor.wenjuanwrap.utils.TempConstants;
import com.minotor.wenjuanwrap.widget.DotIndicator;
import com.minotor.wenjuanwrap.widget.DownLoadDialog;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseShareableActivity {
    /**
     * Static flag set to true at the very end of onCreate and back to false in onDestroy; because
     * it is static, all instances of this activity share the one value.
     */
    public static boolean HOME_START = false;

    /**
     * Extra key read from the launch intent in getUserInfo and from new intents in onNewIntent;
     * its value, one of the three constants below, picks which tab to select.
     */
    public static final String INTENT_ACTION = "intent_action";
    public static final String BACK_TO_LIST = "to_list";
    public static final String BACK_TO_DISCOVERY = "to_discovery";
    public static final String BACK_TO_HOME = "to_home";

    /**
     * Each tag is used both when a fragment is added and when it is found again in onCreate after
     * recreation, so a tag changed in one place only would break restoring that fragment.
     */
    private static final String ADD_TAG_TEM = "TemplateFragment";
    private static final String ADD_TAG_PRO = "ProjectFragment";
    private static final String ADD_TAG_DIS = "DiscoveryFragment";
    private static final String ADD_TAG_USER = "UserCenterFragment";
    private static final String ADD_TAG_FOLDER = "FolderFragment";
    /**
     * 1000 * 60 * 60 * 24 gives 86,400,000 ms, one day, and stays well inside the int range.
     */
    private static final int CHECK_UPDATE_INTERVAL = 1000 * 60 * 60 * 24;
    //问卷
    public static final int TYPE_NORMAL = 1;
    //满意度调查
    public static final int TYPE_SATISFY = 2;
    //签到
    public static final int TYPE_SIGN = 3;
    //投票
    public static final int TYPE_VOTE = 4;
    //考试测验
    public static final int TYPE_TEST = 5;

    /**
     * Event types passed to postFloatEvent: "display" once per banner page per rebuild, "click" on
     * a banner image, and "popup_click" on a clickable popup image.
     */
    public static final String FLOAT_EVENT_DISPLAY = "display";
    public static final String FLOAT_EVENT_CLICK = "click";
    public static final String FLOAT_EVENT_POPUP_CLICK = "popup_click";

    /**
     * -1 means no tab has been selected yet, so the first checked-change always passes the
     * "different item" test in the radio-group listener.
     */
    public static final int LAST_CHECK_ID_DEFAULT = -1;
    private FrameLayout mContainer;
    private RadioButton mMain_page, mNew_project, mMy_project, mDiscovery_page;
    private View floatView;
    private ViewPager viewPager;
    private RadioGroup mContainer_radiogroup;
    /**
     * Each fragment stays null until its tab is first shown; hideFragments and the tab switch
     * treat null as "not yet added to the container".
     */
    private Fragment mTemplateFragment, mProjectFragment, mDiscoveryFragment, mUserCenterFragment, mFolderFragment;
    private FragmentManager fragmentManager;
    //the last id of checked radioButton;
    private int mLastNavItemId = LAST_CHECK_ID_DEFAULT;
    /**
     * Set only from the cached NEW_FLAG in onCreate; it gates the create tip and the new-user
     * dialog on the first visit to the user-center tab.
     */
    private boolean isNewUser;
    private View create_new_tip;
    private FloatViewData floatViewData;
    private LottieAnimationView lottieAnimationView;
    private RelativeLayout rl_download;
    private TextView tv_cnt;
    /**
     * Started at the end of onCreate, then run or paused by each tab change and by
     * onResume/onPause; its listener updates the download badge.
     */
    private PollingDownLoadTask pollingDownLoadTask;
    /**
     * Null whenever no carousel is running; onResume uses a null timer plus cached data as the
     * signal to rebuild the banner.
     */
    private Timer timer;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Wraps from the last page back to the first: with three items, page 2 goes to page 0
            // and any other page advances by one.
            if (viewPager.getCurrentItem() == floatViewData.getData().getDataList().size() - 1) {
                //执行过渡动画
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        }
    };
    private DownLoadDialog downLoadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        forbidCaptureScreen();
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; commandEvent only receives events while the
        // activity is registered.
        EventBus.getDefault().register(this);
        fragmentManager = getSupportFragmentManager();
        setContentView(R.layout.activity_main_layout);
        // Must run before setFragmentIndicator and every later step, since those read the view
        // fields it assigns.
        bindViews();
        setStatusBar(getResources().getColor(R.color.colorPrimary));
        hideSoftInput();
        // A null state means a fresh start, where fragments are built once user info arrives;
        // otherwise the FragmentManager has already re-added the saved fragments.
        if (savedInstanceState == null) {
            // With a cached token the session is refreshed first; getUserInfo(true) runs on both
            // success and error, so the first tab is set up whatever the refresh result.
            if (!TextUtils.isEmpty(Caches.getString(CacheKey.JWT_TOKEN))) {
                Api.refreshSession().execute(new Response<ResponseData>(ResponseData.class) {
                    @Override
                    public void onSucceed(ResponseData data) {
                        getUserInfo(true);
                    }

                    @Override
                    public void onError(AppError error) {
                        super.onError(error);
                        getUserInfo(true);
                    }
                });
            } else {
                getUserInfo(true);
            }
        } else {
            // Recovers the fragments the FragmentManager restored on its own; building new ones
            // here would stack duplicates in the container.
            mTemplateFragment = fragmentManager.findFragmentByTag(ADD_TAG_TEM);
            mProjectFragment = fragmentManager.findFragmentByTag(ADD_TAG_PRO);
            mDiscoveryFragment = fragmentManager.findFragmentByTag(ADD_TAG_DIS);
            mUserCenterFragment = fragmentManager.findFragmentByTag(ADD_TAG_USER);
            mFolderFragment = fragmentManager.findFragmentByTag(ADD_TAG_FOLDER);
            // Passing false refreshes and saves user info without adding any fragment, because the
            // restored ones are already present.
            getUserInfo(false);
        }
        setFragmentIndicator();
        checkUpdate();
        // The new-user flag is consumed once: it is reset to 0 below, so only the first launch
        // after it is set counts as new.
        if (Caches.getInt(CacheKey.NEW_FLAG) == 1) {
            isNewUser = true;
            // Reset so the create tip keeps showing on the main and project tabs until the create
            // button is tapped.
            Caches.put(CacheKey.HAS_CLICK_CREATE_NEW, false);
            if (!CommonUtils.getNotificationOpen()) {
                showNotifyDialog();
            }
            Caches.put(CacheKey.NEW_FLAG, 0);
        }
        checkProtocolUpdate();
        getConfig();
        processIntentUri(getIntent());
        HOME_START = true;

        getFloatViewInfo();

        // The listener maps the count to the badge: -1 hides it, 0 shows it idle with no number,
        // and any positive count, for example 3, plays the animation and shows "3".
        pollingDownLoadTask = new PollingDownLoadTask(new PollingDownLoadTask.GetDataListener() {
            @Override
            public void success(int cnt) {
                if (cnt == -1) {
                    rl_download.setVisibility(View.GONE);
                } else if (cnt == 0) {
                    rl_download.setVisibility(View.VISIBLE);
                    lottieAnimationView.cancelAnimation();
                    tv_cnt.setVisibility(View.INVISIBLE);
                } else {
                    rl_download.setVisibility(View.VISIBLE);
                    lottieAnimationView.playAnimation();
                    tv_cnt.setVisibility(View.VISIBLE);
                    tv_cnt.setText(cnt + "");
                }
            }

            @Override
            public void toast() {
                // Shows a five-second toast whose click opens the download dialog, unless one is
                // already showing.
                WJToastV2 toastV2 = new WJToastV2(HomeActivity.this);
                toastV2.show("数据准备完成  |  下载 ", true, 5000L);
                toastV2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toastV2.dismiss();
                        if (downLoadDialog != null && downLoadDialog.isShowing()) {
                            return;
                        }
                        downLoadDialog = new DownLoadDialog(HomeActivity.this, R.style.ActionSheetDialogStyle);
                        downLoadDialog.show();
                    }
                });
            }
        });
        // Starts polling at once; onResume then runs or pauses it depending on the tab that is
        // checked.
        pollingDownLoadTask.run();
    }

    /**
     * Collapses the placeholder view to height 0 when hidden is true, otherwise sets it to the
     * status bar height; it does nothing if the layout has no placeholder view.
     */
    public void setStatusBarHidden(boolean hidden) {
        View placeHolderView = this.findViewById(R.id.placeholderView);

        if (placeHolderView != null) {
            ViewGroup.LayoutParams layoutParams = placeHolderView.getLayoutParams();

            if (hidden) {
                layoutParams.height = 0;
            } else {
                layoutParams.height = CommonUtils.getStatusBarHeight();
            }

            placeHolderView.setLayoutParams(layoutParams);
        }


    }

    /**
     * Stops any running carousel before the fetch, so the old timer never advances pages while new
     * data is loading; it is called from onCreate, from the main and project tabs, and on
     * REFRESH_FLOAT_LAYER.
     */
    private void getFloatViewInfo() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        Api.getFloatLayer().execute(new Response<FloatViewData>(FloatViewData.class) {
            @Override
            public void onSucceed(FloatViewData data) {
                // On an empty list, floatViewData keeps its previous value and only the view is
                // hidden. A fetch that ends after the screen is gone starts no timer.
                if (isDestroyed()) {
                    return;
                }
                if (data.getData() != null && !data.getData().getDataList().isEmpty()) {
                    floatView.setVisibility(View.VISIBLE);
                    floatViewData = data;
                    setFloatViewData();
                } else {
                    floatView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                // On failure the banner is left as it was; only the progress indicator is hidden.
                hideProgress();
            }
        });


    }


    /**
     * Rebuilds the banner from floatViewData, which must hold a non-empty list: it resets every
     * item's shown flag, installs a new adapter, reports page 0 as displayed and starts the timer
     * when there is more than one page.
     */
    public void setFloatViewData() {
        // viewPager is assigned only here, and the handler reads it; that is fine because the only
        // timer that posts to the handler is started later in this method.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        DotIndicator dotIndicator = (DotIndicator) findViewById(R.id.dotIndicator);
        dotIndicator.setDotCenter();

        for (int i = 0; i < floatViewData.getData().getDataList().size(); i++) {
            // Clearing the flags means each rebuild, including one on every resume, reports
            // display events again for the pages it shows.
            floatViewData.getData().getDataList().get(i).setHasShown(false);
            LogUtil.i("seq=", "seq=" + floatViewData.getData().getDataList().get(i).getSeq());
        }
        // Builds one ImageView per list item on demand and removes it when the pager drops it;
        // getCount reads the list live each time.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return floatViewData.getData().getDataList().size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(HomeActivity.this);
                FloatViewData.DataList data = floatViewData.getData().getDataList().get(position);
                Glide.with(MyApplication.getInstance()).load(data.getLayer_img_src()).into(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postFloatEvent(FLOAT_EVENT_CLICK, data.getSeq());
                        // Action "0" follows layer_url and "1" opens a popup; any other value only
                        // records the click.
                        switch (data.getAction()) {
                            case "0":
                                //跳转
                                startFloatJump(data, data.getLayer_url());
                                break;
                            case "1":
                                //弹窗
                                showFloatWindowDialog(data);
                                break;
                        }
                    }
                });

                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        viewPager.setAdapter(pagerAdapter);


        // ViewPager does not call onPageSelected for the starting page when the adapter is set, so
        // page 0 is reported here by hand.
        if (!floatViewData.getData().getDataList().get(0).getHasShown()) {
            postFloatEvent(FLOAT_EVENT_DISPLAY, floatViewData.getData().getDataList().get(0).getSeq());
            floatViewData.getData().getDataList().get(0).setHasShown(true);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {


                // The shown flag keeps each page to one display event per rebuild, even when the
                // carousel wraps round and passes it again.
                if (!floatViewData.getData().getDataList().get(position).getHasShown()) {
                    postFloatEvent(FLOAT_EVENT_DISPLAY, floatViewData.getData().getDataList().get(position).getSeq());
                    floatViewData.getData().getDataList().get(position).setHasShown(true);
                }

                dotIndicator.setCurrent(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // With a single item the dots are hidden and no timer starts, so that banner stays fixed.
        if (floatViewData.getData().getDataList().size() == 1) {
            dotIndicator.setVisibility(View.INVISIBLE);
        } else {
            dotIndicator.setCurrent(0);
            dotIndicator.setSize(floatViewData.getData().getDataList().size());
            // Cancels any earlier timer first, so two timers never both advance the pager.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // The first tick comes after 2000 ms and then one every 2000 ms; the TimerTask runs on
            // the Timer's own thread, so it only posts a message and the page change happens in
            // the handler.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                }
            }, 2000, 2000);
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.d("dhytest", " home onresume");
        // Rebuilds the banner only when data exists and onPause stopped the timer; a single-item
        // banner never has a timer, so it is rebuilt on every resume.
        if (floatViewData != null && timer == null) {
            setFloatViewData();
        }
        // Uses the same rule as the tab listener: polling runs only on the main and project tabs,
        // and on any other tab the badge is hidden.
        if (mContainer_radiogroup.getCheckedRadioButtonId() == R.id.main_page || mContainer_radiogroup.getCheckedRadioButtonId() == R.id.my_project) {
            pollingDownLoadTask.run();
        } else {
            pollingDownLoadTask.pause();
            rl_download.setVisibility(View.GONE);
        }
        // One-shot flag, cleared after its toast so the message appears once.
        if (TempConstants.showSampleError) {
            WJToast wjToast = new WJToast(this);
            wjToast.showWithIcon(getString(R.string.project_under_review), R.drawable.status_alert_red);

            TempConstants.showSampleError = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the carousel while the screen is not visible; setting timer to null is what lets
        // onResume rebuild it.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        pollingDownLoadTask.pause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // check() sends the change through the radio-group listener; checking the tab already
        // selected fires no change, so nothing is reloaded.
        String jump = intent.getStringExtra(INTENT_ACTION);
        if (BACK_TO_LIST.equals(jump)) {
            mContainer_radiogroup.check(R.id.my_project);
        } else if (BACK_TO_DISCOVERY.equals(jump)) {
            mContainer_radiogroup.check(R.id.discovery_page);
        } else if (BACK_TO_HOME.equals(jump)) {
            mContainer_radiogroup.check(R.id.main_page);
        }

        // The else-if chains mean at most one copy notice and at most one video notice are shown
        // per new intent, and each flag is cleared once it has been used.
        if (TempConstants.copy360) {
            CommonUtils.check360Tip(this, null, getString(R.string.copy_succeed));
            TempConstants.copy360 = false;
        } else if (TempConstants.template360) {
            CommonUtils.check360Tip(this, null, getString(R.string.template_copy_succeed));
            TempConstants.template360 = false;
        }

        if (TempConstants.copyVideo) {
            CommonUtils.showVideoNotSupportDialog(this, getString(R.string.copy_succeed));
            TempConstants.copyVideo = false;
        } else if (TempConstants.templateVideo) {
            CommonUtils.showVideoNotSupportDialog(this, getString(R.string.template_copy_succeed));
            TempConstants.templateVideo = false;
        }

        processIntentUri(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared before unregistering, so HOME_START is false while any later teardown runs.
        HOME_START = false;
        EventBus.getDefault().unregister(this);
    }

    private void bindViews() {
        lottieAnimationView = (LottieAnimationView) findViewById(R.id.lottie_view);
        rl_download = (RelativeLayout) findViewById(R.id.rl_download);
        tv_cnt = (TextView) findViewById(R.id.tv_cnt);
        mContainer = (FrameLayout) findViewById(R.id.container);
        mContainer_radiogroup = (RadioGroup) findViewById(R.id.container_radiogroup);
        mMain_page = (RadioButton) findViewById(R.id.main_page);
        mNew_project = (RadioButton) findViewById(R.id.new_project);
        mMy_project = (RadioButton) findViewById(R.id.my_project);
        mDiscovery_page = (RadioButton) findViewById(R.id.discovery_page);
        create_new_tip = findViewById(R.id.create_new_tip);
        floatView = (View) findViewById(R.id.floatView);
        // The download row builds and shows a new dialog on every tap.
        rl_download.setOnClickListener((view) -> {
            downLoadDialog = new DownLoadDialog(this, R.style.ActionSheetDialogStyle);
            downLoadDialog.show();
        });

    }

    //fragment切换监听
    private void setFragmentIndicator() {
        // The create button is not a real tab: it sets the clicked flag, hides the tip, restores
        // the previous tab's checked state and opens CreateNewDialog with no transition animation.
        mNew_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes a screen snapshot through BlurBuilder before the dialog activity starts.
                BlurBuilder.getInstance().snapShotWithoutStatusBar(HomeActivity.this);
                Caches.put(CacheKey.HAS_CLICK_CREATE_NEW, true);
                toggleCreateTip(false);
                MobclickAgent.onEvent(HomeActivity.this, "tab_create_new");
                // Restores the last real tab so the selection does not stay on the create button;
                // if no tab has been chosen yet, check(-1) clears the selection.
                mContainer_radiogroup.check(mLastNavItemId);
                Intent intent = new Intent(HomeActivity.this, CreateNewDialog.class);
                // The folder id is passed only while a folder fragment is present in the manager,
                // so a new project is created inside the open folder.
                if (folderForeground()) {//如果正在文件夹列表，并点击创建新的项目，需要携带目录字段信息
                    intent.putExtra("folder_id", ((MyProjectFolderFragmentV3) mFolderFragment).getFolderId());
                }
                HomeActivity.this.startActivity(intent);
                HomeActivity.this.overridePendingTransition(0, 0);
            }
        });


        mContainer_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Clears any click listener on the project button each time the selection changes.
                mMy_project.setOnClickListener(null);

                //同一项不重复点击
                if (mLastNavItemId != checkedId && checkedId != R.id.new_project) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // Hides every added fragment and then adds or shows one in the same
                    // transaction, so only the chosen tab's fragment remains visible.
                    hideFragments(transaction);
                    switch (checkedId) {
                        case R.id.main_page:
                            LogUtil.i("checkedId", "main_page");
                            if (isNewUser && !Caches.getBoolean(CacheKey.HAS_CLICK_CREATE_NEW, false)) {
                                toggleCreateTip(true);
                            }
                            if (mTemplateFragment == null) {
                                mTemplateFragment = new TemplateHomeFragment();
                                transaction.add(R.id.container, mTemplateFragment, ADD_TAG_TEM);
                            } else {
                                transaction.show(mTemplateFragment);
                            }

                            getFloatViewInfo();
                            break;
                        case R.id.my_project:
                            LogUtil.i("checkedId", "my_project");
                            if (isNewUser && !Caches.getBoolean(CacheKey.HAS_CLICK_CREATE_NEW, false)) {
                                toggleCreateTip(true);
                            }
                            if (mProjectFragment == null) {
                                mProjectFragment = new MyProjectFragmentV3();
                                transaction.add(R.id.container, mProjectFragment, ADD_TAG_PRO);
                            } else {
                                transaction.show(mProjectFragment);
                            }
                            // A folder fragment that was open is shown again over the project list
                            // when the project tab comes back.
                            if (mFolderFragment != null) {
                                transaction.show(mFolderFragment);
                            }

                            getFloatViewInfo();
                            break;
                        case R.id.discovery_page:
                            toggleCreateTip(false);
                            if (mDiscoveryFragment == null) {
                                mDiscoveryFragment = new DiscoveryFragment();
                                transaction.add(R.id.container, mDiscoveryFragment, ADD_TAG_DIS);
                            } else {
                                transaction.show(mDiscoveryFragment);
                            }
                            // Discovery and user center do not show the banner, so the carousel is
                            // stopped and the view hidden; the main and project tabs fetch it
                            // again.
                            if (floatView.getVisibility() == View.VISIBLE) {
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                                floatView.setVisibility(View.GONE);
                            }


                            break;
                        case R.id.me_page:
                            toggleCreateTip(false);
                            if (mUserCenterFragment == null) {
                                mUserCenterFragment = new UserCenterFragment();
                                transaction.add(R.id.container, mUserCenterFragment, ADD_TAG_USER);
                                // The new-user dialog appears only when the user-center fragment
                                // is first created, so it shows at most once per activity
                                // instance.
                                if (isNewUser) {
                                    showNewUserDialog();
                                }
                            } else {
                                transaction.show(mUserCenterFragment);
                            }

                            if (floatView.getVisibility() == View.VISIBLE) {
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                                floatView.setVisibility(View.GONE);
                            }

                            break;
                    }
                    // commitAllowingStateLoss does not throw if state was already saved, at the
                    // cost that this change may be missing after a restore.
                    transaction.commitAllowingStateLoss();
                    // Recorded after the commit, so the next check of the same tab is treated as a
                    // repeat.
                    mLastNavItemId = checkedId;


                    if (mLastNavItemId == R.id.main_page || mLastNavItemId == R.id.my_project) {
                        pollingDownLoadTask.run();
                    } else {
                        pollingDownLoadTask.pause();
                        rl_download.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 隐藏当前显示的fragment
     */
    private void hideFragments(FragmentTransaction ft) {
        //如果此Fragment已被实例化，就将其隐藏
        if (mTemplateFragment != null) {
            ft.hide(mTemplateFragment);
        }
        if (mProjectFragment != null) {
            ft.hide(mProjectFragment);
        }
        if (mDiscoveryFragment != null) {
            ft.hide(mDiscoveryFragment);
        }
        if (mUserCenterFragment != null) {
            ft.hide(mUserCenterFragment);
        }
        if (mFolderFragment != null) {
            ft.hide(mFolderFragment);
        }
    }

    /**
     * Time of the last back press that showed the exit toast; 0 means there has been none yet.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Back first closes an open folder; otherwise a second press within 1500 ms exits,
                // for example a press 1.2 s after the toast finishes the activity, while one at 2
                // s shows the toast again.
                if (folderForeground()) {
                    closeFolder();
                } else if ((System.currentTimeMillis() - exitTime) > 1500) {
                    Toast.makeText(getApplicationContext(), R.string.exit, Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            }
            // The back key is consumed for both down and up events, so the default handling never
            // finishes the activity on its own.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 判断当前是否展示文件夹列表
     */
    private boolean folderForeground() {
        // Checks the field and the manager: after closeFolder removes the fragment the field keeps
        // its value, but the tag lookup returns null.
        return mFolderFragment != null && fragmentManager.findFragmentByTag(ADD_TAG_FOLDER) != null;
    }

    /**
     * With create set to true, the success or error callback adds the first tab's fragment; with
     * false, user info is only refreshed and saved.
     */
    private void getUserInfo(boolean create) {
        // Reloads the local settings for the cached user id before the network request is sent.
        UserSettingDao.getInstance().refreshCurrentUserSetting(Caches.getString(CacheKey.USER_ID));

        Api.getUserInfo().execute(new Response<UserInfoResponseData>(UserInfoResponseData.class) {
            @Override
            public void onSucceed(UserInfoResponseData data) {
                // Only status code 1 saves user info and, when create is true, picks and adds the
                // first tab; any other code changes nothing.
                if (data.getStatusCode() == 1) {
                    AppManager.saveUserInfo(data);
                    if (create) {
                        // Reads the extra from the intent that launched the activity, so a launch
                        // asking for the list or discovery opens on that tab.
                        boolean jumpToList = BACK_TO_LIST.equals(getIntent().getStringExtra(INTENT_ACTION));
                        boolean jumpToDiscovery = BACK_TO_DISCOVERY.equals(getIntent().getStringExtra(INTENT_ACTION));
                        if (jumpToList) {
                            mProjectFragment = new MyProjectFragmentV3();
                            fragmentManager.beginTransaction().add(R.id.container, mProjectFragment, ADD_TAG_PRO).commitAllowingStateLoss();
                            // mLastNavItemId is set before setChecked, so the listener then sees
                            // the same id and skips, and the fragment is not added a second time.
                            mLastNavItemId = R.id.my_project;
                            mMy_project.setChecked(true);
                        } else if (jumpToDiscovery) {
                            mDiscoveryFragment = new DiscoveryFragment();
                            fragmentManager.beginTransaction().add(R.id.container, mDiscoveryFragment, ADD_TAG_DIS).commitAllowingStateLoss();
                            mLastNavItemId = R.id.discovery_page;
                            mDiscovery_page.setChecked(true);
                            // Discovery does not show the banner, so it is hidden and its timer
                            // stopped, as in the tab listener.
                            if (floatView.getVisibility() == View.VISIBLE) {
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                                floatView.setVisibility(View.GONE);
                            }
                        } else {
                            mTemplateFragment = new TemplateHomeFragment();
                            fragmentManager.beginTransaction().add(R.id.container, mTemplateFragment, ADD_TAG_TEM).commitAllowingStateLoss();
                            mLastNavItemId = R.id.main_page;
                            mMain_page.setChecked(true);
                        }


                        LogUtil.e("check", isNewUser + "   " + Caches.getBoolean(CacheKey.HAS_CLICK_CREATE_NEW, false));

                        // The create tip shows for a new user who has not tapped create yet.
                        if (isNewUser && !Caches.getBoolean(CacheKey.HAS_CLICK_CREATE_NEW, false)) {
                            toggleCreateTip(true);
                        }


                    }
                }
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                // On error, with create set to true, the template fragment is added and recorded
                // as the last tab, but no radio button is checked.
                if (create) {
                    mTemplateFragment = new TemplateHomeFragment();
                    fragmentManager.beginTransaction().add(R.id.container, mTemplateFragment, ADD_TAG_TEM).commitAllowingStateLoss();
                    mLastNavItemId = R.id.main_page;
                }
            }
        });
    }

    @Override
    public boolean shouldFitsSystem() {
        // Returning false reports that this screen does not fit system windows.
        return false;
    }

    /**
     * Decision on the check result: no data, no URL, a type of 2 or more, or a status code other
     * than 1 fall through to the promotion popup; type 0 is optional and throttled; any other type
     * shows the update dialog at once.
     */
    private void checkUpdate() {
        Api.checkUpdate().execute(new Response<CheckUpdateResponseData>(CheckUpdateResponseData.class) {
            @Override
            public void onSucceed(CheckUpdateResponseData data) {
                if (data.getStatusCode() == 1) {
                    if (data.getData() == null || data.getData().getUpdate_type() >= 2 || data.getData().getUrl() == null) {
                        getUpdateInfo();
                    } else {
                        if (data.getData().getUpdate_type() == 0) {
                            long allowUpdateTime = Caches.getLong(CacheKey.ALLOW_UPDATE_TIME_V2, 0);
                            // An optional update is offered at most once in each window: 0 means
                            // never offered, otherwise it waits until the stored time has passed,
                            // and inside the window the promotion popup is tried instead.
                            if (allowUpdateTime == 0 || System.currentTimeMillis() > allowUpdateTime) {
                                // 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, three days, which fits
                                // in an int before it is added to the long current time.
                                long nextAllowUpdateTime = System.currentTimeMillis() + 3 * 24 * 60 * 60 * 1000;
                                Caches.put(CacheKey.ALLOW_UPDATE_TIME_V2, nextAllowUpdateTime);
                                showUpdateDialog(data);
                            } else {
                                getUpdateInfo();
                            }

                        } else {
                            showUpdateDialog(data);
                        }
                    }
                } else {
                    getUpdateInfo();
                }


            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
                getUpdateInfo();
            }
        });
    }

    /**
     * Builds the update dialog from the response; type 1 turns it into a forced update with fixed
     * text that cannot be dismissed.
     */
    private void showUpdateDialog(CheckUpdateResponseData data) {
        Dialog updateDialog = new Dialog(this, R.style.AlertDialogStyle);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_check_update_layout, null);
        TextView openNowTxt = (TextView) dialogView.findViewById(R.id.open_now_txt);
        ImageView mImg_close = (ImageView) dialogView.findViewById(R.id.iv_close);
        TextView txt = (TextView) dialogView.findViewById(R.id.content_txt);
        txt.setText(data.getData().getDesc());
        openNowTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A forced update keeps the dialog open during the download, so the user cannot go
                // back to the app behind it.
                if (data.getData().getUpdate_type() != 1) { // 普通升级才需要关闭弹窗
                    updateDialog.dismiss();
                }
                show("正在下载...", true);
                // Downloads the package from the given URL as an Android archive; the version
                // string is used in both the title and the description.
                DownloadManagerUtil.downloadByManager(
                        HomeActivity.this,
                        data.getData().getUrl(),
                        "问卷网" + data.getData().getShort_ver(),
                        "application/vnd.android.package-archive",
                        "问卷网" + data.getData().getShort_ver());
            }
        });
        mImg_close.setOnClickListener((view) -> {
            updateDialog.dismiss();
        });
        // Forced mode hides the close icon, replaces the title, text and image, and turns off
        // cancel, so back cannot dismiss it.
        if (data.getData().getUpdate_type() == 1) {// 强制升级
            mImg_close.setVisibility(View.GONE);
            TextView title = (TextView) dialogView.findViewById(R.id.tv_title);
            title.setText(HomeActivity.this.getString(R.string.update_force_title));
            txt.setText(HomeActivity.this.getString(R.string.update_force_content));
            ImageView mForce_img = (ImageView) dialogView.findViewById(R.id.img);
            mForce_img.setImageResource(R.drawable.update_bg_force);
            updateDialog.setCancelable(false);
        }
        int screenWidth = CommonUtils.getDisplayWidth();
        int screenHeight = CommonUtils.getDisplayHeight();
        // The dialog is 80 percent of the screen width, for example 864 px on a 1080 px wide
        // screen, and the full screen height.
        updateDialog.setContentView(dialogView, new ViewGroup.LayoutParams((int) (0.8 * screenWidth), screenHeight));
        // Showing a dialog on a finishing activity can fail, so this step is skipped then.
        if (!this.isFinishing()) {
            updateDialog.show();
        }
    }

    /**
     * Shows the promotion popup at most once a day, using its own cache key separate from the
     * optional-update window.
     */
    private void getUpdateInfo() {
        long currentTime = System.currentTimeMillis();
        long allowUpdateTime = Caches.getLong(CacheKey.ALLOW_UPDATE_TIME, 0);
        // The window only moves on when the response has data, so a failed or empty request leaves
        // the next launch free to try again.
        if (allowUpdateTime == 0 || currentTime > allowUpdateTime) {
            Api.getPopDisplay(4, 118).execute(new Response<PopDisplayResponseData>(PopDisplayResponseData.class) {
                @Override
                public void onSucceed(PopDisplayResponseData data) {
                    if (data.getStatusCode() == 1) {
                        if (data.getData() != null) {
                            // Counts from the time taken before the request: 24 * 60 * 60 * 1000 =
                            // 86,400,000 ms added to currentTime.
                            long nextAllowUpdateTime = currentTime + 24 * 60 * 60 * 1000;
                            Caches.put(CacheKey.ALLOW_UPDATE_TIME, nextAllowUpdateTime);

                            showUpdatePopDialog(data);
                        }
                    }
                }

                @Override
                public void onError(AppError error) {
                    super.onError(error);
                    hideProgress();
                }
            });
        }
    }

    /**
     * Shows a promotion image loaded with Glide; tapping it opens the target URL and tapping close
     * dismisses it, and showing it is reported to MTrack.
     */
    private void showUpdatePopDialog(PopDisplayResponseData popDisplayResponseData) {
        Dialog updateDialog = new Dialog(this, R.style.AlertDialogStyle);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_update_pop_layout, null);

        ImageView mUpdate_img = (ImageView) dialogView.findViewById(R.id.img);
        ImageView mClose_img = (ImageView) dialogView.findViewById(R.id.close_img);
        Glide.with(MyApplication.getInstance()).load(popDisplayResponseData.getData().getImage()).into(mUpdate_img);
        mClose_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });

        mUpdate_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // invoke_app "safari" opens the system browser and "webView" opens the in-app web
                // screen with sharing on; any other value, or none, just dismisses.
                if (popDisplayResponseData.getData().getInvoke_app() != null) {
                    if (popDisplayResponseData.getData().getInvoke_app().equals("safari")) {
                        CommonUtils.openBrowser(HomeActivity.this, popDisplayResponseData.getData().getHref_to());
                    } else if (popDisplayResponseData.getData().getInvoke_app().equals("webView")) {
                        Intent intent = new Intent(HomeActivity.this, CommonWebActivity.class);
                        intent.putExtra("url_tag", popDisplayResponseData.getData().getHref_to());
                        intent.putExtra("title", popDisplayResponseData.getData().getName());
                        intent.putExtra("share", true);
                        intent.putExtra("theme", "white");
                        HomeActivity.this.startActivity(intent);
                    }
                }
                updateDialog.dismiss();
            }
        });

        int screenWidth = CommonUtils.getDisplayWidth();
        int screenHeight = CommonUtils.getDisplayHeight();
        updateDialog.setContentView(dialogView, new ViewGroup.LayoutParams((int) (0.8 * screenWidth), screenHeight));
        // The image box is 80 percent of the screen width wide and a full screen width tall, for
        // example 864 x 1080 on a 1080 px wide screen.
        RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) mUpdate_img.getLayoutParams();
        imgLayoutParams.width = (int) (0.8 * screenWidth);
        imgLayoutParams.height = screenWidth;
        mUpdate_img.setLayoutParams(imgLayoutParams);
        updateDialog.show();
        MTrack.getInstance().resume("prompt_update", "提示更新弹窗");
    }


    /**
     * Shows a banner item's popup image sized like the promotion popup; a tap acts only when
     * clickable is "1", reporting the tap and then following popup_redirect_url.
     */
    private void showFloatWindowDialog(FloatViewData.DataList data) {
        Dialog updateDialog = new Dialog(this, R.style.AlertDialogStyle);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_float_window, null);

        ImageView mUpdate_img = (ImageView) dialogView.findViewById(R.id.img);
        ImageView mClose_img = (ImageView) dialogView.findViewById(R.id.close_img);
        Glide.with(MyApplication.getInstance()).load(data.getPopup_img_src()).into(mUpdate_img);
        mClose_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });

        mUpdate_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-clickable popup ignores taps; only the close icon dismisses it.
                if (data.getClickable().equals("1")) {
                    postFloatEvent(FLOAT_EVENT_POPUP_CLICK, data.getSeq());
                    updateDialog.dismiss();
                    startFloatJump(data, data.getPopup_redirect_url());
                }

            }
        });

        int screenWidth = CommonUtils.getDisplayWidth();
        int screenHeight = CommonUtils.getDisplayHeight();
        updateDialog.setContentView(dialogView, new ViewGroup.LayoutParams((int) (0.8 * screenWidth), screenHeight));
        RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) mUpdate_img.getLayoutParams();
        imgLayoutParams.width = (int) (0.8 * screenWidth);
        imgLayoutParams.height = screenWidth;
        mUpdate_img.setLayoutParams(imgLayoutParams);
        updateDialog.show();
    }

    /**
     * Reports a banner event without waiting for the result; both callbacks are empty and, unlike
     * the other callbacks here, onError does not call super.
     */
    private void postFloatEvent(String type, String seq) {

        LogUtil.i("postFloatEvent", "seq=" + seq);
        Api.postFloatEvent(type, seq).execute(new Response<ResponseData>(ResponseData.class) {


            @Override
            public void onSucceed(ResponseData data) {

            }

            @Override
            public void onError(AppError error) {

            }
        });

    }

    /**
     * Routes a banner or popup tap by link_type and returns with nothing done when link_type is
     * null: "0" template, "1" topic, "2" and "3" the in-app web screen, "4" a mini program; any
     * other value does nothing.
     */
    private void startFloatJump(FloatViewData.DataList data, String url) {
        String tag = "url_tag";
        Intent intent = new Intent();
        if (data.getLink_type() == null) return;
        switch (data.getLink_type()) {
            case "0": //应用内部模版

                String templateId = data.getLink_id();
                if (TextUtils.isEmpty(templateId)) {
                    // With no link_id, the id is the path segment after "/m/lib_detail/": for
                    // ".../m/lib_detail/abc/x" the split gives "abc/x" and the second split gives
                    // "abc".
                    String[] shareUrl = url.split("/m/lib_detail/");
                    String shareId = shareUrl[1].split("/")[0];
                    templateId = shareId;
                }
                ActivityHelper.jump2Template(this, templateId);

                break;
            case "1": //应用内部专题
                String topicId = data.getLink_id();
                if (TextUtils.isEmpty(topicId)) {
                    // Same parsing for topics on "/m/topic/"; the full url is also passed to
                    // jump2Topic.
                    String[] shareUrl = url.split("/m/topic/");
                    String shareId = shareUrl[1].split("/")[0];
                    topicId = shareId;
                }
                ActivityHelper.jump2Topic(this, topicId, url);
                break;
            case "2":
            case "3":
                //跳转webview
                intent.setClass(this, CommonWebActivity.class);
                intent.putExtra(tag, url);
                // Sharing is turned on only when the item allows it and has a share title, and the
                // title extra is empty otherwise.
                intent.putExtra("share", data.canShare() && !TextUtils.isEmpty(data.getApp_share_title()));
                intent.putExtra("title", data.canShare() && !TextUtils.isEmpty(data.getApp_share_title()) ? data.getApp_share_title() : "");
                intent.putExtra("theme", "white");
                intent.putExtra("need_title", false);
                this.startActivity(intent);
                break;
            case "4":
                // This case passes the item's layer URL rather than the url argument.
                ActivityHelper.jump2WxMiniProgram(this, data.getWx_mini_app_id(), data.getLayer_url());
                break;
        }


    }

    /**
     * Shows the new-user dialog, whose button copies a contact id and opens an external app
     * through copyWxNum.
     */
    private void showNewUserDialog() {
        Dialog updateDialog = new Dialog(this, R.style.AlertDialogStyle);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_new_user_pop_layout, null);
        TextView goWxTxt = (TextView) dialogView.findViewById(R.id.go_wx_txt);
        ImageView mClose_img = (ImageView) dialogView.findViewById(R.id.close_img);
        mClose_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        goWxTxt.setOnClickListener((view) -> {
            copyWxNum(updateDialog);
        });
        int screenWidth = CommonUtils.getDisplayWidth();
        int screenHeight = CommonUtils.getDisplayHeight();
        updateDialog.setContentView(dialogView, new ViewGroup.LayoutParams((int) (0.8 * screenWidth), screenHeight));
        updateDialog.show();
    }

    /**
     * Prompts the user to turn on notifications; "open" dismisses and goes to the system
     * notification settings, "later" just dismisses.
     */
    private void showNotifyDialog() {
        Dialog updateDialog = new Dialog(this, R.style.AlertDialogStyle);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_notify_pop_layout, null);
        TextView openTxt = (TextView) dialogView.findViewById(R.id.open_now_txt);
        TextView laterTxt = (TextView) dialogView.findViewById(R.id.later_txt);
        openTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                CommonUtils.goNotifySetting(HomeActivity.this);
            }
        });
        laterTxt.setOnClickListener((view) -> {
            updateDialog.dismiss();
        });
        int screenWidth = CommonUtils.getDisplayWidth();
        int screenHeight = CommonUtils.getDisplayHeight();
        updateDialog.setContentView(dialogView, new ViewGroup.LayoutParams((int) (0.8 * screenWidth), screenHeight));
        updateDialog.show();
    }

    /**
     * Copies the contact string resource to the clipboard, then after one second tries to launch
     * the external app's launcher activity; if no such activity exists it shows a tip, and the
     * dialog is dismissed either way.
     */
    private void copyWxNum(Dialog updateDialog) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (null != clipboardManager) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("wx", getString(R.string.wenjuanwang_wx)));
            show(getString(R.string.copy_succeed), true);
        }

        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK puts the launched app in its own task rather than on top of this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        // Posting through a view runs the launch on the main thread after 1000 ms, which gives the
        // copy toast time to appear first.
        mContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    HomeActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    show(getString(R.string.no_wx_tip), true);
                }

                updateDialog.dismiss();

            }
        }, 1000);
    }

    /**
     * Saved when a folder opens and restored when it closes; it is 0 until the first folder is
     * opened.
     */
    private int lastStatusColor = 0;

    /**
     * Shows or hides the tip that points to the create button.
     */
    private void toggleCreateTip(boolean toShow) {
        if (toShow) {
            create_new_tip.setVisibility(View.VISIBLE);
        } else {
            create_new_tip.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the agreement flow: a user who has not agreed sees the protocol dialog, and one who has
     * agreed gets an update check; SDKs start on agreement, or when the task finishes without
     * being cancelled.
     */
    private void checkProtocolUpdate() {
        ProtocolManager protocolManager = new ProtocolManager(this);
        protocolManager.setOnChooseListener(new ProtocolManager.OnChooseListener() {
            @Override
            public void onAppUpdate() {

            }

            @Override
            public void onProtocolUpdate() {

            }

            @Override
            public void onAgree() {
                Caches.put(CacheKey.AGREEMENT_AGREED, true);
                MyApplication.getInstance().initSDKs();
            }

            @Override
            public void onRefuse() {
                // Refusing asks again: "no" logs out and finishes, while "yes" goes back to the
                // protocol check; the dialog cannot be cancelled, so one of the two must be
                // chosen.
                IosAlertDialog dialog = new IosAlertDialog(HomeActivity.this)
                        .builder()
                        .setTitle(getResources().getString(R.string.need_agree_title));
                dialog.setNegativeButton(getResources().getString(R.string.need_agree_no), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        AppManager.logout();
                        finish();
                    }
                });

                dialog.setPositiveButton(getResources().getString(R.string.need_agree_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        protocolManager.checkUpdate();
                    }
                });
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onTaskFinish(boolean isCancelUpdate) {
                if (isCancelUpdate) {
                    return;
                }
                MyApplication.getInstance().initSDKs();
            }
        });

        if (!Caches.getBoolean(CacheKey.AGREEMENT_AGREED, false)) {
            protocolManager.showProtocolDialog(2);
        } else {
            protocolManager.checkUpdate();
        }
    }

    /**
     * 获取七牛CDN地址和反馈地址配置
     */
    private void getConfig() {
        Api.getAppSetting().execute(new Response<ConfigResponseData>(ConfigResponseData.class) {
            @Override
            public void onSucceed(ConfigResponseData data) {
                if (data != null && data.getData() != null) {
                    String key = data.getData().getQiniu_cdn();
                    if (!TextUtils.isEmpty(key)) {
                        QiNiuUploadUtil.URL = key;
                    }
                    String feedback = data.getData().getProjectlib_feedback_url();
                    if (!TextUtils.isEmpty(feedback)) {
                        Constants.FEEDBACK_URL = feedback;
                    }
                }
            }

            @Override
            public void onError(AppError error) {

            }
        });
    }

    /**
     * Removes the folder fragment with a slide-out animation; the field keeps its value, which is
     * why folderForeground also checks by tag.
     */
    private void closeFolder() {
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out)
                .remove(mFolderFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Handles commands from other screens on the main thread, so each case can change views and
     * fragments directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commandEvent(HomePageMessageEvent event) {
        switch (event.getType()) {
            case REFRESH_FLOAT_LAYER:
                getFloatViewInfo();
                break;
            case CREATE_TIP:
                toggleCreateTip(true);
                break;
            case CHECK_LIST:
                mContainer_radiogroup.check(R.id.my_project);
                break;
            case SHOW_FOLDER:
                // Opens a folder only for a ProjectV3 payload that has a folder with both an id
                // and a name; anything else is ignored.
                if (event.getData() instanceof ProjectV3) {
                    ProjectV3 project = (ProjectV3) event.getData();
                    if (project == null || project.getFolder() == null) {
                        return;
                    }
                    String folderId = project.getFolder().getOid();
                    String folderName = project.getFolder().getName();
                    if (folderId == null || folderName == null) {
                        return;
                    }
                    // The status bar color is saved before the folder is shown, so CLOSE_FOLDER
                    // can put it back.
                    lastStatusColor = getWindow().getStatusBarColor();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // An open folder is removed in the same transaction, so at most one folder
                    // fragment is ever in the container.
                    if (folderForeground()) {
                        transaction.remove(mFolderFragment);
                    }
                    mFolderFragment = new MyProjectFolderFragmentV3();
                    Bundle bundle = new Bundle();
                    bundle.putString("folder_id", folderId);
                    bundle.putString("folder_name", folderName);
                    mFolderFragment.setArguments(bundle);
                    transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
                    transaction.add(R.id.container, mFolderFragment, ADD_TAG_FOLDER);
                    transaction.commitAllowingStateLoss();
                }
                break;
            case CLOSE_FOLDER:
                closeFolder();
                //恢复打开文件夹前的状态栏颜色
                setStatusBar(lastStatusColor);
                break;
        }
    }

    /**
     * Reads the host, path and "key" query parameter of the intent's data URI and only logs them;
     * an intent without data does nothing.
     */
    private void processIntentUri(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String uriHost = uri.getHost();
            String uriPath = uri.getPath();
            String uriValue = uri.getQueryParameter("key");
            LogUtil.e("uri", uri.toString());
            LogUtil.e("uriIntent", "host:" + uriHost + "\npath:" + uriPath + "\nvalue:" + uriValue);

        }
    }

}
