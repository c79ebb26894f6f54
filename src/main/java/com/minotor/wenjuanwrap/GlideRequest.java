/*
 * Narrows Glide's RequestBuilder so that the chained option, listener, thumbnail, load and clone
 * calls it overrides return a GlideRequest instead of the base type, letting callers keep the
 * subclass through a whole chain. Each override only delegates to the superclass and casts the
 * result back. The class adds no fields, so all request state lives in RequestBuilder. The two
 * package-private constructors create new instances: one starts a fresh builder for a
 * RequestManager, and the other copies an existing builder under a new result type, which
 * getDownloadOnlyRequest uses to turn the current request into a File download.
 */
package com.minotor.wenjuanwrap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * <pre>
 * Request builder for {@link Glide} that keeps the {@link GlideRequest} type across chained calls.
 * See {@link GlideOptions}.
 * </pre>
 */
@SuppressWarnings({"unchecked", "checkstyle:all"})
@androidx.annotation.RestrictTo(androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
  // Not publicly visible.
  GlideRequest(@androidx.annotation.NonNull Class<TranscodeType> transcodeClass,
      @androidx.annotation.NonNull RequestBuilder<?> other) {
    // Copies the other builder's settings into a new builder that produces transcodeClass instead,
    // so the same request can be re-aimed at a different result type.
    super(transcodeClass, other);
  }

  // Starts an empty builder bound to the given Glide instance and RequestManager; GlideRequests.as
  // calls this for each typed request it hands out.
  GlideRequest(@androidx.annotation.NonNull Glide glide,
      @androidx.annotation.NonNull RequestManager requestManager,
      @androidx.annotation.NonNull Class<TranscodeType> transcodeClass,
      @androidx.annotation.NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  // Builds the File-typed request used for downloading. The copy keeps this request's settings,
  // then DOWNLOAD_ONLY_OPTIONS from RequestBuilder is layered on top. Because apply is overridden
  // below, the chain already yields a GlideRequest<File> with no cast.
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  protected GlideRequest<File> getDownloadOnlyRequest() {
    return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
  }

  /**
   * @see GlideOptions#sizeMultiplier(float)
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> sizeMultiplier(@androidx.annotation.FloatRange(
      from = 0.0,
      to = 1.0
  ) float value) {
    // The FloatRange annotation is only a lint hint; nothing here checks the value before the
    // superclass sees it. For example, 0.5 asks Glide to load at half the target's measured size.
    return (GlideRequest<TranscodeType>) super.sizeMultiplier(value);
  }

  // Like the other overrides, this returns the superclass result cast to GlideRequest. The cast
  // holds because the base builder returns either itself or a clone, and cloning keeps the runtime
  // class GlideRequest.
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(
      boolean flag) {
    return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
    return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
  }

  // When true, the load never goes to the source and fails if the resource is not already in a
  // cache.
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
    return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
  }

  /**
   * @see GlideOptions#diskCacheStrategy(DiskCacheStrategy)
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> diskCacheStrategy(@androidx.annotation.NonNull DiskCacheStrategy strategy) {
    // The strategy decides whether source data, decoded resources, both or neither are written to
    // and read from the disk cache.
    return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
  }

  /**
   * @see GlideOptions#priority(Priority)
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> priority(@androidx.annotation.NonNull Priority priority) {
    return (GlideRequest<TranscodeType>) super.priority(priority);
  }

  // Shown in the target while the load is in progress; the resource-id overload below sets the
  // same slot from a drawable resource.
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> placeholder(@androidx.annotation.Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.placeholder(drawable);
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> placeholder(@androidx.annotation.DrawableRes int id) {
    return (GlideRequest<TranscodeType>) super.placeholder(id);
  }

  // Shown instead of starting a load when the model passed to load is null, as distinct from the
  // error drawable used when a real load fails.
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> fallback(@androidx.annotation.Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.fallback(drawable);
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> fallback(@androidx.annotation.DrawableRes int id) {
    return (GlideRequest<TranscodeType>) super.fallback(id);
  }

  // Shown when the load fails; error(RequestBuilder) further down starts a whole second request in
  // that case instead.
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> error(@androidx.annotation.Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.error(drawable);
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> error(@androidx.annotation.DrawableRes int id) {
    return (GlideRequest<TranscodeType>) super.error(id);
  }

  /**
   * @see GlideOptions#theme(Resources.Theme)
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> theme(@androidx.annotation.Nullable Resources.Theme theme) {
    return (GlideRequest<TranscodeType>) super.theme(theme);
  }

  /**
   * @see GlideOptions#skipMemoryCache(boolean)
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
    // With true, the result is neither looked up in nor stored in the memory cache; disk caching
    // is controlled separately by diskCacheStrategy.
    return (GlideRequest<TranscodeType>) super.skipMemoryCache(skip);
  }

  // Loads at this explicit pixel size instead of waiting for the target to be measured.
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> override(int width, int height) {
    return (GlideRequest<TranscodeType>) super.override(width, height);
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> override(int size) {
    // Uses one value for both sides. For example, override(200) behaves like override(200, 200).
    return (GlideRequest<TranscodeType>) super.override(size);
  }

  /**
   * @see GlideOptions#signature(Key)
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> signature(@androidx.annotation.NonNull Key key) {
    // The key is combined into the cache key, so the same model with a different key gets separate
    // cache entries.
    return (GlideRequest<TranscodeType>) super.signature(key);
  }

  /**
   * @see GlideOptions#set(Option,Object)
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public <Y> GlideRequest<TranscodeType> set(
      @androidx.annotation.NonNull Option<Y> option, @androidx.annotation.NonNull Y value) {
    // The type parameter ties the value to the option's type at compile time, so a mismatched
    // value fails to compile rather than at load time.
    return (GlideRequest<TranscodeType>) super.set(option, value);
  }

  /**
   * @see GlideOptions#decode(Class)
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> decode(@androidx.annotation.NonNull Class<?> type) {
    return (GlideRequest<TranscodeType>) super.decode(type);
  }

  /**
   * @see GlideOptions#encodeFormat(Bitmap.CompressFormat)
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> encodeFormat(@androidx.annotation.NonNull Bitmap.CompressFormat format) {
    return (GlideRequest<TranscodeType>) super.encodeFormat(format);
  }

  /**
   * @see GlideOptions#encodeQuality(int)
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> encodeQuality(@androidx.annotation.IntRange(
      from = 0,
      to = 100
  ) int value) {
    // The 0 to 100 range is a lint hint only. The quality is used together with encodeFormat when
    // bitmaps are compressed for the disk cache.
    return (GlideRequest<TranscodeType>) super.encodeQuality(value);
  }

  /**
   * @see GlideOptions#frame(long)
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> frame(@androidx.annotation.IntRange(from = 0) long value) {
    // Selects the video frame time in microseconds; the annotation keeps it non-negative for lint
    // but nothing checks it here.
    return (GlideRequest<TranscodeType>) super.frame(value);
  }

  /**
   * @see GlideOptions#format(DecodeFormat)
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> format(@androidx.annotation.NonNull DecodeFormat format) {
    return (GlideRequest<TranscodeType>) super.format(format);
  }

  /**
   * @see GlideOptions#disallowHardwareConfig()
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> disallowHardwareConfig() {
    return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
  }

  /**
   * @see GlideOptions#downsample(DownsampleStrategy)
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> downsample(@androidx.annotation.NonNull DownsampleStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.downsample(strategy);
  }

  /**
   * @see GlideOptions#timeout(int)
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> timeout(@androidx.annotation.IntRange(from = 0) int value) {
    // Timeout in milliseconds for Glide's built-in HTTP fetcher.
    return (GlideRequest<TranscodeType>) super.timeout(value);
  }

  /**
   * @see GlideOptions#optionalCenterCrop()
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> optionalCenterCrop() {
    // The optional forms skip resource types that have no registered transformation, while
    // centerCrop and the other non-optional forms make the load fail for such types.
    return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
  }

  /**
   * @see GlideOptions#centerCrop()
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> centerCrop() {
    return (GlideRequest<TranscodeType>) super.centerCrop();
  }

  /**
   * @see GlideOptions#optionalFitCenter()
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> optionalFitCenter() {
    return (GlideRequest<TranscodeType>) super.optionalFitCenter();
  }

  /**
   * @see GlideOptions#fitCenter()
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> fitCenter() {
    return (GlideRequest<TranscodeType>) super.fitCenter();
  }

  /**
   * @see GlideOptions#optionalCenterInside()
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> optionalCenterInside() {
    return (GlideRequest<TranscodeType>) super.optionalCenterInside();
  }

  /**
   * @see GlideOptions#centerInside()
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> centerInside() {
    return (GlideRequest<TranscodeType>) super.centerInside();
  }

  /**
   * @see GlideOptions#optionalCircleCrop()
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> optionalCircleCrop() {
    return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
  }

  /**
   * @see GlideOptions#circleCrop()
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> circleCrop() {
    return (GlideRequest<TranscodeType>) super.circleCrop();
  }

  /**
   * @see GlideOptions#transform(Transformation)
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> transform(@androidx.annotation.NonNull Transformation<Bitmap> transformation) {
    // Sets this transformation as the Bitmap transformation for the request, in place of
    // transformations set earlier in the chain.
    return (GlideRequest<TranscodeType>) super.transform(transformation);
  }

  /**
   * @see GlideOptions#transform(Transformation)
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> transform(
      @androidx.annotation.NonNull Transformation<Bitmap>... transformations) {
    // Applies the transformations in the given order as one combined transformation. For example,
    // a crop then a corner rounding rounds the already cropped bitmap.
    return (GlideRequest<TranscodeType>) super.transform(transformations);
  }

  /**
   * @see GlideOptions#transforms(Transformation)
   */
  @SuppressWarnings("deprecation")
  @Override
  @Deprecated
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> transforms(
      @androidx.annotation.NonNull Transformation<Bitmap>... transformations) {
    // Deprecated alias that forwards to the superclass's transforms.
    return (GlideRequest<TranscodeType>) super.transforms(transformations);
  }

  /**
   * @see GlideOptions#optionalTransform(Transformation)
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> optionalTransform(
      @androidx.annotation.NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
  }

  /**
   * @see GlideOptions#optionalTransform(Class,Transformation)
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public <Y> GlideRequest<TranscodeType> optionalTransform(
      @androidx.annotation.NonNull Class<Y> type,
      @androidx.annotation.NonNull Transformation<Y> transformation) {
    // Typed form for a specific resource class Y; like the other optional forms, it skips
    // resources it cannot transform instead of failing.
    return (GlideRequest<TranscodeType>) super.optionalTransform(type, transformation);
  }

  /**
   * @see GlideOptions#transform(Class,Transformation)
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public <Y> GlideRequest<TranscodeType> transform(
      @androidx.annotation.NonNull Class<Y> type,
      @androidx.annotation.NonNull Transformation<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.transform(type, transformation);
  }

  /**
   * @see GlideOptions#dontTransform()
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> dontTransform() {
    // Clears transformations already set on this request, including ones from applied defaults.
    return (GlideRequest<TranscodeType>) super.dontTransform();
  }

  /**
   * @see GlideOptions#dontAnimate()
   */
  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> dontAnimate() {
    // Turns off animation of the loaded resource.
    return (GlideRequest<TranscodeType>) super.dontAnimate();
  }

  /**
   * @see GlideOptions#lock()
   */
  @Override
  @androidx.annotation.NonNull
  public GlideRequest<TranscodeType> lock() {
    // Freezes the builder so later option changes throw unless autoClone is set. It carries no
    // CheckResult because it acts on this builder itself.
    return (GlideRequest<TranscodeType>) super.lock();
  }

  /**
   * @see GlideOptions#autoClone()
   */
  @Override
  @androidx.annotation.NonNull
  public GlideRequest<TranscodeType> autoClone() {
    // After lock, each later change is made on a copy, leaving the locked builder unchanged so it
    // can be reused as a template.
    return (GlideRequest<TranscodeType>) super.autoClone();
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> apply(
      @androidx.annotation.NonNull BaseRequestOptions<?> options) {
    // Merges the given options onto this request. Settings present in options take precedence over
    // what was set before.
    return (GlideRequest<TranscodeType>) super.apply(options);
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> transition(
      @androidx.annotation.NonNull TransitionOptions<?, ? super TranscodeType> options) {
    // The ? super TranscodeType bound accepts a transition written for a supertype of the result,
    // such as a Drawable transition on a subclass of Drawable.
    return (GlideRequest<TranscodeType>) super.transition(options);
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> listener(
      @androidx.annotation.Nullable RequestListener<TranscodeType> listener) {
    // Replaces any listeners set earlier on this request, whereas addListener below appends to
    // them.
    return (GlideRequest<TranscodeType>) super.listener(listener);
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> addListener(
      @androidx.annotation.Nullable RequestListener<TranscodeType> listener) {
    return (GlideRequest<TranscodeType>) super.addListener(listener);
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> error(
      @androidx.annotation.Nullable RequestBuilder<TranscodeType> builder) {
    // Starts the given request only when this one fails; error(Object) below builds that fallback
    // request from this one with a different model.
    return (GlideRequest<TranscodeType>) super.error(builder);
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> error(@androidx.annotation.Nullable Object object) {
    return (GlideRequest<TranscodeType>) super.error(object);
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> thumbnail(
      @androidx.annotation.Nullable RequestBuilder<TranscodeType> builder) {
    // Starts the thumbnail request alongside the main one and shows its result until the full
    // resource arrives.
    return (GlideRequest<TranscodeType>) super.thumbnail(builder);
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  @SafeVarargs
  public final GlideRequest<TranscodeType> thumbnail(
      @androidx.annotation.Nullable RequestBuilder<TranscodeType>... builders) {
    // The method must be final because Java allows @SafeVarargs on instance methods only when they
    // cannot be overridden.
    return (GlideRequest<TranscodeType>) super.thumbnail(builders);
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> thumbnail(
      @androidx.annotation.Nullable List<RequestBuilder<TranscodeType>> builders) {
    return (GlideRequest<TranscodeType>) super.thumbnail(builders);
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
    // Loads the same model at a fraction of the target size. For example, 0.1 on a 1000 by 1000
    // target loads a 100 by 100 preview.
    return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
  }

  @Override
  @androidx.annotation.NonNull
  public GlideRequest<TranscodeType> load(@androidx.annotation.Nullable Object model) {
    // Sets the model to load. The typed overloads below pick a specific model type at compile
    // time, and all of them return this builder type.
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @Override
  @androidx.annotation.NonNull
  public GlideRequest<TranscodeType> load(@androidx.annotation.Nullable Bitmap bitmap) {
    return (GlideRequest<TranscodeType>) super.load(bitmap);
  }

  @Override
  @androidx.annotation.NonNull
  public GlideRequest<TranscodeType> load(@androidx.annotation.Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.load(drawable);
  }

  @Override
  @androidx.annotation.NonNull
  public GlideRequest<TranscodeType> load(@androidx.annotation.Nullable String string) {
    return (GlideRequest<TranscodeType>) super.load(string);
  }

  @Override
  @androidx.annotation.NonNull
  public GlideRequest<TranscodeType> load(@androidx.annotation.Nullable Uri uri) {
    return (GlideRequest<TranscodeType>) super.load(uri);
  }

  @Override
  @androidx.annotation.NonNull
  public GlideRequest<TranscodeType> load(@androidx.annotation.Nullable File file) {
    return (GlideRequest<TranscodeType>) super.load(file);
  }

  @Override
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> load(
      @androidx.annotation.DrawableRes @androidx.annotation.Nullable Integer resourceId) {
    // The Integer is treated as an Android resource id.
    return (GlideRequest<TranscodeType>) super.load(resourceId);
  }

  @SuppressWarnings("deprecation")
  @Override
  @Deprecated
  @androidx.annotation.NonNull
  @androidx.annotation.CheckResult
  public GlideRequest<TranscodeType> load(@androidx.annotation.Nullable URL url) {
    // Deprecated URL overload, kept only to forward to the superclass.
    return (GlideRequest<TranscodeType>) super.load(url);
  }

  @Override
  @androidx.annotation.NonNull
  public GlideRequest<TranscodeType> load(@androidx.annotation.Nullable byte[] model) {
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @Override
  @androidx.annotation.NonNull
  public GlideRequest<TranscodeType> clone() {
    // Returns an independent copy, so options changed on it do not affect this builder. The cast
    // holds because Object.clone keeps the runtime class.
    return (GlideRequest<TranscodeType>) super.clone();
  }
}
