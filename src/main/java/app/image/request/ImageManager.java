package app.image.request;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * A class for managing and starting requests for image.
 */
public class ImageManager extends RequestManager {
    public ImageManager(
            @NonNull Glide glide,
            @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode deviceSource,
            @NonNull Context context) {
        super(glide, lifecycle, deviceSource, context);
    }

    /**
     * Every typed request from this manager is built as an ImageBuilder, so the casts in the
     * methods below depend on this override.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder as(@NonNull Class resourceClass) {
        return new ImageBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder asBitmap() {
        return (ImageBuilder) super.asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder asDrawable() {
        return (ImageBuilder) super.asDrawable();
    }

    /**
     * Requests the image as a {@link GifDrawable}.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder asGif() {
        // Builds the GIF request through as so the result is an ImageBuilder, then applies the
        // shared options DECODE_TYPE_GIF.
        return (ImageBuilder) super.asGif();
    }

    /**
     * Create a request with local file as the model.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable File file) {
        // Sets the model on an asDrawable request; the model is marked as
        // set, even when file is null.
        return (ImageBuilder) super.load(file);
    }

    /**
     * Create a request with an object of arbitrary type as the model.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Object o) {
        // Same as the File overload: any object, null included, becomes the model and is marked
        // as set.
        return (ImageBuilder) super.load(o);
    }

    /**
     * Create a request with a String as the model.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable String string) {
        return (ImageBuilder) super.load(string);
    }

    /**
     * Sets the default request options of this {@link ImageManager},
     * wrapping them in {@link ImageOptions} when they are of another type.
     */
    @Override
    public void setRequestOptions(@NonNull RequestOptions options) {
        if (options instanceof ImageOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new ImageOptions().applyOptions(options));
        }
    }
}
