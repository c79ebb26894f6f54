/*
 * Lets the user take a photo, pick one or several images, crop an image and decode it into a
 * bitmap. onShowOptions or the public entry points check the runtime permission that fits the API
 * level, then launch an activity for result with one of the TYPE_ request codes, and the hosting
 * FragmentActivity handles the result. The camera and crop launches store their output target in
 * fileUri, cropUri and tempCropFile, so the getters only hold a useful value after the matching
 * launch. When a ProgressWebView is attached, the cancel and denial paths call
 * cancelOpenFileChooser on it. Static helpers downsample bitmaps from file paths and rotate them
 * to match their EXIF orientation.
 */
package com.minotor.wenjuanwrap.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.ProgressWebView;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.SelectMultiPhotoActivity;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class SelectPhotoManager {

  /**
   * Request codes passed to startActivityForResult; the host activity's result callback uses them
   * to tell which flow finished.
   */
  public static final int TYPE_CAMERA = 1;
  public static final int TYPE_GALLERY = 2;
  public static final int TYPE_CROP = 3;
  public static final int TYPE_MULTI_GALLERY = 4;


  /**
   * fileUri is set by openCamera; cropUri and tempCropFile are set by startImageZoom. Each new
   * launch overwrites the earlier value.
   */
  private Uri fileUri, cropUri;
  private File tempCropFile;

  /**
   * Used both as the Context and as the activity that starts intents for result, so results are
   * delivered to this activity.
   */
  private FragmentActivity context;
  /**
   * Optional; while it is null, the cancel and denial paths have no web file chooser to cancel.
   */
  private ProgressWebView progressWebView;

  public SelectPhotoManager(FragmentActivity context) {
    this.context = context;

  }


  public void setProgressWebView(ProgressWebView progressWebView) {
    this.progressWebView = progressWebView;
  }


  public Uri getFileUri() {
    return fileUri;
  }

  public Uri getCropUri() {
    return cropUri;
  }

  public File getCropFile() {
    return tempCropFile;
  }


  /**
   * Shows a list dialog built from R.array.options. Multi only affects the gallery branch: it
   * chooses the in-app multi-select screen instead of the system picker.
   */
  public void onShowOptions(final boolean multi) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        // 如果是`WebView#openFileChooser`上传回调，需取消回调
        if (progressWebView != null) {
          progressWebView.cancelOpenFileChooser();
        }
      }
    });
    builder.setTitle("选择");
    builder.setItems(R.array.options, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // Index 0 opens the camera; every other index goes to the gallery flow.
        if (which == 0) {
          checkAndOpenCamera();
        } else {
          openPhoto(multi);
        }
      }
    });
    builder.show();
  }

  public void checkAndOpenCamera() {
    // From API 23, where runtime permissions begin, the permission flow is used. Below it,
    // CommonUtils.canUseCamera decides.
    if (Build.VERSION.SDK_INT >= 23) {
      checkCameraPermission();
    } else if (CommonUtils.canUseCamera()) {
      openCamera();
    } else {
      showPermissionReason(R.string.camera_permission_denied);
    }
  }

  /**
   * EXTRA_OUTPUT makes the camera app write the full-size photo to imgFile instead of returning a
   * thumbnail. The caller reads fileUri after the TYPE_CAMERA result.
   */
  private void openCamera() {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    File imgFile = FileManager.getImgFile(MyApplication.getInstance().getApplicationContext());
    // 通过FileProvider创建一个content类型的Uri，进行封装
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // The authority is the package name plus Constants.SUFFIX_FILE_PROVIDER, so it has to match
      // the FileProvider declared for this app.
      fileUri = FileProvider.getUriForFile(context,
          MyApplication.getInstance().getPackageName() + Constants.SUFFIX_FILE_PROVIDER, imgFile);
      // 设置Uri权限
      intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      // Without these grants, the camera app could not write through the content Uri.
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    } else {
      fileUri = Uri.fromFile(imgFile);
    }
    Log.d("MainActivity", "fileUri="+fileUri);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
    context.startActivityForResult(intent, TYPE_CAMERA);
  }

  /**
   * If the permission is already granted, the camera opens at once. Otherwise the reason dialog
   * comes first, and the system request only runs when the user taps it.
   */
  private void checkCameraPermission() {
    RxPermissions rxPermission = new RxPermissions(context);
    if (ActivityCompat.checkSelfPermission(context,
        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
      openCamera();
    } else {
      CommonUtils.showPermissionReasonDialog(context,
          "我们需要相机权限，用于拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              rxPermission
                  .request(Manifest.permission.CAMERA)
                  .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean bl) throws Exception {
                      // bl is true only when the user granted CAMERA; a denial leads to the dialog
                      // that links to settings.
                      if (bl) {
                        openCamera();
                      } else {
                        showPermissionReason(R.string.camera_permission_denied);
                      }
                    }
                  });
            }
          });
    }
  }

  /**
   * Checks run in order: full image access on API 33+ opens the gallery; partial "selected photos"
   * access on API 34+ asks whether to widen the selection; READ_EXTERNAL_STORAGE opens the
   * gallery; if none is granted, the reason dialog comes first. The READ_EXTERNAL_STORAGE check is
   * also reached on API 33+ when neither media permission is held.
   */
  public void openPhoto(boolean multiple) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(
        context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
      openGallery(multiple);
    } else if (Build.VERSION.SDK_INT >= 34 && ContextCompat.checkSelfPermission(context,
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        == PackageManager.PERMISSION_GRANTED) {
      IosAlertDialog builder = new IosAlertDialog(context).builder()
          .setTitle("权限申请").setMsg("您已授权访问部分照片，其余照片将无法访问");
      builder.setCanceledOnTouchOutside(true);
      // Requesting again lets the system prompt the user to change which photos are shared.
      builder.setPositiveButton("去管理", (view) -> {
        requestPermissionsForGallery(multiple);
      });

      builder.setNegativeButton("保持当前选择", (view) -> {
        openGallery(multiple);
      });
      builder.show();
    } else if (ContextCompat.checkSelfPermission(context,
        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
      openGallery(multiple);
    } else {
      CommonUtils.showPermissionReasonDialog(context,
          "我们需要文件读写权限，用于读取图片", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              requestPermissionsForGallery(multiple);
            }
          });
    }
  }

  /**
   * On API 34+, both media permissions are requested and the gallery opens whatever the outcome,
   * so a partial grant still reaches the picker. Below 34, a denial shows the reason dialog
   * instead.
   */
  private void requestPermissionsForGallery(boolean multiple) {
    RxPermissions rxPermission = new RxPermissions(context);
    if (Build.VERSION.SDK_INT >= 34) {
      rxPermission
          .request(Manifest.permission.READ_MEDIA_IMAGES,
              Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
          .subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean bl) throws Exception {
              openGallery(multiple);
            }
          });
    } else {
      rxPermission
          .request(Build.VERSION.SDK_INT == 33 ? Manifest.permission.READ_MEDIA_IMAGES // API 33用 READ_MEDIA_IMAGES
              : Manifest.permission.READ_EXTERNAL_STORAGE) // API 32及以下用 READ_EXTERNAL_STORAGE
          .subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean bl) throws Exception {
              if (bl) {
                openGallery(multiple);
              } else {
                showPermissionReason(R.string.file_permission_denied);
              }
            }
          });
    }
  }

  /**
   * Multi mode starts the in-app SelectMultiPhotoActivity with TYPE_MULTI_GALLERY. Single mode
   * uses ACTION_OPEN_DOCUMENT limited to openable image types with TYPE_GALLERY.
   */
  private void openGallery(boolean multiple) {
    try {
      if (multiple) {
        Intent intent = new Intent(context, SelectMultiPhotoActivity.class);
        context.startActivityForResult(intent, TYPE_MULTI_GALLERY);
      } else {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        context.startActivityForResult(intent, TYPE_GALLERY);
      }
    } catch (ActivityNotFoundException e) {
      // Reached when no installed app can handle the intent.
      Toast.makeText(context, "没有可使用的应用", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Cancels any pending web file chooser, then shows a dialog whose OK button opens the app
   * settings through PermissionUtil.goToSetting. Cancel only closes the dialog.
   */
  private void showPermissionReason(int resId) {
    if (progressWebView != null) {
      // 取消打开文件选择器
      progressWebView.cancelOpenFileChooser();
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(R.string.no_permissions_title);
    builder.setMessage(resId);
    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        PermissionUtil.goToSetting(context);
      }
    });
    builder.setNegativeButton(R.string.cancel, null);
    builder.create().show();
  }


  /**
   * 转换content类型的uri
   */

  public Uri convertGallaryUri(Context context, Uri content) {

    // Turns a content Uri back into a file path and wraps that path as a FileProvider Uri on API
    // 24+ or a file Uri below it. It returns null when FileUtils cannot resolve a path.
    String path = FileUtils.getRealPathFromUri(context, content);

    if (path == null) {
      return null;
    }
    File file = new File(path);
    Uri uri;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      uri = FileProvider
          .getUriForFile(context,
              MyApplication.getInstance().getPackageName() + Constants.SUFFIX_FILE_PROVIDER, file);
    } else {
      uri = Uri.fromFile(file);
    }
    return uri;
  }

  /**
   * 裁剪图片方法实现
   */

  public void startImageZoom(Uri uri, int aspectX, int aspectY) {

    // On API 30+, the crop output goes into a new MediaStore image under Pictures. Below that, it
    // goes into a file in the external cache dir. The timestamp in the name keeps each crop target
    // distinct.
    if (Build.VERSION.SDK_INT >= 30) {
      ContentValues values = new ContentValues();
      String cropImageName = "crop_" + System.currentTimeMillis() + ".jpg";
      values.put(MediaStore.MediaColumns.DISPLAY_NAME,
          "com.minotor.wenjuanwrap" + File.separator + cropImageName);
      values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
      values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
      cropUri = context.getContentResolver()
          .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      // tempCropFile is derived from the path that FileUtils resolves for the inserted MediaStore
      // row, so getCropFile and getCropUri point to the same image.
      tempCropFile = new File(FileUtils.getRealPathFromUri(context, cropUri));
    } else {
      tempCropFile = new File(context.getExternalCacheDir(),
          "crop_" + System.currentTimeMillis() + ".jpg");
      cropUri = Uri.fromFile(tempCropFile);
    }

    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(uri, "image/*");
    // The read grant lets the crop app open the source Uri; the write grant lets it write to
    // cropUri.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    intent.putExtra("crop", true);
    // aspectX aspectY 是宽高的比例
    intent.putExtra("aspectX", aspectX);
    intent.putExtra("aspectY", aspectY);
    intent.putExtra("noFaceDetection", true);
    // With return-data false, the cropped image is written to EXTRA_OUTPUT instead of being
    // returned in the result intent. The caller reads cropUri or getCropFile after TYPE_CROP.
    intent.putExtra("return-data", false);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    context.startActivityForResult(intent, TYPE_CROP);
  }


  /**
   * Resolves the Uri to a file and downsamples it to fit 1080x1080. When EXIF reports a rotation,
   * it goes through fixRotateBitmap, which downsamples and then rotates. It returns null when the
   * Uri does not map to a file.
   */
  public Bitmap decodeMediaUriAsBitmap(Context context, Uri uri) {
    File file = uriToFile(context, uri);
    Bitmap bm = null;
    if (file != null) {
      String filePath = file.getPath();
      int degree = SelectPhotoManager.readPictureDegree(filePath);
      if (degree > 0) {
        bm = SelectPhotoManager.fixRotateBitmap(filePath);
      } else {
        bm = SelectPhotoManager.getCompressPhoto(filePath, 1080, 1080);
      }
    }
    return bm;
  }

  /**
   * Thrown by decodeFileUriAsBitmap when the source file or the decoded bitmap is over its size
   * limit.
   */
  public static class TooLargeException extends Exception {

  }

  /**
   * 根据uri返回读取的bitmap，超过最大宽度时按比例缩放
   *
   * @param context 上下文对象
   * @param uri     需要加载的图片地址
   * @return 返回根据uri读取的bitmap
   */

  public Bitmap decodeFileUriAsBitmap(Context context, Uri uri, float maxWidth)
      throws TooLargeException {
    // Rejects files over 5 MiB (5,242,880 bytes) when a path can be resolved. It then decodes at
    // full size, checks getByteCount()/16 against the same limit and scales down to maxWidth. For
    // example, 4000x3000 ARGB_8888 is 48,000,000 bytes, and /16 gives 3,000,000, which passes. On
    // IOException, it returns the bitmap as it stood: null if decoding had not finished.
    Bitmap bitmap = null;
    try {
      File file = uriToFile(context, uri);
      if (file != null && file.length() > 5 * 1024 * 1024) {
        throw new TooLargeException();
      }
      try (InputStream in = context.getContentResolver().openInputStream(uri)) {
        bitmap = BitmapFactory.decodeStream(in);
      }
      if (bitmap == null) {
        return null;
      }
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      // 图片大小(屏幕显示)
      long memorySize = bitmap.getByteCount() / 16;

      if (memorySize > 5 * 1024 * 1024) {
        throw new TooLargeException();
      }

      // Scales uniformly. For example, a width of 2000 with maxWidth 1000 gives a scale of 0.5, so
      // 2000x1500 becomes 1000x750.
      if (width > maxWidth) {
        Matrix matrix = new Matrix();
        float scale = maxWidth / width;
        matrix.postScale(scale, scale);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // createBitmap can return the source itself, so the original is recycled only when a new
        // object came back.
        if (bitmap != null && !bitmap.equals(newBitmap) && !bitmap.isRecycled()) {
          bitmap.recycle();
        }
        bitmap = newBitmap;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return bitmap;
  }


  /**
   * 根据uri返回读取的bitmap,采样压缩
   *
   * @param context 上下文对象
   * @param uri     需要加载的图片地址
   * @return 返回根据uri读取的bitmap
   */

  public Bitmap decodeFileUriAsBitmap(Context context, Uri uri, float hight, float width) {

    // Two passes: the first reads only the bounds, and the second decodes with inSampleSize set to
    // the larger of the two integer ratios. For example, 4000x3000 with hight 1000 and width 1000
    // gives ratios 3 and 4, so be is 4 and the result is roughly 1000x750.
    InputStream in = null;
    Bitmap bitmap = null;
    try {
      in = context.getContentResolver().openInputStream(uri);
// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      options.inDither = true;//处理后可进一步压缩（进行抖动处理）
      options.inPreferredConfig = Bitmap.Config.ARGB_8888;//设置模式
      BitmapFactory.decodeStream(in, null, options);
      // The bounds pass consumed this stream, so the second decode opens the Uri again.
      in.close();
      int originWidth = options.outWidth;
      int originHeight = options.outHeight;
      // 图片大小未定义， 不压缩
      if (originWidth == -1 || originHeight == -1) {
        return null;
      }
//根据高度和宽度上限计算压缩比例，取较大者
      int be = Math.max(originHeight > hight ? (int) (originHeight / (float) hight) : 1,
          originWidth > width ? (int) (originWidth / (float) width) : 1);
      if (be <= 0) {
        be = 1;
      }
//比例压缩
      BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
      bitmapOptions.inSampleSize = be;//设置缩放比例
      bitmapOptions.inDither = true;//抖动处理
      bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//设置模式
      in = context.getContentResolver().openInputStream(uri);
      bitmap = BitmapFactory.decodeStream(in, null, bitmapOptions);
      in.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
    }
    return bitmap;
  }

  /**
   * 图片缩放方法实现，按目标宽度等比缩放
   *
   * @param bitmap  需要缩放的图片
   * @param targetW 目标宽度
   * @param targetH 目标高度（未参与计算）
   */

  public static Bitmap getBitmap(Bitmap bitmap, int targetW, int targetH) {
// 得到图片的宽，高
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
// 设置想要的大小
    int newWidth = targetW;
// 计算缩放比例
    float scaleWidth = ((float) newWidth) / width;
// 取得想要缩放的matrix参数
    Matrix matrix = new Matrix();
    // The same factor is used on both axes, so the height follows the aspect ratio and targetH is
    // never read. For example, 800x600 with targetW 400 gives 400x300.
    matrix.postScale(scaleWidth, scaleWidth);
// 得到新的图片
    Bitmap newBitMap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    // The input is recycled whenever a new bitmap was created, so callers must not use it
    // afterwards.
    if (bitmap != null && !bitmap.equals(newBitMap) && !bitmap.isRecycled()) {
      bitmap.recycle();
    }
    return newBitMap;
  }

  /**
   * 根据Uri获得真实的的File，需要自己做空判断
   *
   * @param context 上下文对象
   * @param uri     需要解析的uri
   * @return 返回真实路径File
   */

  private File uriToFile(Context context, Uri uri) {
    // On API 24+, tries the FileProvider reflection lookup; below that, it uses FileUtils. The
    // result is null when no path is found, and the returned File is not checked for existence.
    String filePath = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      filePath = getFPUriToPath(context, uri);
    } else {
      filePath = FileUtils.getRealPathFromUri(context, uri);
    }

    if (filePath == null) {
      return null;
    }

    File file = new File(filePath);
    return file;
  }

  /**
   * 根据不同系统版本，获取路径 适用于android7.0及以上版本
   */
  @SuppressLint("NewApi")
  public String getFPUriToPath(Context context, Uri uri) {
    // Scans the providers of installed packages for the one whose authority matches the Uri. If
    // that provider is a FileProvider, it calls FileProvider's non-public getPathStrategy and
    // PathStrategy.getFileForUri by reflection to map the Uri back to a file. A Uri without an
    // authority throws inside the loop and, like any failure, ends in null.
    try {
      List<PackageInfo> packs = context.getPackageManager()
          .getInstalledPackages(PackageManager.GET_PROVIDERS);
      if (packs != null) {
        String fileProviderClassName = FileProvider.class.getName();
        for (PackageInfo pack : packs) {
          ProviderInfo[] providers = pack.providers;
          if (providers != null) {
            for (ProviderInfo provider : providers) {
              if (uri.getAuthority().equals(provider.authority)) {
                if (provider.name.equalsIgnoreCase(fileProviderClassName)) {
                  try {

                    Method m = FileProvider.class
                        .getDeclaredMethod("getPathStrategy", Context.class, String.class);
                    m.setAccessible(true);
                    // getPathStrategy is static, so it is invoked with a null receiver.
                    Object strategy = m.invoke(null, context, uri.getAuthority());
                    if (strategy != null) {
                      String name =
                          FileProvider.class.getName() + "$PathStrategy";
                      Class<?> pathStrategy = Class.forName(name);
                      Method getFileForUri =
                          pathStrategy.getDeclaredMethod("getFileForUri", Uri.class);
                      getFileForUri.setAccessible(true);
                      Object file = getFileForUri.invoke(strategy, uri);
                      if (file instanceof File) {
                        return ((File) file).getAbsolutePath();
                      }
                    }

                  } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                  } catch (InvocationTargetException e) {
                    e.printStackTrace();
                  } catch (IllegalAccessException e) {
                    e.printStackTrace();
                  } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                  }
                }
                // Only the first provider with a matching authority in each package is checked;
                // the scan then moves on to the next package.
                break;
              }
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 判断照片是否旋转了，并修正
   */

  public static File fixRotatePhoto(Context context, String filePath) {
    // Writes the rotation-corrected, downsampled bitmap through FileUtils.saveBitmap and returns
    // the File it gives back.
    Bitmap bitmap = SelectPhotoManager.fixRotateBitmap(filePath);
    return FileUtils.saveBitmap(context, bitmap);
  }

  /**
   * 判断照片是否旋转了，并修正
   */

  public static Bitmap fixRotateBitmap(String filePath) {
    int degree = SelectPhotoManager.readPictureDegree(filePath);
    Bitmap originalBitmap = SelectPhotoManager.getCompressPhoto(filePath, 1080, 1080);
    return SelectPhotoManager.rotateBitmap(degree, originalBitmap);
  }

  /**
   * The first decode only fills outWidth and outHeight. The bound that limits the image is chosen
   * by comparing aspect ratios, and the sample size doubles until that side fits. maxWidth /
   * maxHeight is integer division, which is 1 for 1080x1080. For example, 4000x3000 has w/h 1.33,
   * so the width branch runs: 4000, then 2000, then 1000, giving be 4. An unreadable file gives -1
   * sizes, be stays 1, and decodeFile returns null.
   */
  public static Bitmap getCompressPhoto(String filePath, int maxWidth, int maxHeight) {
    // 获取这个图片的宽和高，注意此处的bitmap为null
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
    // 防止OOM发生
    options.inJustDecodeBounds = false;
    int be = 1;
    double w = options.outWidth;
    double h = options.outHeight;
    if (maxWidth / maxHeight > w / h) {
      while (h / be > maxHeight) {
        be *= 2;
      }
    } else {
      while (w / be > maxWidth) {
        be *= 2;
      }
    }
    options.inSampleSize = be;
    bitmap = BitmapFactory.decodeFile(filePath, options);
    return bitmap;
  }

  /**
   * 读取图片属性：旋转的角度
   *
   * @param path 图片绝对路径
   * @return degree 旋转的角度
   */

  public static int readPictureDegree(String path) {
    // Only the three pure rotation orientations map to a degree; flipped orientations, a missing
    // tag or an unreadable file all give 0.
    int degree = 0;
    try {
      ExifInterface exifInterface = new ExifInterface(path);
      int orientation = exifInterface
          .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
      switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          degree = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          degree = 180;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          degree = 270;
          break;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return degree;
  }

  /**
   * 旋转图片
   *
   * @param degree 旋转角度
   * @param bitmap 原图
   * @return 旋转后的图片
   */
  public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
    // If creating the rotated copy runs out of memory, the input is returned unrotated. Otherwise
    // the input is recycled, so callers must only use the return value.
    Matrix m = new Matrix();
    m.postRotate(degree);
    Bitmap bmp = null;
    // OOM
    try {
      bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    } catch (OutOfMemoryError e) {

    }
    if (bmp == null) {
      bmp = bitmap;
    }
    if (bitmap != bmp) {
      bitmap.recycle();
    }
    return bmp;
  }


}
