/*
 * Crops a bitmap to a centred circle: it cuts the largest centred square, uses it as a clamped
 * shader, and paints an antialiased circle filling a pooled square bitmap of the same side. The
 * disk-cache key and hashCode depend only on the class name, while equals holds only when the
 * argument is this same instance.
 */
package app.image.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

/**
 * Circle crops an image into the shape of a circle.
 */
public class CircleCropTransformation extends BitmapTransformation {

    public final String transformId = CircleCropTransformation.class.getName();

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(transformId.getBytes(Key.CHARSET));
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool bp, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int diameter = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // For a 300x200 source the diameter is 200 and the square starts at x 50, y 0; an odd
        // difference rounds down, moving the square at most one pixel toward the top-left.
        Bitmap source = Bitmap.createBitmap(
                toTransform,
                (toTransform.getWidth() - diameter) / 2,
                (toTransform.getHeight() - diameter) / 2,
                diameter, diameter
        );
        Bitmap destBitmap = bp.get(
                diameter,
                diameter,
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(destBitmap);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float radius = diameter / 2F;
        // Centre and radius are both half the diameter, so the circle touches all four edges and
        // pixels outside it are not drawn.
        canvas.drawCircle(radius, radius, radius, paint);
        return destBitmap;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CircleCropTransformation &&
                this == obj;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(transformId.hashCode());
    }
}
