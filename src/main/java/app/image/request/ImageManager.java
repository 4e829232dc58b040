package app.image.request;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;

import n.f.a.i;
import n.f.a.o.h;
import n.f.a.o.m_2;
import n.f.a.r.e;

/**
 * A class for managing and starting requests for image.
 */
public class ImageManager extends i {
    public ImageManager(
            @NonNull n.f.a.c glide,
            @NonNull h lifecycle,
            @NonNull m_2 deviceSource,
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
    public n.f.a.h j(@NonNull Class resourceClass) {
        return new ImageBuilder<>(c, this, resourceClass, d);
    }

    @Override
    @CheckResult
    @NonNull
    public n.f.a.h k() {
        return (ImageBuilder) super.k();
    }

    @Override
    @CheckResult
    @NonNull
    public n.f.a.h l() {
        return (ImageBuilder) super.l();
    }

    /**
     * Requests the image as a {@link GifDrawable}.
     */
    @Override
    @CheckResult
    @NonNull
    public n.f.a.h m() {
        // Builds the GIF request through j so the result is an ImageBuilder, then applies the
        // shared options i.b.
        return (ImageBuilder) j(GifDrawable.class).a(i.b);
    }

    /**
     * Create a request with local file as the model.
     */
    @Override
    @CheckResult
    @NonNull
    public n.f.a.h o(@Nullable File file) {
        // Sets the model fields directly instead of going through a loader method; K marks the
        // model as set, even when file is null.
        n.f.a.h builder = l();
        builder.H = file;
        builder.K = true;
        return (ImageBuilder) builder;
    }

    /**
     * Create a request with an object of arbitrary type as the model.
     */
    @Override
    @CheckResult
    @NonNull
    public n.f.a.h p(@Nullable Object o) {
        // Same as the File overload: any object, null included, becomes the model and K is set to
        // true.
        n.f.a.h builder = l();
        builder.H = o;
        builder.K = true;
        return (ImageBuilder) builder;
    }

    /**
     * Create a request with a String as the model.
     */
    @Override
    @CheckResult
    @NonNull
    public n.f.a.h q(@Nullable String string) {
        n.f.a.h builder = l();
        builder.M(string);
        return (ImageBuilder) builder;
    }

    /**
     * Sets the default request options of this {@link ImageManager},
     * wrapping them in {@link ImageOptions} when they are of another type.
     */
    @Override
    public void t(@NonNull e options) {
        if (options instanceof ImageOptions) {
            super.t(options);
        } else {
            super.t(new ImageOptions().applyOptions(options));
        }
    }
}
