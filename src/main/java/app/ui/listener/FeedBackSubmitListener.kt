/*
 * Reads the feedback form (the checked category, the description, the selected photos and the
 * phone number) and submits it through the activity's presenter after showing a loading view. When
 * photos are selected, each one is mapped to an upload Observable by LocalMediaMapper. The stream
 * runs on the io scheduler and delivers on the main thread, and FileUploadConsumer receives every
 * result together with the form fields and the shared urlList. When there are no photos, the
 * feedback is submitted directly with an empty image string.
 */
package app.ui.listener

import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import app.presenter.FileUploadConsumer
import app.presenter.LocalMediaMapper
import app.rx2.createIoMainTransformer
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.ClearEditText
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.ui.activity.FeedBackActivity
import app.view.util.ViewUtils
import io.reactivex.Observable
import com.luck.picture.lib.entity.LocalMedia
import com.pelralia.thesuns.mvp.model.bean.FileBean
import kotlin.jvm.internal.Ref

/**反馈提交时，点击Dialog的确定提交按钮时的操作*/
class FeedBackSubmitListener(val activity:FeedBackActivity): RemindTwoButtonDialog.onDialogButtonClickListener{
    override fun onYesButtonClick() {
        //此处进行反馈的上传工作
        /**拿到presenter的实例*/
        val presenter = activity.mPresenter
        /**获得radioGroup的冠军Id*/
        val champId = activity.findViewById<RadioGroup>(R.id.suggestRg).checkedRadioButtonId
        /**利用该Id获得优胜组件*/
        val winnerRBtn = activity.findViewById<RadioButton>(champId)
        // The category value sent with the feedback is the String tag of the checked radio button,
        // so each button in suggestRg needs a String tag.
        val chooseIndex = winnerRBtn.tag as String
        /**获取问题描述*/
        val contentEt = ViewUtils.textOf(activity.findViewById<EditText>(R.id.questionEt))
        /**获取提交的照片的List*/
        val mediaList = activity.selectList
        /**获取手机号*/
        val phoneStr = ViewUtils.textOf(activity.findViewById<ClearEditText>(R.id.mPhoneEt))

        presenter.view?.showLoading()
        // A failure flag checked below, and the URL list that FileUploadConsumer fills as each upload finishes.
        val isSuccess = Ref.BooleanRef()
        isSuccess.element = true
        val urlList = ArrayList<String>()
        if (mediaList.size > 0) {
            urlList.clear()
            //逐个上传照片，全部完成后再提交反馈
            val upObservable = Observable.fromIterable(mediaList)
                    .flatMap(LocalMediaMapper<LocalMedia, Observable<FileBean>>(presenter))
                    .compose(createIoMainTransformer())
                    .subscribe(FileUploadConsumer(presenter, urlList, mediaList, chooseIndex, contentEt, phoneStr))
            // The upload subscription is handed to the presenter so that it can be disposed there.
            presenter.addDisposable(upObservable)
        } else {
            presenter.submitFeedback(chooseIndex,contentEt,"",phoneStr)
        }
        if (!isSuccess.element) {
            presenter.view?.hideLoading()
            presenter.view?.onCodeExpired()
        }
    }
}
