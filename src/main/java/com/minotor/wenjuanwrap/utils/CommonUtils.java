package com.minotor.wenjuanwrap.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.data.CurrentSpaceData;
import com.orhanobut.hawk.Hawk;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens: sizes, toasts and dialogs, HTML text of questions, URLs,
 * JSON, channel and device facts. Those without a context argument use the application.
 */
public class CommonUtils {

    private static final String DEFAULT_CHANNEL = "official";
    private static final String CHANNEL_META_KEY = "UMENG_CHANNEL";

    private static final Pattern IMG_TAG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern IMG_SRC = Pattern.compile("<img\\b[^>]*?\\bsrc\\s*=\\s*['\"]([^'\"]*)['\"]", Pattern.CASE_INSENSITIVE);
    private static final Pattern MEDIA_IFRAME = Pattern.compile("<iframe[^>]*?data-type=\"(video|audio)\"[^>]*>.*?</iframe>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private static final Gson sGson = new Gson();

    private static Context app() {
        return MyApplication.getInstance();
    }

    // ------------------------------------------------------------------ sizes

    private static DisplayMetrics metrics() {
        Context context = app();
        return context != null ? context.getResources().getDisplayMetrics()
                : android.content.res.Resources.getSystem().getDisplayMetrics();
    }

    public static float dip2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics());
    }

    public static float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics());
    }

    public static int px2dip(float px) {
        return Math.round(px / metrics().density);
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static int getDisplayWidth() {
        return metrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return metrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Context context = app();
        android.content.res.Resources resources = context != null ? context.getResources()
                : android.content.res.Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static boolean isTabletDevice() {
        Context context = app();
        if (context == null) {
            return false;
        }
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // ------------------------------------------------------------------ toasts and dialogs

    public static void toast(int resId) {
        Context context = app();
        if (context != null) {
            toast(context.getString(resId));
        }
    }

    /**
     * A short toast; safe from any thread. Empty text shows nothing.
     */
    public static void toast(final String msg) {
        final Context context = app();
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Explains why a permission is needed; agreeing runs onAgree (which then asks the system).
     */
    public static void showPermissionReasonDialog(Context context, String reason, View.OnClickListener onAgree) {
        showPermissionReasonDialog(context, reason, onAgree, null);
    }

    public static void showPermissionReasonDialog(Context context, String reason,
                                                  final View.OnClickListener onAgree, final View.OnClickListener onRefuse) {
        new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage(reason)
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    if (onAgree != null) {
                        onAgree.onClick(null);
                    }
                })
                .setNegativeButton("拒绝", (dialog, which) -> {
                    if (onRefuse != null) {
                        onRefuse.onClick(null);
                    }
                })
                .show();
    }

    /**
     * 360-degree review projects can only be edited and analysed on the website; this says so.
     */
    public static void check360Tip(Context context, String projectId) {
        check360Tip(context, projectId, null);
    }

    /**
     * Same, under title (e.g. after a copy succeeded).
     */
    public static void check360Tip(Context context, String projectId, String title) {
        showWebOnlyDialog(context, title, "360度评估项目的编辑和数据查看请在电脑端网页操作");
    }

    public static void showVideoNotSupportDialog(Context context) {
        showVideoNotSupportDialog(context, null);
    }

    /**
     * Video questionnaires can only be edited on the website; this says so, under title if given.
     */
    public static void showVideoNotSupportDialog(Context context, String title) {
        showWebOnlyDialog(context, title, "视频问卷暂不支持在App中编辑，请在电脑端网页操作");
    }

    private static void showWebOnlyDialog(Context context, String title, String msg) {
        if (context instanceof Activity && isDestroy((Activity) context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(title) ? "提示" : title)
                .setMessage(msg)
                .setPositiveButton("我知道了", null)
                .show();
    }

    public static boolean isDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static void hideInputWindow(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken()
                    : activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    // ------------------------------------------------------------------ HTML text of questions

    /**
     * Plain text of an HTML fragment: audio/video iframes become "[音频]"/"[视频]" (which
     * MediaStringWrapper turns back), line breaks and paragraph ends become "\n", other tags go,
     * entities are decoded. null gives "".
     */
    public static String delHTMLTag(String html) {
        if (html == null) {
            return "";
        }
        return decodeEntities(stripTags(mediaToPlaceholders(breaksToNewlines(html)), false));
    }

    /**
     * Like delHTMLTag, but img tags stay as they are.
     */
    public static String delHTMLTagKeepImg(String html) {
        if (html == null) {
            return "";
        }
        return decodeEntities(stripTags(mediaToPlaceholders(breaksToNewlines(html)), true));
    }

    /**
     * Like delHTMLTag, with each img tag replaced by placeholder.
     */
    public static String delHTMLTagKeepImg(String html, String placeholder) {
        if (html == null) {
            return "";
        }
        String withPlaceholders = IMG_TAG.matcher(html).replaceAll(Matcher.quoteReplacement(placeholder == null ? "" : placeholder));
        return delHTMLTag(withPlaceholders);
    }

    /**
     * The text with img tags removed, other markup kept.
     */
    public static String delImgTag(String html) {
        if (html == null) {
            return null;
        }
        return IMG_TAG.matcher(html).replaceAll("");
    }

    /**
     * The src of each img tag in order, or null when there is none.
     */
    public static List<String> getImgSrc(String html) {
        if (TextUtils.isEmpty(html)) {
            return null;
        }
        List<String> result = new ArrayList<>();
        Matcher matcher = IMG_SRC.matcher(html);
        while (matcher.find()) {
            result.add(matcher.group(1));
        }
        return result.isEmpty() ? null : result;
    }

    /**
     * Editor text back to HTML: line breaks become &lt;br/&gt;; tags in the text (images) stay.
     */
    public static String convert2Html(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\r\n", "\n").replace("\n", "<br/>");
    }

    /**
     * Editor text back to HTML paragraphs: each line becomes &lt;p&gt;line&lt;/p&gt;, an empty line
     * &lt;p&gt;&lt;br/&gt;&lt;/p&gt;.
     */
    public static String convert2HtmlV2(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String line : text.replace("\r\n", "\n").split("\n", -1)) {
            sb.append("<p>").append(line.isEmpty() ? "<br/>" : line).append("</p>");
        }
        return sb.toString();
    }

    private static String breaksToNewlines(String html) {
        return html.replaceAll("(?i)<br\\s*/?>", "\n")
                .replaceAll("(?i)</p>\\s*<p[^>]*>", "\n");
    }

    private static String mediaToPlaceholders(String html) {
        Matcher matcher = MEDIA_IFRAME.matcher(html);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String placeholder = "video".equalsIgnoreCase(matcher.group(1)) ? "[视频]" : "[音频]";
            matcher.appendReplacement(sb, Matcher.quoteReplacement(placeholder));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    private static String stripTags(String html, boolean keepImg) {
        return keepImg ? html.replaceAll("(?i)<(?!img\\b)[^>]*>", "") : html.replaceAll("<[^>]*>", "");
    }

    private static String decodeEntities(String text) {
        return text.replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&amp;", "&");
    }

    // ------------------------------------------------------------------ text checks

    /**
     * "13812345678" gives "138****5678"; shorter text is returned as it is.
     */
    public static String hideMobile(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String text) {
        return text != null && text.matches("^1\\d{10}$");
    }

    public static boolean isEmail(String text) {
        return text != null && text.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    }

    /**
     * A weak password: it does not mix letters and digits (e.g. "12345678", "abcdefgh"). Length is
     * checked by the callers.
     */
    public static boolean isEasyPassword(String password) {
        if (password == null) {
            return true;
        }
        boolean hasLetter = false;
        boolean hasDigit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isDigit(c)) {
                hasDigit = true;
            } else if (Character.isLetter(c)) {
                hasLetter = true;
            }
        }
        return !(hasLetter && hasDigit);
    }

    // ------------------------------------------------------------------ numbers

    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * finished of total as a whole percentage, e.g. (1, 4) gives "25%"; "0%" when total is 0.
     */
    public static String percent(float finished, float total) {
        if (total <= 0) {
            return "0%";
        }
        return Math.round(finished * 100f / total) + "%";
    }

    /**
     * A byte count as text, e.g. 1536 gives "1.5KB".
     */
    public static String fileSizeFormart(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, "%.1f%s", value, units[unit]);
    }

    // ------------------------------------------------------------------ URLs and JSON

    /**
     * Appends a "key=value" parameter with "?" or "&", before any "#fragment".
     */
    public static String addUrlParam(String url, String param) {
        if (url == null || TextUtils.isEmpty(param)) {
            return url;
        }
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        return url + (url.contains("?") ? "&" : "?") + param + fragment;
    }

    /**
     * A full address for a link the service may give without its host: "/m/x" gives
     * Api.getBaseUrl() + "/m/x", "//host/x" gets "https:".
     */
    public static String addUrlDomainAuto(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        if (url.startsWith("//")) {
            return "https:" + url;
        }
        return Api.getBaseUrl() + (url.startsWith("/") ? "" : "/") + url;
    }

    /**
     * Whether the address is on the service's host, or under the domain that host belongs to, as
     * "https://www.survey.example" is for "https://app.survey.example". Only such pages get the
     * app's JavaScript bridge.
     */
    public static boolean isAppUrl(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        String base = Uri.parse(Api.getBaseUrl()).getHost();
        int dot = base.indexOf('.');
        String domain = dot < base.lastIndexOf('.') && !Character.isDigit(base.charAt(base.length() - 1)) ? base.substring(dot + 1) : base;
        return host != null && (host.equals(domain) || host.endsWith("." + domain));
    }

    public static void openBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            toast("未找到可用的浏览器");
        }
    }

    public static Gson getGson() {
        return sGson;
    }

    public static String translateMapToJson(Map<String, ?> map) {
        return sGson.toJson(map);
    }

    /**
     * The map as a JSON object text, keeping null values.
     */
    public static String translateMapToJson2(Map<String, String> map) {
        if (map == null) {
            return "null";
        }
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                json.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
            }
        } catch (Exception ignored) {
        }
        return json.toString();
    }

    /**
     * A JSON object text as nested maps and lists.
     */
    public static Map<String, Object> jsonString2Map(String json) {
        return sGson.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    // ------------------------------------------------------------------ clipboard

    public static void copyTxt2Clipboard(Context context, String text) {
        copyText(context, text);
    }

    /**
     * Whether the text was put on the clipboard.
     */
    public static boolean copyText(Context context, String text) {
        if (context == null || text == null) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    // ------------------------------------------------------------------ bitmaps and files

    public static Bitmap getBitmap(View view) {
        return drawView(view, null, false);
    }

    /**
     * The view drawn over a background colour such as "#ffffff".
     */
    public static Bitmap getBitmap(View view, String backgroundColor) {
        return drawView(view, backgroundColor, false);
    }

    /**
     * The view drawn with its "logo" child hidden when withoutLogo.
     */
    public static Bitmap getBitmap(View view, boolean withoutLogo) {
        return drawView(view, null, withoutLogo);
    }

    private static Bitmap drawView(View view, String backgroundColor, boolean withoutLogo) {
        if (view == null) {
            return null;
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        View logo = null;
        int logoVisibility = View.VISIBLE;
        if (withoutLogo) {
            int id = view.getResources().getIdentifier("logo", "id", view.getContext().getPackageName());
            logo = id == 0 ? null : view.findViewById(id);
            if (logo != null) {
                logoVisibility = logo.getVisibility();
                logo.setVisibility(View.INVISIBLE);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (backgroundColor != null) {
            canvas.drawColor(Color.parseColor(backgroundColor));
        }
        view.draw(canvas);
        if (logo != null) {
            logo.setVisibility(logoVisibility);
        }
        return bitmap;
    }

    /**
     * JPEG bytes of the bitmap at the highest quality that fits in maxKb kilobytes (down to 10).
     */
    public static byte[] compressImage(Bitmap bitmap, int maxKb) {
        if (bitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxKb && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /**
     * The same for encoded image bytes.
     */
    public static byte[] compressImage(byte[] image, int maxKb) {
        if (image == null) {
            return new byte[0];
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        return bitmap == null ? image : compressImage(bitmap, maxKb);
    }

    public static void createDir(String path) throws IOException {
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + path);
        }
    }

    // ------------------------------------------------------------------ app and device

    /**
     * The distribution channel from the manifest meta-data UMENG_CHANNEL, "official" without one.
     */
    public static String getChannelName() {
        Context context = app();
        if (context == null) {
            return DEFAULT_CHANNEL;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get(CHANNEL_META_KEY);
                if (channel != null && !TextUtils.isEmpty(channel.toString())) {
                    return channel.toString();
                }
            }
        } catch (Exception ignored) {
        }
        return DEFAULT_CHANNEL;
    }

    public static boolean isDouYinChannel() {
        return "douyin".equalsIgnoreCase(getChannelName());
    }

    public static boolean isXiaomiChannel() {
        return "xiaomi".equalsIgnoreCase(getChannelName());
    }

    public static String getLocalVersionName() {
        Context context = app();
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The phone-state permission only yields device ids before Android 10, so it is asked there
     * only.
     */
    public static boolean needRequestPhone() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /**
     * Whether the camera can be opened (the check for systems without runtime permissions).
     */
    @SuppressWarnings("deprecation")
    public static boolean canUseCamera() {
        Camera camera = null;
        try {
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    public static boolean getNotificationOpen() {
        Context context = app();
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens the system page of this app's notification settings.
     */
    public static void goNotifySetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            PermissionUtil.goToSetting(context);
        }
    }

    /**
     * The space chosen last (cached under "selected_space"), or null.
     */
    public static CurrentSpaceData getCurrentSpaceFromLocal() {
        try {
            Object space = Hawk.get("selected_space", null);
            return space instanceof CurrentSpaceData ? (CurrentSpaceData) space : null;
        } catch (Exception e) {
            return null;
        }
    }
}
