/*
 * Makes a RequestManager hand out GlideRequest builders instead of plain RequestBuilders. as() is
 * overridden to construct a GlideRequest. The asBitmap, asGif, load and download methods return
 * the superclass result cast to GlideRequest, which relies on those builders coming from as().
 * Default options stored on this manager are kept as GlideOptions, because setRequestOptions wraps
 * any other RequestOptions before passing it on.
 */
package com.minotor.wenjuanwrap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * <pre>
 * {@link RequestManager} that returns {@link GlideRequest} builders and wraps default options
 * in {@link GlideOptions}.
 * </pre>
 */
@androidx.annotation.RestrictTo(androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class GlideRequests extends RequestManager {
  /**
   * The lifecycle drives pausing, resuming and clearing of the requests this manager starts, and
   * treeNode links it to related managers.
   */
  public GlideRequests(@androidx.annotation.NonNull Glide glide, @androidx.annotation.NonNull Lifecycle lifecycle,
      @androidx.annotation.NonNull RequestManagerTreeNode treeNode, @androidx.annotation.NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  /**
   * Each typed builder is made here with this manager as its owner, so requests built from it
   * follow this manager's lifecycle.
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public <ResourceType> GlideRequest<ResourceType> as(
      @androidx.annotation.NonNull Class<ResourceType> resourceClass) {
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  /**
   * Merges the given options into the current defaults, whereas setDefaultRequestOptions below
   * replaces them. Both stay synchronized like the superclass, so requests do not read defaults
   * mid-change.
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public synchronized GlideRequests applyDefaultRequestOptions(
      @androidx.annotation.NonNull RequestOptions toApply) {
    return (GlideRequests) super.applyDefaultRequestOptions(toApply);
  }

  @Override
  @androidx.annotation.NonNull
  public synchronized GlideRequests setDefaultRequestOptions(
      @androidx.annotation.NonNull RequestOptions toSet) {
    return (GlideRequests) super.setDefaultRequestOptions(toSet);
  }

  /**
   * The listener is attached to each request this manager creates from now on.
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequests addDefaultRequestListener(
      RequestListener<Object> listener) {
    return (GlideRequests) super.addDefaultRequestListener(listener);
  }

  /**
   * Decodes to a Bitmap even for animated sources, which yields a single frame.
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<Bitmap> asBitmap() {
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<GifDrawable> asGif() {
    // Accepts only GIF sources; other data makes the load fail.
    return (GlideRequest<GifDrawable>) super.asGif();
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<Drawable> load(@androidx.annotation.Nullable Bitmap bitmap) {
    // Shortcut for asDrawable().load(bitmap), which is why the result type is Drawable for these
    // load overloads.
    return (GlideRequest<Drawable>) super.load(bitmap);
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<Drawable> load(@androidx.annotation.Nullable Drawable drawable) {
    return (GlideRequest<Drawable>) super.load(drawable);
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<Drawable> load(@androidx.annotation.Nullable String string) {
    return (GlideRequest<Drawable>) super.load(string);
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<Drawable> load(@androidx.annotation.Nullable Uri uri) {
    return (GlideRequest<Drawable>) super.load(uri);
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<Drawable> load(@androidx.annotation.Nullable File file) {
    return (GlideRequest<Drawable>) super.load(file);
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<Drawable> load(
      @androidx.annotation.DrawableRes @androidx.annotation.RawRes @androidx.annotation.Nullable Integer resourceId) {
    return (GlideRequest<Drawable>) super.load(resourceId);
  }

  @SuppressWarnings("deprecation")
  @Override
  @androidx.annotation.NonNull
  @Deprecated
  @androidx.annotation.CheckResult
  public GlideRequest<Drawable> load(@androidx.annotation.Nullable URL url) {
    return (GlideRequest<Drawable>) super.load(url);
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<Drawable> load(@androidx.annotation.Nullable byte[] model) {
    return (GlideRequest<Drawable>) super.load(model);
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<Drawable> load(@androidx.annotation.Nullable Object model) {
    return (GlideRequest<Drawable>) super.load(model);
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<File> downloadOnly() {
    // Returns a File-typed request whose result is the cached source data, with no decoding.
    return (GlideRequest<File>) super.downloadOnly();
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<File> download(@androidx.annotation.Nullable Object model) {
    // Same as downloadOnly with the model already set.
    return (GlideRequest<File>) super.download(model);
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<File> asFile() {
    return (GlideRequest<File>) super.asFile();
  }

  /**
   * Keeps the stored defaults typed as GlideOptions. For example, a plain RequestOptions carrying
   * centerCrop is copied into a fresh GlideOptions, so the stored object is a GlideOptions that
   * still applies centerCrop.
   */
  @Override
  protected void setRequestOptions(
      @androidx.annotation.NonNull RequestOptions toSet) {
    // An instance that is already GlideOptions needs no copy and is passed through as is.
    if (toSet instanceof GlideOptions) {
      super.setRequestOptions(toSet);
    } else {
      super.setRequestOptions(new GlideOptions().apply(toSet));
    }
  }
}
