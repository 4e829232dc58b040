/*
 * Extends Glide's RequestBuilder without adding or overriding anything: the public constructor
 * hands every argument to the superclass, so a request of this type loads like any Glide request
 * of its transcode class.
 */
package app.image.request;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * The typed request that {@link ImageManager} builds for every resource class.
 */
public class ImageBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    public ImageBuilder(
            @NonNull Glide glide,
            @NonNull RequestManager requestManager,
            @NonNull Class<TranscodeType> transcodeClass,
            @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
