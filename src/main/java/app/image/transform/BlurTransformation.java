/*
 * Blurs a bitmap for Glide: the source is first drawn scaled down by sampleSize into a pooled
 * ARGB_8888 bitmap, then RenderScript's ScriptIntrinsicBlur blurs that bitmap with radius and
 * copies the result back into it. The same two fields feed the disk-cache key, equals and
 * hashCode, so instances with equal radius and sampleSize share cached results. context is used
 * only to create the RenderScript context.
 */
package app.image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

/**
 * Blur image transformation.
 */
public class BlurTransformation extends BitmapTransformation {

    public final String transformId = BlurTransformation.class.getName();
    /**
     * Blur radius in pixels of the downscaled bitmap; ScriptIntrinsicBlur accepts values up to 25,
     * the default.
     */
    public int radius;
    /**
     * Divisor for the output size; it must not be zero, since it divides the width and the height.
     */
    public int sampleSize;
    public Context context;

    /**
     * @param context context to use render blur effect
     */
    public BlurTransformation(Context context) {
        this.context = context;
        this.radius = 25;
        this.sampleSize = 1;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The product is computed before concatenation, so radius 25 and sampleSize 1 append 250
        // and then 1, giving the class name followed by 2501.
        messageDigest.update((transformId + radius * 10 + sampleSize)
                .getBytes(Key.CHARSET));
    }

    @RequiresApi(17)
    @Override
    public Bitmap transform(@NonNull BitmapPool bp, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int albumArtWidth = toTransform.getWidth();
        int albumArtHeight = toTransform.getHeight();

        // With sampleSize 2, a 400x300 source gives a 200x150 bitmap.
        Bitmap destBitmap = bp.get(
                albumArtWidth / sampleSize,
                albumArtHeight / sampleSize,
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(destBitmap);
        // Scaling the canvas by 1/sampleSize makes drawing at 0,0 fit the whole source into the
        // smaller bitmap, and FILTER_BITMAP_FLAG smooths that downscale.
        canvas.scale(1 / (float) sampleSize, 1 / (float) sampleSize);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        Context ctx = context;
        int blurRadius = radius;

        RenderScript rs = RenderScript.create(ctx);

        // Input and output are separate allocations of the same type; the blurred output is copied
        // back into destBitmap, which is returned.
        Allocation input = Allocation.createFromBitmap(rs, destBitmap);
        Allocation output = Allocation.createTyped(rs, input.getType());

        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        script.setRadius(blurRadius);
        script.forEach(output);
        output.copyTo(destBitmap);

        // Each call creates its own RenderScript context, so it is destroyed here after copyTo has
        // finished.
        rs.destroy();
        return destBitmap;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof BlurTransformation) {
            result = ((BlurTransformation) obj).radius == radius &&
                    ((BlurTransformation) obj).sampleSize == sampleSize;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(transformId.hashCode(), Util.hashCode(radius, Util.hashCode(sampleSize)));
    }
}
