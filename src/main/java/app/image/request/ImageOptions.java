/*
 * Subclass of Glide's RequestOptions whose overrides call the base method and cast the result back
 * to ImageOptions, so a chain such as placeholder(id).centerCrop().override(w, h) keeps this type.
 * ImageManager.setRequestOptions relies on applyOptions to turn options of another type into an
 * ImageOptions before passing them to the base manager. The casts hold because the base methods
 * return either this object or, once autoClone is active, a copy made through clone, which here
 * keeps the runtime class.
 */
package app.image.request;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Options for image request.
 */
public final class ImageOptions extends RequestOptions implements Cloneable {
    /**
     * Returns this class rather than the base type so that chained calls keep the ImageOptions
     * type; the transformation is applied as required.
     */
    @Override
    @NonNull
    @CheckResult
    public ImageOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (ImageOptions) super.transform(transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public ImageOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        // With true, the request fails instead of loading from the source when the resource is in
        // neither the memory cache nor the disk cache.
        return (ImageOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    /**
     * Apply other options to current.
     *
     * @param options The options to apply
     */
    @NonNull
    @CheckResult
    public ImageOptions applyOptions(@NonNull BaseRequestOptions<?> options) {
        // Does the same as apply under another name; ImageManager calls it on a fresh ImageOptions
        // so that the settings of the argument are copied in, giving an ImageOptions with the same
        // configuration.
        return (ImageOptions) super.apply(options);
    }

    @Override
    @NonNull
    @CheckResult
    public ImageOptions apply(@NonNull BaseRequestOptions<?> options) {
        // Settings explicitly made on options overwrite the matching ones here, and settings left
        // unset there keep their current values.
        return (ImageOptions) super.apply(options);
    }

    @Override
    @NonNull
    public ImageOptions autoClone() {
        // After this call, each later modifying call works on a clone instead of this object, so
        // default options shared by many requests are not changed by one of them.
        return (ImageOptions) super.autoClone();
    }

    @Override
    @NonNull
    @CheckResult
    public ImageOptions centerCrop() {
        return (ImageOptions) super.centerCrop();
    }

    @Override
    @CheckResult
    public ImageOptions clone() {
        // The copy keeps the ImageOptions runtime class, which the casts in the other overrides
        // depend on when autoClone is active.
        return (ImageOptions) super.clone();
    }

    @Override
    @NonNull
    @CheckResult
    public ImageOptions decode(@NonNull Class<?> decodeClass) {
        return (ImageOptions) super.decode(decodeClass);
    }

    @Override
    @NonNull
    @CheckResult
    public ImageOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (ImageOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @NonNull
    @CheckResult
    public ImageOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (ImageOptions) super.downsample(downsampleStrategy);
    }

    @Override
    @NonNull
    @CheckResult
    public ImageOptions error(@DrawableRes int resId) {
        return (ImageOptions) super.error(resId);
    }

    /**
     * Sets isLocked and returns this, so no new instance is
     * made.
     */
    @Override
    @NonNull
    public ImageOptions lock() {
        // Once locked, modifying calls on these options throw unless autoClone was also applied.
        return (ImageOptions) super.lock();
    }

    @Override
    @NonNull
    @CheckResult
    public ImageOptions optionalCenterCrop() {
        // The optional variants apply the transformation where the decoded type supports it and
        // skip it otherwise, rather than failing the request.
        return (ImageOptions) super.optionalCenterCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public ImageOptions optionalCenterInside() {
        return (ImageOptions) super.optionalCenterInside();
    }

    @Override
    @NonNull
    @CheckResult
    public ImageOptions optionalFitCenter() {
        return (ImageOptions) super.optionalFitCenter();
    }

    @Override
    @NonNull
    @CheckResult
    public ImageOptions override(int width, int height) {
        // Width and height are pixel sizes that replace the size of the target.
        return (ImageOptions) super.override(width, height);
    }

    @Override
    @NonNull
    @CheckResult
    public ImageOptions placeholder(@DrawableRes int resId) {
        return (ImageOptions) super.placeholder(resId);
    }

    @Override
    @NonNull
    @CheckResult
    public ImageOptions priority(@NonNull Priority priority) {
        return (ImageOptions) super.priority(priority);
    }

    @Override
    @NonNull
    @CheckResult
    public <Y> ImageOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (ImageOptions) super.set(option, value);
    }

    @Override
    @NonNull
    @CheckResult
    public ImageOptions signature(@NonNull Key key) {
        return (ImageOptions) super.signature(key);
    }

    @Override
    @NonNull
    @CheckResult
    public ImageOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Scales the target size; for example, 0.5 on an 800x600 target loads the image at about
        // 400x300.
        return (ImageOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @NonNull
    @CheckResult
    public ImageOptions skipMemoryCache(boolean isCacheable) {
        // Passing true makes the request bypass the memory cache.
        return (ImageOptions) super.skipMemoryCache(isCacheable);
    }
}
