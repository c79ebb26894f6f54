/*
 * Base for the app's screens. onCreate builds a shared shell from base_layout: a header with back
 * and right buttons and a title, a content frame and a full-screen cover. It also creates one
 * WJToast per activity for progress and message toasts. Other helpers style the status bar, show
 * and hide the soft keyboard, and optionally hide it when a tap lands outside the focused
 * EditText. Lifecycle hooks report resume and pause to analytics and resolve a page tag for
 * tracking from the class name or the title text. The header helpers depend on fields that
 * onCreate assigns, so they work only after super.onCreate has run.
 */
package com.minotor.wenjuanwrap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.minotor.track.MTrack;
import com.minotor.wenjuanwrap.base.WJToast;
import com.minotor.wenjuanwrap.network.lifeful.Lifeful;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.PermissionUtil;
import com.minotor.wenjuanwrap.utils.SoftKeyBoardListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public abstract class BaseActivity extends FragmentActivity implements Lifeful, WJToast.OnToastDismissListener {

    private LinearLayout back_btn;

    protected LinearLayout right_btn;

    protected ImageView right_img;

    private TextView title_txt;

    private TextView back_txt;

    private RelativeLayout title_rel;

    protected TextView right_txt;

    public View title_line;

    private ImageView back_img;

    private FrameLayout frameLayout;

    private WJToast wjToast;

    /**
     * Off by default; dispatchTouchEvent checks taps only when this is true.
     */
    private boolean hideKeyBordWhenTouchBlank = false;

    private View header;

    /**
     * Static, so the 500 ms click window in isFastClick is shared by every activity.
     */
    private static long lastClickTime;
    private View baseCoverView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call is virtual, so a subclass override of setContentView also runs here. The
        // lookups below expect the ids defined in base_layout.
        setContentView(R.layout.base_layout);
        PushAgent.getInstance(this).onAppStart();

        baseCoverView = findViewById(R.id.baseCoverView);

        frameLayout = findViewById(R.id.base_content);
        title_line = findViewById(R.id.title_line);
        back_btn = findViewById(R.id.back);
        back_btn.setOnClickListener(onClickListener);
        right_btn = findViewById(R.id.right_btn);
        right_btn.setOnClickListener(onClickListener);

        title_txt = findViewById(R.id.title);
        right_txt = findViewById(R.id.right_txt);
        right_img = findViewById(R.id.right_img);

        back_img = findViewById(R.id.back_img);
        back_txt = findViewById(R.id.back_txt);
        header = findViewById(R.id.header);
        title_rel = header.findViewById(R.id.title_rel);
        wjToast = new WJToast(this);
        // Dismissals are reported to onWjToastDismiss, which subclasses can override.
        wjToast.setOnToastDismissListener(this);
    }

    protected void setFocusWhenKeyBoardHide() {
        // Needs a view tagged with the root_tag string; without one, no keyboard listener is
        // registered.
        final View tagRoot = getWindow().getDecorView().findViewWithTag(getString(R.string.root_tag));
        if (tagRoot != null) {
            SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {

                }

                @Override
                public void keyBoardHide(int height) {
                    // Moving focus to the tagged root when the keyboard closes takes focus away
                    // from the EditText that had it.
                    tagRoot.setFocusable(true);
                    tagRoot.setFocusableInTouchMode(true);
                    tagRoot.requestFocus();
                }
            });
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setFocusWhenKeyBoardHide();
        // Subclasses return false from shouldFitsSystem to let their content draw under the status
        // bar.
        if (shouldFitsSystem()) {
            fitsSystemWindows(this);
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setFocusWhenKeyBoardHide();
        if (shouldFitsSystem()) {
            fitsSystemWindows(this);
        }

    }

    /**
     * shouldFitsSystem:子类是否需要解决布局问题 true:需要，这样布局不会和顶部状态栏重合 false:不要
     */
    public boolean shouldFitsSystem() {
        return true;
    }

    public void setStatusBar(int color) {
        // Colour 0 (transparent) always takes the light-bar path, so icons are dark. Any other
        // colour is tested by luminance.
        if (color == 0) {
            setStatusBar(color, true);
        } else {
            boolean isLightColor = isLightColor(color);
            setStatusBar(color, isLightColor);
        }
    }

    /**
     * setStatusBar:沉浸式状态栏 RGBA是代表红色(Red)、绿色(Green)、蓝色(Blue)和透明度(Alpha)
     *
     * @param color        颜色 if color=0 then statusBar color transparent
     * @param isLightColor 是否是亮色
     */
    public void setStatusBar(int color, boolean isLightColor) {
        // Below API 23 nothing changes. LAYOUT_FULLSCREEN is always set, so content extends under
        // the bar; fitsSystemWindows padding makes room for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
            if (isLightColor) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    /**
     * Same flags as setStatusBar but leaves the bar colour unchanged; only the icon tone switches.
     */
    public void setStatusBarLight(boolean isLight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (isLight) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    /**
     * setWhiteTheme:沉浸式状态栏颜色变成白色系
     */
    protected void setWhiteTheme() {
        setStatusBar(Color.WHITE);
        title_txt.setTextColor(getResources().getColor(R.color.colorTextDark33));
        back_txt.setBackgroundResource(R.drawable.back_black);
        back_txt.setTextColor(getResources().getColor(R.color.colorTextDark4a));
        right_txt.setTextColor(getResources().getColor(R.color.colorPrimary));
        title_rel.setBackgroundColor(getResources().getColor(R.color.white));
    }

    protected void setCustomHeader(View header) {
        setStatusBar(Color.WHITE);
        title_txt.setTextColor(getResources().getColor(R.color.colorTextDark33));
        back_txt.setBackgroundResource(R.drawable.back_black);
        back_txt.setTextColor(getResources().getColor(R.color.colorTextDark4a));
        right_txt.setTextColor(getResources().getColor(R.color.colorPrimary));
        title_rel.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * When isDim is false, dimAmount 0 stops the window behind from being darkened.
     */
    public void setDialogStyle(int width, int height, int gravity, boolean isDim) {
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = gravity;
        window.setLayout(width, height);
        if (!isDim) {
            wlp.dimAmount = 0;
        }
        window.setAttributes(wlp);
    }

    /**
     * isLightColor:获取色值对应的亮度，通过这个值判断是浅色还是深色
     *
     * @param color 色值
     */
    private boolean isLightColor(int color) {
        // Relative luminance ranges from 0 to 1. Color.WHITE gives 1.0 and counts as light; mid
        // grey 0xFF808080 gives about 0.216 and counts as dark, so it gets light icons.
        double brightness = ColorUtils.calculateLuminance(color);
        return brightness >= 0.5;
    }

    public void showProgress() {
        if (wjToast != null) {
            wjToast.showWithProgress(getString(R.string.loading));
        }
    }

    /**
     * @param msg do not show if dest is destroyed.
     */
    public void showProgress(String msg) {
        // Does nothing once the activity is destroyed. An empty message falls back to the loading
        // string.
        if (CommonUtils.isDestroy(this)) {
            return;
        }
        if (wjToast == null) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            showProgress();
        } else {
            wjToast.showWithProgress(msg);
        }
    }

    /**
     * show:(toast + show or 仅仅消息提示框)
     *
     * @param tag toast(true) || dialog(false)
     */
    public void show(String msg, boolean tag) {
        if (wjToast == null) {
            return;
        }
        // An empty message shows the loading progress instead of a blank toast.
        if (TextUtils.isEmpty(msg)) {
            showProgress();
        } else {
            wjToast.show(msg, tag);
        }
    }

    public void show(String msg, boolean tag, long duration) {
        if (wjToast == null) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            showProgress();
        } else {
            wjToast.show(msg, tag, duration);
        }
    }

    /**
     * @param msg 提醒信息。 null= no show
     */
    public void showYellowToast(String msg) {
        // Empty or null messages are ignored; the two methods differ only in icon.
        if (wjToast != null && !TextUtils.isEmpty(msg)) {
            wjToast.showWithIcon(msg, R.drawable.status_alert);
        }

    }

    public void showRedToast(String msg) {
        if (wjToast != null && !TextUtils.isEmpty(msg)) {
            wjToast.showWithIcon(msg, R.drawable.status_alert_red);
        }

    }

    public void hideProgress() {
        if (wjToast != null) {
            wjToast.dismiss();
        }
    }

    public void showBackBtn() {
        back_btn.setVisibility(View.VISIBLE);
    }

    public void showBackBtn(String backText) {
        // Empty text changes nothing. Otherwise the background drawable is removed so only the
        // text shows.
        if (!TextUtils.isEmpty(backText)) {
            back_btn.setVisibility(View.VISIBLE);
            back_txt.setText(backText);
            back_txt.setBackground(null);
        }
    }

    public void hideBackBtn() {
        back_btn.setVisibility(View.GONE);
    }

    /**
     * Shows an image in place of the back text, which is hidden.
     */
    public void showBackBtn(int res) {
        back_img.setVisibility(View.VISIBLE);
        back_img.setImageResource(res);
        back_btn.setVisibility(View.VISIBLE);
        back_txt.setVisibility(View.GONE);
    }

    public void showRightBtn(String str) {
        right_btn.setVisibility(View.VISIBLE);
        // The button is shown even when str is empty; it then keeps its previous text.
        if (!TextUtils.isEmpty(str)) {
            right_txt.setText(str);
        }
    }

    public void showRightBtn(String str, int rescolor) {
        right_btn.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(str)) {
            right_txt.setText(str);
        }
        // rescolor is a colour value, whereas the overload taking res, color, str and
        // removeMarginRight resolves its color argument as a resource id.
        right_txt.setTextColor(rescolor);
    }

    public void showRightBtn(int res, String str) {
        right_btn.setVisibility(View.VISIBLE);
        right_img.setImageResource(res);
        right_txt.setText(str);
    }

    public void showRightBtn(int res, String str, int width, int height) {
        showRightBtn(res, str, width, height, 0);
    }

    public void showRightBtn(int res, String str, int width, int height, int removeMarginRight) {
        right_btn.setVisibility(View.VISIBLE);
        right_img.setImageResource(res);
        right_txt.setText(str);
        // The cast requires right_img's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) right_img.getLayoutParams();
        // The value is added to the current margin, so repeated calls accumulate. For example, a
        // margin of 10 plus 5 gives 15, and a negative value shrinks it. width and height are in
        // pixels.
        layoutParams.rightMargin += removeMarginRight;
        layoutParams.width = width;
        layoutParams.height = height;
        right_img.setLayoutParams(layoutParams);
    }

    public void showRightBtn(int res, int color, String str, int removeMarginRight) {
        right_btn.setVisibility(View.VISIBLE);
        right_img.setImageResource(res);
        right_txt.setText(str);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) right_img.getLayoutParams();
        layoutParams.rightMargin += removeMarginRight;
        right_img.setLayoutParams(layoutParams);

        right_txt.setTextColor(getResources().getColor(color));
    }

    public void hideRightBtn() {
        right_btn.setVisibility(View.GONE);
    }

    public void addContentLayout(int layoutid) {
        // Inflating with a null parent drops the root's XML layout params, so both dimensions are
        // forced to MATCH_PARENT. Unlike the View overload, this one re-registers the keyboard
        // focus listener.
        View view = LayoutInflater.from(this).inflate(layoutid, null);
        frameLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusWhenKeyBoardHide();

    }

    public void addContentLayout(View view) {
        if (view == null) {
            return;
        }
        frameLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Routes header clicks to onTitleBarLeftBtnClick and onTitleBarRightBtnClick, which subclasses
     * override.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:

                    onTitleBarLeftBtnClick(v);
                    break;
                case R.id.right_btn:

                    onTitleBarRightBtnClick(v);
                default:
                    break;
            }

        }
    };

    private void fitsSystemWindows(Activity activity) {
        ViewGroup contentFrameLayout = activity.findViewById(android.R.id.content);
        // Only the first child of the content frame gets fitsSystemWindows, so that root must be
        // the view that takes the status-bar padding.
        View parentView = contentFrameLayout.getChildAt(0);
        parentView.setFitsSystemWindows(true); // Make space for statusBar or navigationBar.
        // A DrawerLayout keeps drawing into its padding, so drawer content can still reach under
        // the status bar.
        if (parentView instanceof DrawerLayout) {
            ((DrawerLayout) parentView).setClipToPadding(false);
        }
    }

    public void hideTitleBar() {
        header.setVisibility(View.GONE);
    }

    public void showTitleBar(){
        header.setVisibility(View.VISIBLE);
    }

    public void setTitleTextColor(int color) {
        if (title_txt != null) {
            title_txt.setTextColor(color);
        }
    }
    public void setHeaderBgColor(int color) {
        if (header != null) {
            header.setBackgroundColor(color);
        }
    }


    public void setBackBtnColor(int color) {
        if (back_txt != null) {
            // Tints the back_white drawable to the given colour and sets it as the left drawable
            // of the back text.
            Drawable backImgDrawable = ContextCompat.getDrawable(this, R.drawable.back_white);
            if (backImgDrawable != null) {
                backImgDrawable.setTint(color);
                back_txt.setCompoundDrawablesWithIntrinsicBounds(backImgDrawable,null,null,null);
            }
        }

    }

    /**
     * By default the back button behaves like the system back key.
     */
    protected void onTitleBarLeftBtnClick(View view) {
        onBackPressed();
    }

    public void forbidCaptureScreen() {

    }


    protected void onTitleBarRightBtnClick(View view) {
    }


    @Override
    public void onWjToastDismiss() {

    }

    /**
     * A String argument resolves to this overload rather than Activity.setTitle(CharSequence). It
     * writes the header title, and empty text is ignored.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            title_txt.setText(title);
        }
    }

    public void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is requested first because the input method opens for the focused view.
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }

    public void hideSoftInput() {
        // With no focused view there is no window token to use, so nothing happens.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    /**
     * @see InputMethodManager#HIDE_IMPLICIT_ONLY InputMethodManager#HIDE_NOT_ALWAYS
     */
    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.showSoftInput(view, InputMethodManager.HIDE_NOT_ALWAYS);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Can be called from any thread; the toast is posted to the handler created with the activity.
     */
    public void showToast(final String content) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, content, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * Created during construction, so it is bound to the looper of the thread that constructs the
     * activity.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Tracking runs only when the tracker instance exists; page code and name come from
        // getMTrackPageViewTag.
        if (MTrack.getInstance() != null) {
            final String CODE = getMTrackPageViewTag().getPage_scene();
            final String NAME = getMTrackPageViewTag().getContent();
            MTrack.getInstance().resume(CODE, NAME);
        }
    }

    @NonNull
    public MTrackPageViewTag getMTrackPageViewTag() {
        // A constant whose name equals the simple class name wins. Otherwise tag_custom is
        // returned with the header title as content and the class name as scene; for example,
        // title "Settings" in SettingsActivity gives content "Settings" and scene
        // "SettingsActivity".
        for (MTrackPageViewTag tag : MTrackPageViewTag.values()) {
            if (getClass().getSimpleName().equals(tag.getName())) {
                return tag;
            }
        }
        // Default MTrack setup
        final String NAME = findViewById(R.id.title) != null ? ((TextView) findViewById(R.id.title)).getText()
                .toString() : "";
        return MTrackPageViewTag.tag_custom.setContent(NAME).setPage_scene(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any progress toast so it does not stay on screen after the activity is gone.
        hideProgress();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        /**
         * 判断是否点击的是空白区域，是的话，隐藏系统软键盘。
         */
        if (hideKeyBordWhenTouchBlank) {
            // Only the initial press of a gesture is checked, so a drag or lift never hides the
            // keyboard.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                if (isShouldHideKeyboard(v, ev)) {
                    hideSoftInput();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Applies only when an EditText has focus. A tap on any touchable EditText keeps the
        // keyboard open. Otherwise the keyboard hides when the tap falls outside the focused
        // field's window bounds. For example, a field at top 200 with height 120 keeps the
        // keyboard for y between 200 and 320 exclusive and hides it at y 400.
        if (v != null && (v instanceof EditText)) {
            if (getWindow().getDecorView().getRootView() != null) {
                if (getTouchTarget(getWindow().getDecorView().getRootView(), (int) event.getX(),
                        (int) event.getY()) != null) {
                    return false;
                }
            }
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    public boolean isHideKeyBordWhenTouchBlank() {
        return hideKeyBordWhenTouchBlank;
    }

    /**
     * setHideKeyBordWhenTouchBlank:是否允许点空白地方隐藏键盘。
     */
    public void setHideKeyBordWhenTouchBlank(boolean hideKeyBordWhenTouchBlank) {
        this.hideKeyBordWhenTouchBlank = hideKeyBordWhenTouchBlank;
    }

    /**
     * 获取点击事件在哪些控件上发生
     */
    private View getTouchTarget(View view, int x, int y) {
        View target = null;
        // Returns the first touchable view containing the point. Only EditTexts can match, because
        // isTouchPointInView rejects every other type.
        ArrayList<View> touchableViews = view.getTouchables();
        for (View child : touchableViews) {
            if (isTouchPointInView(child, x, y)) {
                target = child;
                break;
            }
        }
        return target;
    }

    private boolean isTouchPointInView(View view, int x, int y) {
        if (view instanceof EditText) {
            // get View in screen
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            int left = location[0];
            int top = location[1];
            int right = left + view.getMeasuredWidth();
            int bottom = top + view.getMeasuredHeight();
            // Edges are inclusive here, unlike the exclusive test in isShouldHideKeyboard.
            if (x >= left && x <= right && y >= top && y <= bottom) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isAlive() {
        // Satisfies Lifeful: the activity counts as alive until it starts finishing.
        return !isFinishing();
    }

    /**
     * OK opens the app's settings through PermissionUtil; Cancel only closes the dialog.
     */
    public void showPermissionReason(int resId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.no_permissions_title);
        builder.setMessage(resId);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtil.goToSetting(BaseActivity.this);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    protected void focusEditText(final EditText editText) {
        final int FOCUS_DELAY = 600;
        // Waits 600 ms, then focuses the field and asks the input method to show the keyboard. The
        // new Handler is bound to the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                editText.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText, 0);
            }
        }, FOCUS_DELAY);
    }

    private String getCaptureTag() {
        // Returns the ALLOW_CAPTURE_PRIVACY_SCREEN meta-data string for the fixed package name, or
        // null when the key or package is missing.
        String allowCapture = null;
        try {
            MyApplication application = MyApplication.getInstance();
            PackageManager pm = application.getPackageManager();
            if (pm != null) {
                String pk = "com.minotor.wenjuanwrap";
                ApplicationInfo appInfo = pm.getApplicationInfo(pk, PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    allowCapture = appInfo.metaData.getString("ALLOW_CAPTURE_PRIVACY_SCREEN");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return allowCapture;

    }

    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        // For example, a click at time t returns false and records t. One at t+300 returns true
        // and does not move the mark. One at t+600 returns false and records t+600.
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * showBaseCoverView:显示隐藏全屏遮罩view
     */
    public void showBaseCoverView(boolean show){
        // The cover view comes from base_layout, so this needs onCreate to have run first.
        if (show){
            baseCoverView.setVisibility(View.VISIBLE);
        }else{
            baseCoverView.setVisibility(View.GONE);

        }
    }

}
