/*
 * Stand-in for BGAQRCode-Android zxing 1.3.7 (cn.bingoogolapple.qrcode, not served by Maven
 * Central): the scanner view. There is no camera here: the camera calls do nothing and the view
 * shows a plain note saying so; no camera error is reported. Decoding a picture file
 * (decodeQRCode) works: the delegate gets the text, or null when no code is found.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class QRCodeView extends RelativeLayout {

    public interface Delegate {
        /** Decoded text, or null when nothing was found. */
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    protected Delegate mDelegate;
    /** The picture decode running for this view, if any. */
    public ProcessDataTask mProcessDataTask;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TextView note = new TextView(context);
        note.setText("No camera in this build: scan a picture instead.");
        note.setTextColor(Color.WHITE);
        note.setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(note, params);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /** No camera: nothing to start. */
    public void startCamera() {
    }

    /** No camera: nothing to stop. */
    public void stopCamera() {
    }

    /** No camera: no preview frames to scan. */
    public void startSpot() {
    }

    /** No camera: no preview frames to scan, no scan box to show. */
    public void startSpotAndShowRect() {
    }

    /** Decodes the code in the picture at picturePath on a background thread; the delegate gets the result. */
    public void decodeQRCode(String picturePath) {
        mProcessDataTask = new ProcessDataTask(picturePath, this).perform();
    }

    public void onDestroy() {
        stopCamera();
        if (mProcessDataTask != null) {
            mProcessDataTask.cancelTask();
            mProcessDataTask = null;
        }
        mDelegate = null;
    }

    /** Turns the picture's pixels into text; null when there is no code. */
    protected abstract String processBitmapData(android.graphics.Bitmap bitmap);

    void onPostParseData(ProcessDataTask task, String result) {
        if (task == mProcessDataTask) {
            mProcessDataTask = null;
        }
        if (mDelegate != null) {
            mDelegate.onScanQRCodeSuccess(result);
        }
    }
}
