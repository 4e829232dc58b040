/*
 * Runs a feedback screen: the user picks a suggestion option, types a question, attaches up to
 * three images from the gallery or camera, and submits after a confirmation dialog. Kodein
 * supplies the grid layout manager, one presenter and one confirmation dialog. initView wires the
 * views, the image adapter and the permission dialogs, and attaches the presenter, which onDestroy
 * detaches. Image picks go from the add tile through a bottom chooser and a permission check into
 * openAlbum or openCamera. Both return under request code 188 to onActivityResult, which replaces
 * selectList and refreshes the adapter; EventBus events arrive only between onStart and onStop.
 */
package com.pelralia.thesuns.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.MarginDecoration
import com.pelralia.thesuns.common.dialog.BottomChooseDialog
import com.pelralia.thesuns.common.dialog.PermissionDialog
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import app.common.ext.dp2px
import app.common.ext.showToast
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.view.CodeView
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import app.presenter.FeedBackPresenter
import app.ui.listener.FeedBackSubmitListener
import com.pelralia.thesuns.ui.adapter.GridImageAdapter
import app.device.util.CommonUtils
import app.device.util.ErrorToastHelper
import com.pelralia.thesuns.utils.GlideEngine
import com.luck.picture.lib.PictureExternalPreviewActivity
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.luck.picture.lib.style.PictureWindowAnimationStyle

import java.util.Objects

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_feed_back.*

import pub.devrel.easypermissions.EasyPermissions

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * 反馈
 */
class FeedBackActivity : BaseActivity(), BottomChooseDialog.OnDialogItemClick, View.OnClickListener,
    CodeView {

    /**
     * Kodein.lazy builds the bindings on first access, so the this@FeedBackActivity references are
     * only resolved when manager, mPresenter or mSureDialog is first read, in initView or onClick,
     * after the activity exists.
     */
    override val kodein: Kodein = Kodein.lazy {

        // provider builds a new GridLayoutManager on each retrieval, unlike the two singleton
        // bindings below, which hand out one instance per container.
        bind<GridLayoutManager>() with provider {
            // The last argument reverses the layout, so with 4 columns the grid fills from the
            // bottom end; the item decoration below uses the same column count.
            GridLayoutManager(this@FeedBackActivity, 4, GridLayoutManager.VERTICAL, true)
        }
        bind<FeedBackPresenter>() with singleton { FeedBackPresenter() }
        // One dialog instance is reused on every submit tap, so onClick sets its button text and
        // listener again each time.
        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(this@FeedBackActivity, getString(R.string.sure_to_commit), "")
        }

    }

    /**
     * textFilled and radioChecked together gate submitBt: each listener sets its own flag and then
     * enables the button only from the other flag, so both must be true.
     */
    private var textFilled = false
    private var radioChecked = false
    private var imageAdapter: GridImageAdapter? = null
    private lateinit var mPermissionDialog : PermissionDialog
    private lateinit var mPermissionCameraDialog : PermissionDialog
    /**
     * Remembers the last source picked in the bottom chooser, 0 for album and 1 for camera, so
     * onPermissionsGranted knows which picker to open once the system grants access.
     */
    private var chooseType = 0

    private val manager: GridLayoutManager by instance()
    /**
     * Passed as the media type to both openGallery and openCamera; initView sets it to 1 again.
     */
    private var selectMode = 1
    /**
     * Delegates.notNull throws if read before initView assigns it; openAlbum is only reachable
     * after initView.
     */
    private var mSelectorUIStyle: PictureSelectorUIStyle by Delegates.notNull()
    /**
     * Caps the selection in both pickers and is given to the adapter as selectMax.
     */
    private val maxImageCount = 3
    /**
     * Holds the chosen media, is shared by reference with the adapter and is handed to both
     * pickers through selectionData; onActivityResult replaces the reference, so the adapter must
     * be given the new list too.
     */
    var selectList = ArrayList<LocalMedia>()
    /**
     * Handled by the second branch of onActivityResult, which expects an ArrayList<Int> of
     * positions under the "position" extra, or null data to clear everything.
     */
    private var deleteRequestCode = 10
    val mPresenter : FeedBackPresenter by instance()
    private val mSureDialog : RemindTwoButtonDialog by instance()
    private val windowAnimationStyle = PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle()

    override fun getLayoutId() = R.layout.activity_feed_back

    override fun initView() {
        // Attaching first lets presenter callbacks reach this view; onDestroy detaches it.
        mPresenter.attachView(this)
        mTitleTv.setText(R.string.feedback)

        recycler.layoutManager = manager

        // The add tile opens a bottom chooser with camera and album items; the activity is the
        // click target, so the choice arrives in dialogItemClick.
        imageAdapter = GridImageAdapter(this, object : GridImageAdapter.AddImageListener {
            override fun onAddImage() {

                val dialog = BottomChooseDialog()
                dialog.setItem1(getString(R.string.camera1))
                    .setItem2(getString(R.string.album1))
                    .setTextCenter(true)
                    .setDialogTextColor(resources.getColor(R.color.btn_bg))
                    .setItemClickListener(this@FeedBackActivity, 0)
                dialog.show(supportFragmentManager, "tag")
            }
        })
        imageAdapter?.list = selectList
        imageAdapter?.selectMax = maxImageCount
        recycler.adapter = imageAdapter
        //item 间距2dp
        recycler.addItemDecoration(
            MarginDecoration(
                manager.spanCount,
                dp2px(2),
                includeEdge = true
            )
        )
        imageAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View?) {
                // position indexes selectList directly, and an empty list opens no preview.
                if (selectList.size > 0) {

                    val media = selectList[position]
                    PictureMimeType.getMimeType(media.mimeType)
                    // 配置预览参数并打开外部预览页
                    val selector = PictureSelector.create(this@FeedBackActivity)
                    val config = PictureSelectionConfig.getCleanInstance()
                    config.chooseMode = 1
                    config.themeStyleId = R.style.picture_default_style
                    config.requestedOrientation = -1
                    config.isNotPreviewDownload = true
                    val engine = GlideEngine.createGlideEngine()
                    if (PictureSelectionConfig.imageEngine !== engine) {
                        PictureSelectionConfig.imageEngine = engine
                    }
                    Objects.requireNonNull(selector, "This PictureSelector is Null")
                    val enterAnim = PictureSelectionConfig.windowAnimationStyle.activityPreviewEnterAnimation
                    // The preview is only started when DoubleUtils.isFastDoubleClick() is false;
                    // otherwise the tap does nothing. An enter animation of 0 means none is
                    // configured, so the library's default enter animation is used instead.
                    selector.externalPicturePreview(position, selectList, enterAnim)
                }
            }
        })

        // Checking any option sets radioChecked for good; the button then follows whether text is
        // present.
        suggestRg.setOnCheckedChangeListener { group, checkedId ->
            radioChecked = true
            submitBt.isEnabled = textFilled
        }

        questionEt.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Example: typing one character sets textFilled and enables the button only if an
            // option is already checked; deleting back to empty disables it whatever the radio
            // state. textNumTv shows the current character count.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var cont = s?.length ?: 0
                if (cont > 0) {
                    textFilled = true
                    submitBt.isEnabled = radioChecked
                } else {
                    textFilled = false
                    submitBt.isEnabled = false
                }
                textNumTv.text = "${s?.length}"
            }

        })
        backIv.setOnClickListener(this@FeedBackActivity)

        submitBt.setOnClickListener(this)

        CommonUtils.applyShadow(15, this, contentRl)

        selectMode = 1
        //相册选择配置 初始化
        mSelectorUIStyle = PictureSelectorUIStyle.ofSelectTotalStyle()

        //保存权限弹窗初始化
        mPermissionDialog = PermissionDialog(this).apply {
            setName(getString(R.string.permission_save))
            setInfo(getString(R.string.pic_permission))
        }
        mPermissionCameraDialog = PermissionDialog(this).apply {
            setName(getString(R.string.permission_pic1))
            setInfo(getString(R.string.permission_camera1))
        }
        mPermissionDialog.setListenr {
            EasyPermissions.requestPermissions(
                this, getString(R.string.pic_permission), 0, *arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            )
        }
        // The camera set adds CAMERA to the storage pair, matching the set checked in
        // dialogItemClick and onPermissionsGranted.
        mPermissionCameraDialog.setListenr {
            EasyPermissions.requestPermissions(
                this, getString(R.string.permission_camera1), 0,
                *arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            )
        }
    }

    /**
     * Opens the gallery with between 1 and maxImageCount picks in a 4-column grid, compression on,
     * crop and the in-grid camera off, and the current selectList preloaded.
     */
    fun openAlbum() {
        val mediaPlayerJ = PictureSelector.create(this).openGallery(selectMode)
        mediaPlayerJ.setPictureUIStyle(mSelectorUIStyle)
        mediaPlayerJ.imageEngine(GlideEngine.createGlideEngine())
        mediaPlayerJ.setPictureWindowAnimationStyle(windowAnimationStyle) // 相册启动退出动画
        mediaPlayerJ.isWeChatStyle(false)
        mediaPlayerJ.isUseCustomCamera(false)
        mediaPlayerJ.setRecyclerAnimationMode(noValueId)
        mediaPlayerJ.isMaxSelectEnabledMask(true)
        mediaPlayerJ.maxSelectNum(maxImageCount)
        mediaPlayerJ.minSelectNum(1)
        mediaPlayerJ.imageSpanCount(4)
        mediaPlayerJ.selectionMode(2)
        mediaPlayerJ.isReturnEmpty(false)
        // closeAndroidQChangeWH(true): no such option in PictureSelector v2.7.3-rc10
        mediaPlayerJ.isPreviewImage(true)
        mediaPlayerJ.isCamera(false)
        mediaPlayerJ.isZoomAnim(true)
        mediaPlayerJ.isEnableCrop(false)
        mediaPlayerJ.isCompress(true)
        mediaPlayerJ.synOrAsy(true)
        mediaPlayerJ.isGif(false)
        mediaPlayerJ.freeStyleCropEnabled(true)
        mediaPlayerJ.circleDimmedLayer(false)
        mediaPlayerJ.showCropFrame(false)
        mediaPlayerJ.showCropGrid(false)
        mediaPlayerJ.isOpenClickSound(false)
        mediaPlayerJ.selectionData(selectList)
        mediaPlayerJ.minimumCompressSize(100)
        // 188 must match the branch in onActivityResult; openCamera uses the same code, so both
        // pickers share one result path.
        mediaPlayerJ.forResult(188)
    }

    /**
     * Uses the same count limits, compression setting and preloaded selection as openAlbum, but
     * without its UI style and animation settings.
     */
    fun openCamera() {
        // 第三个参数为 true 时直接打开相机
        val mediaPlayer2 = PictureSelector.create(this).openCamera(selectMode)
        mediaPlayer2.imageEngine(GlideEngine.createGlideEngine())
        mediaPlayer2.maxSelectNum(maxImageCount)
        mediaPlayer2.minSelectNum(1)
        mediaPlayer2.selectionMode(2)
        mediaPlayer2.isPreviewImage(true)
        mediaPlayer2.isEnableCrop(false)
        mediaPlayer2.isCamera(true)
        mediaPlayer2.freeStyleCropEnabled(false)
        mediaPlayer2.circleDimmedLayer(false)
        mediaPlayer2.showCropFrame(false)
        mediaPlayer2.showCropGrid(false)
        mediaPlayer2.selectionData(selectList)
        mediaPlayer2.isOpenClickSound(false)
        mediaPlayer2.minimumCompressSize(100)
        mediaPlayer2.isCompress(true)
        mediaPlayer2.forResult(188)
    }

    /**
     * On success shows a toast and closes the screen; otherwise ErrorToastHelper shows an error
     * for codeBean.code and the user stays on the form.
     */
    override fun showCode(codeBean: CodeBean) {
        if (codeBean.success) {
            showToast(R.string.feedback_commit_success)
            finish()
        } else {
            ErrorToastHelper.instance.showErrorMessage(this, codeBean.code)
        }
    }

    override fun onCodeExpired() {
        showToast(R.string.upload_pic_error)
    }


    /**
     * The choice is matched by its displayed text against the same string resources set in
     * onAddImage; pos is not consulted. Below Android M there are no runtime permissions, so the
     * picker opens directly.
     */
    override fun dialogItemClick(text: String?, pos: Int) {
        if (text == getString(R.string.album1)) {
            chooseType = 0
            val  permissionStorage = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                if (EasyPermissions.hasPermissions(this, *permissionStorage)) {
                    openAlbum()
                } else {
                    mPermissionDialog.show()
                }
            } else {
                openAlbum()
            }
        } else if (text == getString(R.string.camera1)) {
            chooseType = 1
            val  permissionCamera = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                if (EasyPermissions.hasPermissions(this, *permissionCamera)) {
                    openCamera()
                } else {
                    mPermissionCameraDialog.show()
                }
            } else {
                openCamera()
            }
        }
    }

    /**
     * Each branch requires its full permission set and the matching chooseType. Example:
     * chooseType 1 with only the storage pair granted fails the camera check and also the album
     * check, since chooseType is not 0, so nothing opens.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 0 && perms.isNotEmpty()) {
            if(perms.contains(Manifest.permission.CAMERA)
                && perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                && chooseType == 1) {
                openCamera()
            }
            if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                && chooseType == 0
            ) {
                openAlbum()
            }
        }
    }


    override fun initData() {
    }

    override fun onRetry() {
    }

    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun showError(msg: String, errorCode: Int) {
        showToast(R.string.net_error)
    }

    /**
     * Only RESULT_OK is handled; a cancelled picker leaves selectList and the grid unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                188 -> {
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                    // Needed because selectList now points to a new list; without it the adapter
                    // would keep showing the old one.
                    imageAdapter?.list = selectList
                    imageAdapter?.notifyDataSetChanged()

                }

                deleteRequestCode -> {
                    if (data != null) {
                        val pos = data.getSerializableExtra("position") as ArrayList<Int>

                        for (i in pos.indices) {
                            this.selectList.removeAt(pos[i])
                        }
                    } else {
                        // Null data clears every pick.
                        this.selectList.clear()
                    }
                    this.imageAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Passed to setRecyclerAnimationMode in openAlbum; though declared below its use, it is set
     * during construction, before any picker can open.
     */
    val noValueId = -1

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> finish()
            // Only shows the confirmation; the actual submit is left to FeedBackSubmitListener,
            // built with this activity.
            R.id.submitBt -> {
                mSureDialog.setSure(getString(R.string.affirm))
                mSureDialog.show()
                mSureDialog.setOnDialogButtonClickListener(FeedBackSubmitListener(this))
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    // 订阅方法，当接收到事件的时候，会调用该方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onDownloadResult(event: DownloadResult) {

        // Joins the successful names with commas before the success text, in a long toast; when
        // both lists are non-empty, two toasts are shown in turn.
        if (!event.successList.isEmpty()) {
            showToast(
                text = event.successList.joinToString(",")
                        + getString(R.string.download_success),
                duration = Toast.LENGTH_LONG
            )
        }

        if (!event.errorList.isEmpty()) {
            showToast(
                text = event.errorList.joinToString(",")
                        + getString(R.string.download_failed),
                duration = Toast.LENGTH_LONG
            )
        }

    }

    // 订阅方法，当接收到事件的时候，会调用该方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageEvent(event: MessageEvent) {
        // Each event opens a new RemindDialog whose text comes from buildUpdateMessage.
        RemindDialog(this@FeedBackActivity, buildUpdateMessage(event)).show()
    }

    override fun onStart() {
        super.onStart()
        //订阅
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
