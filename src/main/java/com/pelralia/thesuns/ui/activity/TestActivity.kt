/*
 * Exercises QR scanning, QR generation and stored user values on one test screen. The ZXingView
 * found in onCreate gets this activity as its delegate, so a successful scan logs the result and
 * vibrates, and its camera follows the activity lifecycle. The create button encodes a fixed text
 * into a bitmap inside an Observable and then shows either the bitmap or a failure tip. onCreate
 * also shows tips with the user name and preference values, including UserInfo.image read before
 * it is overwritten.
 */
package com.pelralia.thesuns.ui.activity

import android.app.Service
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Vibrator
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import cn.bingoogolapple.qrcode.zxing.ZXingView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.rx2.IoMainTransformer
import app.device.util.CommonUtils
import app.device.util.Preference

import app.view.util.ViewUtils

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import kotlinx.android.synthetic.main.activity_test.*

class TestActivity : AppCompatActivity(), QRCodeView.Delegate {
    // The view is null until onCreate finds it, so each use goes through a safe call.
    private var scanView: ZXingView? = null
    private val mUserName: String by Preference("userName", "")
    private val mImg: String by Preference("image", "")


    override fun onScanQRCodeSuccess(result: String?) {
        Log.i(TestActivity::class.java.simpleName, "result:   $result")
        val vibrator = getSystemService(Service.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)
    }

    override fun onScanQRCodeOpenCameraError() {

    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        scanView = findViewById(R.id.scanView)
        scanView?.setDelegate(this)

        create.setOnClickListener {
            Observable.create(ObservableOnSubscribe { emitter: ObservableEmitter<Bitmap?> ->
                emitter.onNext(
                    QRCodeEncoder.syncEncodeQRCode("jsda;ljaskjfdsakj", ViewUtils.dpToPx(this, 150f))
                ) }).compose(IoMainTransformer())
                .subscribe ({
                    // A null bitmap gets the same failure tip as an error in the stream.
                    if (it == null) {
                        ViewUtils.showTip(this, this, "生成失败")
                    } else {
                        ViewUtils.showTip(this, this, "生成成功")
                        // This image is the layout view from activity_test, because the local
                        // image value further down is declared after this lambda.
                        image.setImageBitmap(it)
                    }
                }, {
                    ViewUtils.showTip(this, this, "生成失败")
                })
        }
        ViewUtils.showTip(this, this, "username------${CommonUtils.getUserNameDisplay()}")
        // The value is read before the assignment below, so the later tip shows the previous
        // value.
        val image = UserInfo.image
        ViewUtils.showTip(this, this, "preference-------${mUserName}")
        UserInfo.image = "==img===="
        ViewUtils.showTip(this, this, "preference----img---${image}")
        ViewUtils.showTip(this, this, "img--img-----${mImg}")

    }


    override fun onDestroy() {
        scanView?.onDestroy()
        super.onDestroy()
    }

    // The scanner calls are paired with the lifecycle: these run on start, stopCamera() on stop, and onDestroy() on
    // destroy before super.
    override fun onStart() {
        super.onStart()
        scanView?.startCamera()
        scanView?.startSpotAndShowRect()
    }

    override fun onStop() {
        scanView?.stopCamera()
        super.onStop()
    }
}
