/*
 * Provides a shared QR scanning screen: decoded text from scanCodeView goes to the subclass
 * through onScanResult, and any failure opens ConnectResultActivity as an error screen. The camera
 * runs between onResume and onStop. The album button picks one image once both storage permissions
 * are held, and hands its path to a ProcessDataTask bound to scanCodeView. The presenter is
 * attached in initView and detached in onDestroy. initData must run before any click or permission
 * callback, because it creates mPermissionDialog.
 */
package com.pelralia.thesuns.ui.activity

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Vibrator
import android.view.View

import app.common.ext.setVisible
import cn.bingoogolapple.qrcode.core.QRCodeView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.PermissionDialog
import com.pelralia.thesuns.mvp.model.bean.CheckSnBean
import app.presenter.AddDevicePresenter5
import app.view.CheckSnView
import com.pelralia.thesuns.utils.GlideEngine
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.luck.picture.lib.style.PictureWindowAnimationStyle

import kotlinx.android.synthetic.main.activity_base_scan_qrcode.*

import cn.bingoogolapple.qrcode.core.ProcessDataTask
import com.luck.picture.lib.PictureSelector

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

import pub.devrel.easypermissions.EasyPermissions

import kotlin.properties.Delegates

/**
 * Subclasses must supply onScanResult and onInputSn. The CheckSnView and loading callbacks are
 * left empty here for them to override.
 */
abstract class BaseScanQRCodeActivity : BaseActivity() ,QRCodeView.Delegate, View.OnClickListener,CheckSnView{

    /**
     * The presenter is bound as a singleton inside this activity's own lazy Kodein, so each
     * activity instance gets exactly one AddDevicePresenter5 tied to it.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<AddDevicePresenter5>() with singleton {
            AddDevicePresenter5(this@BaseScanQRCodeActivity)
        }
    }

    /**
     * Resolved lazily from the kodein above on first access, which is the attachView call in
     * initView.
     */
    val presenter: AddDevicePresenter5 by instance()

    /**
     * Assigned in initData; an album click or permission grant before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mPermissionDialog: PermissionDialog

    override fun getLayoutId(): Int {
        return R.layout.activity_base_scan_qrcode
    }

    override fun initView() {
        presenter.attachView(this)
        mSelectionMode = 1
        // mSelectorUIStyle is a Delegates.notNull property, so this assignment must happen before
        // startPictureSelector reads it, or that read throws IllegalStateException.
        mSelectorUIStyle = PictureSelectorUIStyle.ofSelectTotalStyle()
    }

    override fun onRetry() {
    }

    override fun start() {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(msg: String, errorCode: Int) {

    }

    override fun onCheckSn(snBean: CheckSnBean) {

    }

    abstract fun onInputSn()

    override fun initData() {
        scanCodeView.setDelegate(this)
        mBackIv.setOnClickListener(this)
        albumTv.setOnClickListener(this)
        inputSNBtn.setOnClickListener(this)

        mPermissionDialog = PermissionDialog(this).apply {
            setName(getString(R.string.permission_save))
            setInfo(getString(R.string.pic_permission))
        }
        // Requests both storage permissions with request code 0, which is the only code
        // onPermissionsGranted acts on.
        mPermissionDialog.setListenr {
            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.pic_permission),
                    0,
                    *arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
            )
        }
    }
    abstract fun onScanResult(result: String)

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    override fun onScanQRCodeSuccess(result: String?) {
        // A null or empty decode opens the error screen without vibrating and never reaches the
        // subclass.
        if (result.isNullOrEmpty()){
            openErrorResult(getString(R.string.scan_failed))
            return
        }
        //震动
        (getSystemService(VIBRATOR_SERVICE) as Vibrator).vibrate(200  )
        // Reached only after a 200 ms vibration, with result smart-cast to a non-null String by
        // the check above.
        onScanResult(result)
    }

    /**
     * A camera that fails to open leads to the same error screen as an empty decode.
     */
    override fun onScanQRCodeOpenCameraError() {
        openErrorResult(getString(R.string.scan_failed))
    }

    private var mSelectionMode: Int = 1
    private var mSelectorUIStyle: PictureSelectorUIStyle by Delegates.notNull()
    private val mPictureWindowAnimationStyle: PictureWindowAnimationStyle = PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle()
    private val mSortOrder: Int=-1

    //打开相册选择图片，结果在 onActivityResult 中处理
    fun startPictureSelector() {
        // The selection mode comes from mSelectionMode, which initView sets.
        val selectionModel = PictureSelector.create(this).openGallery(mSelectionMode)
        selectionModel.setPictureUIStyle(mSelectorUIStyle)
        selectionModel.imageEngine(GlideEngine.createGlideEngine())
        selectionModel.setPictureWindowAnimationStyle(mPictureWindowAnimationStyle)
        selectionModel.isWeChatStyle(false)
        selectionModel.isUseCustomCamera(false)
        selectionModel.setRecyclerAnimationMode(mSortOrder)
        selectionModel.isMaxSelectEnabledMask(true)
        selectionModel.selectionMode(1)
        selectionModel.isReturnEmpty(false)
        // closeAndroidQChangeWH(true): no such option in PictureSelector v2.7.3-rc10
        selectionModel.isPreviewImage(true)
        selectionModel.isCamera(false)
        selectionModel.isZoomAnim(true)
        selectionModel.withAspectRatio(1, 1)
        selectionModel.isEnableCrop(false)
        selectionModel.isCompress(false)
        selectionModel.synOrAsy(true)
        selectionModel.isGif(false)
        selectionModel.freeStyleCropEnabled(true)
        selectionModel.circleDimmedLayer(true)
        selectionModel.showCropFrame(false)
        selectionModel.showCropGrid(false)
        selectionModel.isOpenClickSound(false)
        selectionModel.minimumCompressSize(100)
        // 188 must match the branch in onActivityResult that decodes the chosen image.
        selectionModel.forResult(188)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.mBackIv->{
                finish()
            }
            R.id.inputSNBtn -> {
                //输入SN
                onInputSn()
            }
            R.id.albumTv->{
                // Both permissions are required; if either is missing, the dialog is shown and its
                // listener makes the request.
                if (EasyPermissions.hasPermissions(this, *arrayOf(WRITE_EXTERNAL_STORAGE,READ_EXTERNAL_STORAGE))){
                    startPictureSelector()
                }else{
                    mPermissionDialog.show()
                }
            }
        }
    }

    /**
     * An empty message hides the description view rather than showing blank text.
     */
    open fun showDescription(msg:String){
        if (msg.isEmpty()){
            describeTv.setVisible(false)
        }else{
            describeTv.setVisible(true)
            describeTv.text=msg
        }
    }

    open fun showTitle(title:String){
        titleTv.text=title
    }

    open fun showAlbumButton(show:Boolean){
        albumTv.setVisible(show)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        when(requestCode){
            0->{
                // If the grant covers only one of the two permissions, the dialog is shown again
                // instead of opening the gallery.
                if (perms.isNotEmpty() ) {
                    if (perms.contains(WRITE_EXTERNAL_STORAGE)&&perms.contains(READ_EXTERNAL_STORAGE)){
                        startPictureSelector()
                    }else{
                        mPermissionDialog.show()
                    }

                }
            }
        }
    }

    val CONNECT_RESULT_REQUEST_CODE  = 1

    /**
     * Sends type as the String "3", while openDeviceConnect sends an Int, so the receiving screens
     * must read each with the matching getter. Because the error screen is started for result,
     * returning with RESULT_OK restarts spotting.
     */
    fun openErrorResult(msg:String){
        val  bundle = Bundle().apply {
            putString("type" , 3.toString())
            putString("error_msg" , msg)
        }
        val intent = Intent(this,ConnectResultActivity::class.java)
        intent.putExtras(bundle)
        startActivityForResult(intent , CONNECT_RESULT_REQUEST_CODE)
    }

    fun openDeviceConnect(msg:String) {
        val intent=Intent(this, DeviceConnectActivity::class.java)
        intent.putExtra("type", 2)
        intent.putExtra("content", msg)
        startActivity(intent)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode== Activity.RESULT_OK){
            when(requestCode){
                188->{
                    // Only the first picked image is decoded; an empty list does nothing and
                    // leaves the camera scan running.
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    if (selectList.isNotEmpty()){
                        val localMedia=selectList[0]
                        val task = ProcessDataTask(localMedia.realPath, scanCodeView)
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                        // The task is also stored on the view.
                        scanCodeView.mProcessDataTask = task
                    }
                }
                // Returning from the error screen with RESULT_OK calls scanCodeView.startSpot().
                CONNECT_RESULT_REQUEST_CODE->scanCodeView.startSpot()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the scanner view after the base teardown, then detaches the presenter so it no
        // longer points at this destroyed activity.
        scanCodeView.onDestroy()
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        // Camera scanning is started again on every resume, since onStop calls scanCodeView.stopCamera()
        // each time the screen is hidden.
        scanCodeView.startCamera()
        scanCodeView.startSpotAndShowRect()
    }

    override fun onStop() {
        super.onStop()
        // Stops the camera whenever the screen is hidden, including while the gallery or error
        // screen is in front.
        scanCodeView.stopCamera()
    }
}
