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

import common.ui.util.ViewUtils;
import n.f.a.n.k;
import n.f.a.n.s.c0.d;
import n.f.a.n.u.c.f;
import n.f.a.t.i;

/**
 * Crops an image inside of a rounded rectangle.
 */
public class RoundedCornersTransformation extends f {

    public final String transformId = RoundedCornersTransformation.class.getName();
    public int cornerRadius;

    /**
     * @param context Context used to convert the radius to pixels.
     * @param dp      The radius of the rounded corners in dp units.
     */
    public RoundedCornersTransformation(Context context, int dp) {
        // The radius is turned into pixels once, here, so the key and the drawing both use the
        // pixel value.
        this.cornerRadius = ViewUtils.dpToPx(context, dp);
    }

    @Override
    public void a(@NonNull MessageDigest messageDigest) {
        // The pixel radius goes into the key, so the same dp value can give different keys on
        // screens of different density.
        messageDigest.update((transformId + cornerRadius)
                .getBytes(k.a_4));
    }

    @Override
    public Bitmap c(@NonNull d bp, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        // The output keeps the size of the source; outWidth and outHeight are not used.
        Bitmap destBitmap = bp.e(
                width,
                height,
                Bitmap.Config.ARGB_8888
        );
        // Alpha must be turned on so the corners outside the rounded rectangle stay transparent
        // rather than opaque.
        destBitmap.setHasAlpha(true);

        Canvas canvas = new Canvas(destBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rectF = new RectF(0, 0, width, height);
        // The same radius is used on both axes, so each corner is a circular arc.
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
        // Unused read of a static field of i, which keeps that class initialized here
        char[] table = i.a_4;
        return transformId.hashCode() + 31 * (17 * 31 + cornerRadius);
    }
}
