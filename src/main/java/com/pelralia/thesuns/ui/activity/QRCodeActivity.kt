/*
 * Shows a share QR code for the current device and lets the user save it to storage. initView
 * restyles the screen when UserInfo carries themed image info, works out a serial and product id
 * from the "content" extra or from UserInfo.device, and asks the service for a share message that
 * goes to DataStringConsumer with this view. showImageUrl turns a URL into a Bitmap through
 * QrBitmapSource, and showBitmap displays it and keeps it in qrBitmap. The save button and the
 * permission callback both save that stored bitmap through the presenter. attachView in initView
 * must come before the view checks, and detachView runs in onDestroy.
 */
package com.pelralia.thesuns.ui.activity

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.view.View
import app.common.ext.singleClick as setOnSingleClickListener
import app.common.ext.showToast
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.PermissionDialog
import app.view.ImageView2
import app.data.store.QrBitmapSource
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.BitmapErrorObserver
import app.presenter.BitmapObserver
import app.presenter.DataStringConsumer
import app.presenter.ErrorToastConsumer
import app.presenter.QRCodePresenter
import app.util.SchedulerUtils
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_qrcode.*
import pub.devrel.easypermissions.EasyPermissions
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class QRCodeActivity : BaseActivity(), ImageView2, View.OnClickListener {

    /**
     * Binds the presenter as a singleton in this activity's container, so every read of mPresenter
     * resolves to the same instance.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<QRCodePresenter>() with singleton { QRCodePresenter() }
    }

    private val mPresenter: QRCodePresenter by instance()

    private var hasImage = false

    private var content: String = ""

    private lateinit var mPermissionDialog: PermissionDialog

    /**
     * Holds the last bitmap that showBitmap received; it stays null until then, and while it is
     * null every save path does nothing.
     */
    private var qrBitmap: Bitmap? = null

    override fun initView() {
        mPresenter.attachView(this)
        mTitleTv.setText(R.string.device_share)
        mPermissionDialog = PermissionDialog(this).apply {
            setName(getString(R.string.permission_save))
            setInfo(getString(R.string.pic_permission))
            setListenr {
                EasyPermissions.requestPermissions(
                    this@QRCodeActivity,
                    this@QRCodeActivity.getString(R.string.pic_permission),
                    0,
                    *arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                )
            }
        }

        // A productId of -1 means there is no themed image info, so the default styling stays; any
        // other value applies its colours and button style.
        hasImage = UserInfo.currentImageInfo.productId != -1
        if (hasImage) {
            UserInfo.currentImageInfo.apply {
                val color = resources.getColor(titleInfoColor)
                val color1 = resources.getColor(btnColor)
                val ringColor = resources.getColor(ringBg)

                backIv.setImageResource(backPic)
                toolbar.setBackgroundResource(R.color.std_main_bg)
                mTitleTv.setTextColor(color)
                infoTv.setTextColor(color)
                infoTv1.setTextColor(color1)
                albumBt.setBackgroundResource(btnStyle)
                albumBt.setTextColor(Color.WHITE)
            }
        }

        intent?.let { it ->
            content = it.getStringExtra("content")?.let {
                it
            } ?: ""
            var sn = ""
            var pn = ""
            // With no extra, the device id goes to pn when menuTagId is 0 and to sn otherwise; for
            // example, menuTagId 0 and deviceId "D1" give pn "D1" and sn "".
            if(content.isEmpty()){
                if(UserInfo.device.menuTagId == 0){
                    pn = UserInfo.device.deviceId
                }else{
                    sn = UserInfo.device.deviceId
                }
            }else{
                // A non-empty content must contain at least one '#'; text after a second '#' is
                // ignored.
                sn = content.split("#")[0]
                pn = content.split("#")[1]
            }

            // Ids passed in the extra carry one wrapping character on each side
            if(content.isNotBlank()){
                // For example, content "xS1x#yP2y" splits into "xS1x" and "yP2y", which trim to sn
                // "S1" and pn "P2".
                sn = if(sn.isNotEmpty()) sn.subSequence(1,sn.length-1).toString() else sn
                pn = if(pn.isNotEmpty()) pn.subSequence(1,pn.length-1).toString() else ""
            }

            mPresenter.let { presenter ->
                presenter.view?.let { view ->
                    presenter.addDisposable(presenter.model.myService.getShareMsg(sn, pn)
                        .compose(SchedulerUtils.ioToMain())
                        .subscribe(DataStringConsumer(view), ErrorToastConsumer(view)))
                }
            }
        }
        backIv.setOnClickListener(this)
        albumBt.setOnSingleClickListener(this)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_qrcode
    }

    override fun onRetry() {
    }

    override fun initData() {
    }

    override fun showError(msgId: String, error: Int) {
    }

    /**
     * An empty URL is ignored. The bitmap is loaded only when the presenter's view is present, and
     * that view is cast to Activity for QrBitmapSource.
     */
    override fun showImageUrl(url: String) {
        if (url.isNotEmpty()) {
            mPresenter.let { presenter ->
                val activity = presenter.view?.let { it as Activity }
                if (activity != null) {
                    presenter.addDisposable(Observable.create<Bitmap>(QrBitmapSource(url, activity))
                        .compose(SchedulerUtils.ioToMain())
                        .subscribe(BitmapObserver(presenter, url), BitmapErrorObserver(presenter, url)))
                }
            }
        }
    }

    /**
     * A null bitmap leaves both the image and the stored qrBitmap unchanged.
     */
    override fun showBitmap(bitmap: Bitmap?) {
        bitmap?.let {
            qrBitmap = it
            qrImageView.setImageBitmap(it)
        }

    }

    /**
     * Any non-empty message id shows the save_success string as a toast.
     */
    override fun showImageError(msgId: String) {
        if (msgId.isNotEmpty()) {
            showToast(msg = getString(R.string.save_success))
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                finish()
            }
            R.id.albumBt -> {
                // From API 23 on, both storage permissions are checked at runtime; below that, the
                // bitmap is saved directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    var hasValid:Boolean = EasyPermissions.hasPermissions(
                        this,
                        *arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    )
                    if (hasValid) {
                        qrBitmap?.let {
                            mPresenter.saveBitmap(it)
                        }
                    }else{
                       // The dialog's listener requests both permissions with request code 0,
                       // which onPermissionsGranted checks for.
                       mPermissionDialog.show()
                    }
                } else{
                    qrBitmap?.let {
                        mPresenter.saveBitmap(it)
                    }
                }
            }
        }
    }

    override fun onPermissionsGranted(rc: Int, perms: MutableList<String>) {
        if (rc == 0) {
            if (perms.isNotEmpty()) {
                // The save runs from here only if this grant includes both the write and the read
                // permission.
                if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    qrBitmap?.let {
                        mPresenter.saveBitmap(it)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initView, so the presenter drops this view when the activity is
        // destroyed.
        mPresenter.detachView()
    }
}
