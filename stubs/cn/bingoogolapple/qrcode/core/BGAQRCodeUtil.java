/*
 * Stand-in for BGAQRCode-Android zxing 1.3.7 (cn.bingoogolapple.qrcode, not served by Maven
 * Central): size helper.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.TypedValue;

public class BGAQRCodeUtil {

    private BGAQRCodeUtil() {
    }

    /** dpValue in pixels for the context's screen, truncated to an int. */
    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }
}
