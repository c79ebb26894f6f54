/*
 * Saves bitmaps as JPEGs, either into the app's images cache folder from FileManager or into the
 * shared gallery through MediaStore, and turns Uris and small text files into strings.
 * saveImageByUrl is the one asynchronous path: a background thread downloads or Base64-decodes a
 * bitmap, hands it to saveImageToGallery, then posts a toast to the main thread.
 * saveBitmap(Bitmap) and getTempFile take MyApplication.getInstance() as their context, so they
 * need the application to exist. Cache and gallery file names come from the current time in
 * milliseconds.
 */
package com.minotor.wenjuanwrap.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import com.minotor.wenjuanwrap.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * File helpers: bitmaps to files and to the gallery, content Uris to paths, small text files.
 */
public class FileUtils {

    /**
     * Writes bitmap as a JPEG into the app's image cache; null when it cannot be written.
     */
    public static File saveBitmap(Bitmap bitmap) {
        return saveBitmap(MyApplication.getInstance(), bitmap);
    }

    public static File saveBitmap(Context context, Bitmap bitmap) {
        // A recycled bitmap cannot be compressed, so it is rejected up front along with null
        // input.
        if (context == null || bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // getImgFile creates the images folder when needed and names the file IMG_<millis>.jpg.
        File file = FileManager.getImgFile(context);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds bitmap to the gallery (Pictures) as fileName.jpg; whether it was stored.
     */
    public static boolean saveImageToGallery(Bitmap bitmap, String fileName, Context context) {
        if (bitmap == null || context == null) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName + ".jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH exists only from Android 10; on earlier versions MediaStore places the
        // image in its default images location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        try {
            // insert gives null when the provider refuses the row, which is reported as not
            // stored.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null) {
                    return false;
                }
                // The answer is compress's own success flag, at full quality 100.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Saves an image given either as a data URI / bare Base64 or as an http(s) address to the
     * gallery, off the main thread, then tells the user the result.
     */
    public static void saveImageByUrl(Context context, final String urlOrBase64) {
        if (context == null || urlOrBase64 == null) {
            return;
        }
        // Only the application context is kept, so the background thread does not hold on to the
        // caller, such as an Activity.
        final Context appContext = context.getApplicationContext();
        // Network access and decoding run on a separate thread because OkHttp's execute blocks and
        // Android forbids network calls on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                try {
                    Bitmap bitmap;
                    if (urlOrBase64.startsWith("http://") || urlOrBase64.startsWith("https://")) {
                        okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(urlOrBase64).build()).execute();
                        // A missing body or bytes BitmapFactory cannot decode leave bitmap null,
                        // which saveImageToGallery answers with false; the response is closed in
                        // every case.
                        try (InputStream in = response.body() == null ? null : response.body().byteStream()) {
                            bitmap = in == null ? null : BitmapFactory.decodeStream(in);
                        } finally {
                            response.close();
                        }
                    } else {
                        String base64 = urlOrBase64;
                        // Strips a data-URI prefix: for "data:image/png;base64,<payload>" only the
                        // text after "base64," is decoded, while text without that marker is
                        // decoded whole.
                        int comma = base64.indexOf("base64,");
                        if (comma >= 0) {
                            base64 = base64.substring(comma + "base64,".length());
                        }
                        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                    // Any exception on the way, including Base64's IllegalArgumentException for
                    // malformed text, leaves saved false.
                    saved = saveImageToGallery(bitmap, "img" + System.currentTimeMillis(), appContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean result = saved;
                // Toasts must be shown on the main thread, so the result is posted to the main
                // looper; the text says either saved to the album or save failed.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.toast(result ? "图片已保存到相册" : "图片保存失败");
                    }
                });
            }
        }).start();
    }

    /**
     * A new file in the app's cache for a picture to be written to.
     */
    public static File getTempFile() {
        return getTempFile("temp_" + System.currentTimeMillis());
    }

    /**
     * The same, named name + ".jpg".
     */
    public static File getTempFile(String name) {
        // Uses the same images folder as getImgFile; only the folder is created, not the file
        // itself.
        File dir = new File(FileManager.getImageCacheDirPath(MyApplication.getInstance()));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name + ".jpg");
    }

    /**
     * The file path behind a file or content Uri, or null when the provider does not tell it.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri carries its path directly.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Asks for the MediaStore DATA column; a provider without it gives no column index or
            // throws, and both cases end in null.
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        // Other or missing schemes fall back to the Uri's path part, e.g. a bare "/sdcard/a.jpg"
        // parsed as a Uri.
        return uri.getPath();
    }

    /**
     * A text file's content, "" when it cannot be read. With keepLineBreaks each line ends with
     * '\n' (as a PEM certificate needs); without, the lines are joined.
     */
    public static String readFile(String filePath, boolean keepLineBreaks) {
        File file = new File(filePath);
        // A missing path or a directory gives "" instead of an exception.
        if (!file.isFile()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            // readLine strips line terminators, so "a\r\nb" comes out as "ab" without
            // keepLineBreaks and as "a\nb\n" with it.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                if (keepLineBreaks) {
                    sb.append('\n');
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return sb.toString();
    }
}
