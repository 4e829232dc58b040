/*
 * Rounds the corners of a bitmap: the source becomes a clamped shader, and an antialiased rounded
 * rectangle covering the whole pooled bitmap is painted with it, so the output keeps the source
 * size. cornerRadius, fixed in pixels at construction, is the only value that feeds the disk-cache
 * key, equals and hashCode.
 */
package app.image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import app.view.util.ViewUtils;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

/**
 * Crops an image inside of a rounded rectangle.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    public final String transformId = RoundedCornersTransformation.class.getName();
    public int cornerRadius;

    /**
     * @param context Context used to convert the radius to pixels.
     * @param dp      The radius of the rounded corners in dp units.
     */
    public RoundedCornersTransformation(Context context, int dp) {
        // The conversion happens once here, so the pixel radius stays fixed for the life of this
        // instance.
        this.cornerRadius = ViewUtils.dpToPx(context, dp);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // A radius of 16 pixels yields the class name followed by 16, so instances with different
        // radii are cached separately.
        messageDigest.update((transformId + cornerRadius)
                .getBytes(Key.CHARSET));
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool bp, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        Bitmap destBitmap = bp.get(
                width,
                height,
                Bitmap.Config.ARGB_8888
        );
        // Marks the bitmap as having alpha so the areas outside the rounded corners, which are not
        // painted, can stay transparent.
        destBitmap.setHasAlpha(true);

        Canvas canvas = new Canvas(destBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rectF = new RectF(0, 0, width, height);
        // The same radius on both axes gives circular rather than elliptical corners.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        return destBitmap;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof RoundedCornersTransformation) {
            result = ((RoundedCornersTransformation) obj).cornerRadius == cornerRadius;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(transformId.hashCode(), Util.hashCode(cornerRadius));
    }
}
