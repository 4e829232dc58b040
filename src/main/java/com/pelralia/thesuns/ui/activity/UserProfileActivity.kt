/*
 * Shows and edits the signed-in user's profile, a nickname and a round avatar. Taps open either a
 * camera/album chooser or a nickname editor. Results come back through onActivityResult and are
 * handed to UserInfoPresenter, which reports back through the TemperatureView callbacks. Storage
 * and camera permissions are asked for with EasyPermissions using request code 0, and selectType
 * records which picker to open once they are granted. While started, the screen also listens on
 * EventBus for download results and update messages.
 */
package com.pelralia.thesuns.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.view.View

import androidx.fragment.app.Fragment

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.BottomChooseDialog
import com.pelralia.thesuns.common.dialog.PermissionDialog
import com.pelralia.thesuns.common.dialog.RemindDialog
import app.image.ImageLoader
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.view.TemperatureView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.UserInfoPresenter
import app.device.util.CommonUtils
import app.device.util.ErrorToastHelper
import com.luck.picture.lib.language.LanguageConfig
import app.device.util.PhoneUtil
import com.luck.picture.lib.PictureCustomCameraActivity
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.PictureSelectorCameraEmptyActivity
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.luck.picture.lib.style.PictureWindowAnimationStyle
import com.pelralia.thesuns.utils.GlideEngine

import app.common.ext.showToast

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.activity_user_profile.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

import pub.devrel.easypermissions.EasyPermissions

import app.device.util.ClickGuard
import kotlin.properties.Delegates

/**
 * Implements TemperatureView so that UserInfoPresenter can drive it; setTemperatureRange carries
 * the result of each profile update.
 */
class UserProfileActivity : BaseActivity(), View.OnClickListener, BottomChooseDialog.OnDialogItemClick, TemperatureView{

    override fun onRetry() {

    }

    /**
     * Explains storage access for the album path; its button requests the two storage permissions.
     */
    private lateinit var mPermissionDialog: PermissionDialog
    /**
     * Explains camera access for the camera path; its button requests camera plus both storage
     * permissions.
     */
    private lateinit var mPermissionCameraDialog: PermissionDialog
    /**
     * 0 means album and 1 means camera, set in dialogItemClick and read in onPermissionsGranted to
     * pick the picker to open after a grant.
     */
    private var selectType = 0
    private var selectList = ArrayList<LocalMedia>()
    /**
     * Local compressed path of the image being uploaded, kept so the avatar can be redrawn from it
     * once the upload reports success.
     */
    private var headImagePath = ""
    /**
     * Name sent to the presenter, kept so UserInfo can be updated when the nickname update
     * succeeds.
     */
    private var nickName = ""
    /**
     * Passed as the gallery mime type in openPictureSelector and as chooseMode in openCamera.
     */
    private var selectMode = 1
    private val orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    /**
     * Delegates.notNull throws if this is read before initView assigns it, so openPictureSelector
     * must not run earlier.
     */
    private var mSelectorUIStyle: PictureSelectorUIStyle by Delegates.notNull()
    private val windowAnimationStyle = PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle()

    /**
     * Kodein.lazy builds these bindings on first access, and singleton gives one chooser dialog
     * and one presenter per kodein instance.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<BottomChooseDialog>() with singleton {
            val chooseDialog = BottomChooseDialog()
            chooseDialog.setItem1(this@UserProfileActivity.getString(R.string.camera1))
                    .setItem2(this@UserProfileActivity.getString(R.string.album1))
                    .setTextCenter(true)
                    .setDialogTextColor(this@UserProfileActivity.resources.getColor(R.color.btn_bg))
                    .setItemClickListener(this@UserProfileActivity, 0)
            chooseDialog
        }
        bind<UserInfoPresenter>() with singleton { UserInfoPresenter() }
    }


    private val mPresenter: UserInfoPresenter by instance()
    private val dialog: BottomChooseDialog by instance()

    override fun getLayoutId(): Int {
        return R.layout.activity_user_profile
    }

    override fun initView() {
        // The presenter needs its view before any request; onDestroy detaches it.
        mPresenter.attachView(this)
        headLayout.setOnClickListener(this)
        nickLayout.setOnClickListener(this)
        backIv.setOnClickListener(this)

        mPermissionDialog = PermissionDialog(this)
        mPermissionDialog.setName(getString(R.string.permission_save))
        mPermissionDialog.setInfo(getString(R.string.pic_permission))

        mPermissionCameraDialog = PermissionDialog(this)
        mPermissionCameraDialog.setName(getString(R.string.permission_pic1))
        mPermissionCameraDialog.setInfo(getString(R.string.permission_camera1))

        // Request code 0 here and in the camera dialog is what onPermissionsGranted checks for.
        mPermissionDialog.setListenr {
            EasyPermissions.requestPermissions(this, this.getString(R.string.pic_permission), 0, *arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE))
        }

        mPermissionCameraDialog.setListenr {
            EasyPermissions.requestPermissions(this, this.getString(R.string.permission_camera1), 0, *arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE))
        }

        val defaultName = CommonUtils.getUserNameDisplay()
        val theName = UserInfo.nickName
        val theImage = UserInfo.image
        // A null or empty stored nickname falls back to the user name.
        if(theName.isNullOrEmpty()){
            nickTv.text = defaultName
        }else{
            nickTv.text = theName
        }
        // With an empty stored image nothing is loaded and the layout's own avatar stays.
        if(theImage.isNotEmpty()){
            val imageName = PhoneUtil.getImageUrl(theImage)
            ImageLoader.loadImage(this, imageName, head_image, transformType = 1, placeholder = R.drawable.personal_avtar120)
        }

        selectMode = 1
        mSelectorUIStyle = PictureSelectorUIStyle.ofSelectTotalStyle()
    }

    override fun initData() {
        mTitleTv.setText(R.string.user_profile)

        CommonUtils.applyShadow(15, this, contentLl)
    }

    /**
     * Opens the library gallery for one image with a 1:1 crop and compression. The result arrives
     * in onActivityResult under code 188, where only items that are both cropped and compressed
     * get uploaded.
     */
    private fun openPictureSelector() {
        val selectionModel = PictureSelector.create(this).openGallery(selectMode)
        selectionModel.imageEngine(GlideEngine.createGlideEngine())
        selectionModel.setPictureUIStyle(mSelectorUIStyle)
        selectionModel.setLanguage(LanguageConfig.ENGLISH)
        selectionModel.setPictureWindowAnimationStyle(windowAnimationStyle)
        selectionModel.isWeChatStyle(false)
        selectionModel.isUseCustomCamera(false)
        selectionModel.setRequestedOrientation(orientation)
        selectionModel.isMaxSelectEnabledMask(true)
        selectionModel.selectionMode(1)
        selectionModel.isReturnEmpty(false)
        // closeAndroidQChangeWH(true): no such option in PictureSelector v2.7.3-rc10
        selectionModel.isPreviewImage(true)
        selectionModel.isCamera(false)
        selectionModel.isZoomAnim(true)
        selectionModel.withAspectRatio(1, 1)
        selectionModel.isEnableCrop(true)
        selectionModel.isCompress(true)
        selectionModel.synOrAsy(true)
        selectionModel.isGif(false)
        selectionModel.freeStyleCropEnabled(true)
        selectionModel.circleDimmedLayer(true)
        selectionModel.showCropFrame(false)
        selectionModel.showCropGrid(false)
        selectionModel.isOpenClickSound(false)
        selectionModel.minimumCompressSize(100)
        // 188 is the request code shared with openCamera and matched in onActivityResult.
        selectionModel.forResult(188)
    }

    /**
     * Fills a configuration object field by field instead of using the builder, then starts the
     * library's activity itself. The capture therefore comes back under the same code 188 and goes
     * through the same crop-and-compress check as the gallery.
     */
    fun openCamera() {
        val activity = WeakReference<Activity>(this)
        val fragment: WeakReference<Fragment?> = WeakReference<Fragment?>(null)
        val requestCode = 188
        val mimeType: Int = selectMode
        val selectorStyle = PictureSelectionConfig.getCleanInstance()
        selectorStyle.camera = true
        selectorStyle.chooseMode = mimeType
        selectorStyle.selectionMode = 1
        selectorStyle.enablePreview = true
        selectorStyle.enableCrop = true
        selectorStyle.isCompress = true
        // overrideWidth = 160: field absent in PictureSelector v2.7.3-rc10
        // overrideHeight = 160: field absent in PictureSelector v2.7.3-rc10
        selectorStyle.aspect_ratio_x = 1
        selectorStyle.aspect_ratio_y = 1
        selectorStyle.isGif = false
        selectorStyle.freeStyleCropEnabled = false
        selectorStyle.circleDimmedLayer = true
        selectorStyle.showCropFrame = false
        selectorStyle.showCropGrid = false
        selectorStyle.openClickSound = false
        selectorStyle.previewEggs = false
        selectorStyle.minimumCompressSize = 100
        selectorStyle.rotateEnabled = false
        selectorStyle.scaleEnabled = true
        // When ClickGuard.guard() returns false, no activity is started.
        if (!ClickGuard.guard()) {
            return
        }
        val currentActivity: Activity = activity.get() ?: return
        // Because camera was set to true above, the intent targets PictureCustomCameraActivity
        // when isUseCustomCamera is set and PictureSelectorCameraEmptyActivity otherwise; the
        // WeChat-style and plain selector branches apply only when camera is false.
        val customCameraIntent: Intent = if (selectorStyle.camera && selectorStyle.isUseCustomCamera) Intent(currentActivity, PictureCustomCameraActivity::class.java) else Intent(currentActivity, if (selectorStyle.camera) PictureSelectorCameraEmptyActivity::class.java else if (selectorStyle.isWeChatStyle) PictureSelectorWeChatStyleActivity::class.java else PictureSelectorActivity::class.java)
        selectorStyle.isCallbackMode = false
        val fragmentReference: Fragment? = fragment.get()
        // The fragment reference was built from null, so get() yields null and the activity starts
        // the intent.
        if (fragmentReference != null) {
            fragmentReference.startActivityForResult(customCameraIntent, requestCode)
        } else {
            currentActivity.startActivityForResult(customCameraIntent, requestCode)
        }
        // The enter animation comes from the static PictureSelectionConfig.windowAnimationStyle,
        // not from the windowAnimationStyle field of this class.
        currentActivity.overridePendingTransition(PictureSelectionConfig.windowAnimationStyle.activityEnterAnimation, com.luck.picture.lib.R.anim.picture_anim_fade_in)

    }

    /**
     * Every presenter error shows the same network-error toast; msg and errorType are not used.
     */
    override fun showError(msg: String, errorType: Int) {
        showToast(R.string.net_error)
    }

    /**
     * type 0 answers an avatar upload and type 1 a nickname update. A min of zero or below means
     * success; a positive value is an error code passed to ErrorToastHelper.
     */
    override fun setTemperatureRange(min: Int, type: Int) {
        when (type) {
            0 -> {
                if (min <= 0) {
                    //更新头像成功
                    if(headImagePath.isNotEmpty()){
                        // Draws the avatar from the local compressed file set in onActivityResult
                        // rather than from a server URL.
                        ImageLoader.loadImage(this, img = head_image, transformType = 1, path = headImagePath, placeholder = 0)
                    }
                } else {
                    ErrorToastHelper.instance.showErrorMessage(this, min)
                }
            }
            1 -> {
                if (min <= 0) {
                    //更新姓名成功
                    nickTv.text = nickName
                    // Stored in UserInfo so the next initView shows the new name.
                    UserInfo.nickName = nickName
                } else {
                   ErrorToastHelper.instance.showErrorMessage(this, min)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Opens the camera/album chooser built in the kodein binding.
            R.id.headLayout -> dialog.show(supportFragmentManager, "tag")
            R.id.nickLayout -> {
                val intent = Intent(this,NickNameActivity::class.java)
                // The editor receives the name currently shown and replies under request code 1.
                intent.putExtra("nickName",nickTv.text)
                startActivityForResult(intent,1)
            }
            R.id.backIv -> finish()
        }
    }

    /**
     * Matches the item text against the same string resources the chooser was built with. On API
     * 23 and above it opens the picker only if the permissions are already held; otherwise it
     * shows the explaining dialog, whose button asks for them.
     */
    override fun dialogItemClick(string: String, tag: Int) {
        if (string == getString(R.string.album1)) {
            selectType = 0
            // Below API 23 permissions are granted at install, so the picker opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (EasyPermissions.hasPermissions(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    openPictureSelector()
                } else {
                    mPermissionDialog.show()
                }
            }else{
                openPictureSelector()
            }

        } else if (string == getString(R.string.camera1)) {
            selectType = 1
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (EasyPermissions.hasPermissions(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA)) {
                    openCamera()
                } else {
                    mPermissionCameraDialog.show()
                }
            }else{
                openCamera()
            }
        }
    }

    /**
     * EasyPermissions passes the permissions just granted. The picker is opened only when that
     * list holds every permission its path needs and selectType still names that path. For
     * example, a camera request with only storage granted opens nothing.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        //授权成功
        if (requestCode == 0 && perms.isNotEmpty()) {
            if (perms.contains(Manifest.permission.CAMERA) && perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE) && selectType == 1) {
                openCamera()
            }

            if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE) && selectType == 0) {
                openPictureSelector()
            }
        }
    }

    /**
     * showEmpty and hideLoading show and dismiss the shared loadingDialog around presenter
     * requests.
     */
    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    // A missing extra or an empty name leaves everything unchanged and sends no
                    // request.
                    val newName = data?.getStringExtra("nickName") ?: ""
                    if(newName.isNotEmpty()){
                        nickName = newName
                        // The label changes before the server answers; setTemperatureRange with
                        // type 1 later stores the name in UserInfo on success.
                        nickTv.text = nickName
                        mPresenter.updateNickName(newName)
                    }
                }
                188 -> {
                    // Only the first selected item is used, since both pickers allow a single
                    // selection.
                    selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                    if (selectList.size > 0) {
                        val media = selectList[0]
                        // An item that was not both cropped and compressed is dropped without an
                        // upload or a message.
                        if (media.isCut && media.isCompressed) {
                            headImagePath = media.compressPath
                            // The current image URL goes with the upload so the presenter gets
                            // both the old and the new image.
                            val oldImageUrl = UserInfo.image
                            mPresenter.uploadHeadImage(media, oldImageUrl)
                        }
                    }
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Detaching after super.onDestroy stops the presenter from calling back into a destroyed
        // view.
        mPresenter.detachView()
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop means events reach this screen only
        // while it is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult){

        // Both toasts can appear for one event. For example, successList ["a","b"] with a
        // non-empty errorList gives "a,b" plus the success text, then the failed names plus the
        // failure text.
        if(!event.error){
            showToast(msg = event.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }
        if(event.errorList.isNotEmpty()){
            showToast(msg = event.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {

        // Each MessageEvent opens a new RemindDialog, so several events stack several dialogs.
        RemindDialog(this,buildUpdateMessage(event)).show()

    }

}
