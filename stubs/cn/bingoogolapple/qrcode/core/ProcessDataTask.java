/*
 * Stand-in for BGAQRCode-Android zxing 1.3.7 (cn.bingoogolapple.qrcode, not served by Maven
 * Central): decodes the code in a picture file off the main thread and hands the text (or null)
 * to its QRCodeView, which tells the delegate.
 */
package cn.bingoogolapple.qrcode.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

public class ProcessDataTask extends AsyncTask<Void, Void, String> {

    private static final int MAX_SIDE = 1024;

    private final String picturePath;
    private final QRCodeView qrCodeView;

    public ProcessDataTask(String picturePath, QRCodeView qrCodeView) {
        this.picturePath = picturePath;
        this.qrCodeView = qrCodeView;
    }

    /** Starts the task on the thread pool and returns it. */
    public ProcessDataTask perform() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return this;
    }

    public void cancelTask() {
        cancel(true);
    }

    @Override
    protected String doInBackground(Void... params) {
        Bitmap bitmap = decodeSampled(picturePath);
        if (bitmap == null) {
            return null;
        }
        try {
            return qrCodeView.processBitmapData(bitmap);
        } finally {
            bitmap.recycle();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        qrCodeView.onPostParseData(this, result);
    }

    /** The picture scaled down by a power of two so its longer side is at most MAX_SIDE. */
    private static Bitmap decodeSampled(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int side = Math.max(bounds.outWidth, bounds.outHeight);
        if (side <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (side / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
