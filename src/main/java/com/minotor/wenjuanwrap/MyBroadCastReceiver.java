/*
 * Handles download-complete broadcasts and checks the download id against the one stored under
 * DOWNLOAD_APK_ID. When they match and the download succeeded, it opens the file with a viewer
 * chosen by media type; a failed download shows a toast with the reason code. Every
 * download-complete broadcast then reports to AppManager.downloadComplete. The reported value is
 * the shortened path from openFile, or null if nothing was opened.
 */
package com.minotor.wenjuanwrap;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.Constants;
import com.minotor.wenjuanwrap.utils.LogUtil;

import java.io.File;

public class MyBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String fileName = null;
        if (intent != null && intent.getAction() != null && intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // Defaults to 0 when no download id is stored, so broadcasts from other downloads
            // never reach the open path.
            long id = Caches.getLong(CacheKey.DOWNLOAD_APK_ID, 0);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            // Defaults to -1 when the extra is missing.
            long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            LogUtil.e("download", id + "    " + downloadApkId + "");
            if (downloadApkId == id) {
                DownloadManager.Query query = new DownloadManager.Query();
                //通过下载的id查找
                query.setFilterById(id);
                Cursor cursor = downloadManager.query(query);
                // If the query returns no row, neither opening nor the failure toast happens.
                if (cursor.moveToFirst()) {
                    int column = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    String localUri = cursor.getString(column);
                    String mediaType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    int code = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            LogUtil.e("fileName", localUri + "");
                            // The file is opened only when both the local URI and the media type
                            // are present.
                            if (localUri != null && !TextUtils.isEmpty(mediaType)) {
                                fileName = openFile(context, localUri, mediaType);
                            }
                            break;
                        case DownloadManager.STATUS_FAILED:
                            Toast.makeText(context, "下载失败：" + code, Toast.LENGTH_SHORT).show();
                            break;

                    }
                }
                cursor.close();
            }
            // Runs for every download-complete broadcast, including ones whose id does not match,
            // in which case fileName is still null.
            AppManager.downloadComplete(fileName);
        }
    }

    /**
     * 打开下载的文件
     *
     * @param url localUri
     * @return 去除/storage/emulated/0/前缀后的文件路径
     */
    private String openFile(Context context, String url, String mediaType) {
        File file = new File(Uri.parse(url).getPath());
        String fileName = file.getAbsolutePath();
        //去除filePath中的/storage/emulated/0前缀
        if (fileName.startsWith("/storage/emulated/0/")) {
            // "/storage/emulated/0/" is 20 characters long, so
            // "/storage/emulated/0/Download/a.csv" becomes "Download/a.csv". Paths without this
            // prefix are returned whole.
            fileName = fileName.substring(20);//fileName去除/storage/emulated/0
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;
        /**< 判断是否是AndroidN以及更高的版本 */
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, MyApplication.getInstance().getPackageName() + Constants.SUFFIX_FILE_PROVIDER,
                    new File(file.getAbsolutePath()));
            // setFlags replaces any existing flags, so the later addFlags call keeps this read
            // grant and adds the new-task flag.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        /**< csv文件按excel的Mime-type打开 */
        if ("text/comma-separated-values".equals(mediaType)) {
            // CSV files are sent with the Excel MIME type.
            mediaType = "application/vnd.ms-excel";
        }
        intent.setDataAndType(uri, mediaType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 从非Activity的context启动需要新任务
        try {
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未找到可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
        // The shortened path is returned even when no app could open the file.
        return fileName;
    }
}
