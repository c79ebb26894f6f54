package com.minotor.wenjuanwrap.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads through the system DownloadManager. The id of the latest download is kept in
 * CacheKey.DOWNLOAD_APK_ID, where MyBroadCastReceiver matches the completion broadcast and opens
 * the file.
 */
public class DownloadManagerUtil {

    /**
     * Starts the download of url into the public Download folder as fileName, shown with title and
     * fileName as its description; mimeType is what the finished file is opened as.
     */
    public static void downloadByManager(Context context, String url, String title, String mimeType, String fileName) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null || url == null) {
            return;
        }
        String name = fileName == null ? String.valueOf(System.currentTimeMillis()) : fileName.replace('/', '_');
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(name);
        request.setMimeType(mimeType);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        try {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        } catch (Exception e) {
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name);
        }
        long id = downloadManager.enqueue(request);
        Caches.put(CacheKey.DOWNLOAD_APK_ID, id);
    }
}
