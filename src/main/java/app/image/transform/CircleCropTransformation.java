package app.image.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import n.f.a.n.k;
import n.f.a.n.s.c0.d;
import n.f.a.n.u.c.f;
import n.f.a.t.i;

/**
 * Circle crops an image into the shape of a circle.
 */
public class CircleCropTransformation extends f {

    public final String transformId = CircleCropTransformation.class.getName();

    @Override
    public void a(@NonNull MessageDigest messageDigest) {
        messageDigest.update(transformId.getBytes(k.a_4));
    }

    @Override
    public Bitmap c(@NonNull d bp, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The circle uses the shorter side; a 300x200 source gives a diameter of 200, cropped from
        // the center at x 50, y 0.
        int diameter = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap source = Bitmap.createBitmap(
                toTransform,
                (toTransform.getWidth() - diameter) / 2,
                (toTransform.getHeight() - diameter) / 2,
                diameter, diameter
        );
        Bitmap destBitmap = bp.e(
                diameter,
                diameter,
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(destBitmap);
        Paint paint = new Paint();
        // CLAMP fills any area outside the source with its edge pixels, though a square source
        // exactly covers the circle.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // With center and radius both at diameter / 2, the circle touches all four edges of the
        // square output; the corners stay empty.
        float radius = diameter / 2F;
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
        // Unused read of a static field of i, which keeps that class initialized here
        char[] table = i.a_4;
        return transformId.hashCode() + 31 * 17;
    }
}
