/*
 * Registration screen built on BaseEditPhoneActivity. initView attaches the presenter, fetches the
 * web links with type "2", and stores the returned agreement, privacy and official links in
 * UserInfo for the two tabs. It also starts two course requests, "3" and "4", whose errors are
 * handed to ignore consumers. After the puzzle passes, register is called with the phone and the
 * puzzle result, and setWebLevel either opens RegisterCheckActivity with the phone or shows an
 * error for levelRes.
 */
package com.pelralia.thesuns.ui.activity

import app.common.ext.startActivity as launchActivity
import app.common.ext.startActivity as launchActivityWithExtra
import app.common.ext.showToast
import com.pelralia.thesuns.R
import com.pelralia.thesuns.main.MyApplication
import app.view.WebContentView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.WebInfoBean
import app.presenter.CourseConsumer
import app.presenter.CourseProblemsSaver
import app.presenter.DefaultErrorConsumer
import app.presenter.IgnoreErrorConsumer5
import app.presenter.IgnoreErrorConsumer7
import app.presenter.RegisterPresenter
import app.presenter.WebInfoConsumer2
import app.util.SchedulerUtils
import app.device.util.ErrorToastHelper
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.util.HashMap

class RegisterActivity : BaseEditPhoneActivity(), WebContentView {
    override val kodein: Kodein = Kodein.lazy {
        bind<RegisterPresenter>() with singleton { RegisterPresenter() }
    }

    private val mPresenter: RegisterPresenter by instance()

    /**
     * Empty until onPuzzlePassed sets it; setWebLevel forwards it as the "phone" extra.
     */
    private var phoneNumber:String = ""

    override fun onPuzzlePassed(phone: String, result: String) {
        phoneNumber = phone
        MyApplication.instance
        mPresenter.register(phone, result)
    }

    override fun onTabOneClick() {
        // The tap does nothing while the link is empty, as it is before showWebContent sets it or
        // when the server sent null for it.
        if(UserInfo.userAgreement.isNotEmpty()){
            var urlMap:HashMap<String, String> = HashMap()
            urlMap["url"] = UserInfo.userAgreement
            urlMap["title"] = getString(R.string.policy)
            launchActivity(WebViewActivity::class.java, urlMap)
        }
    }

    override fun onTabTwoClick() {
        if(UserInfo.privacyPolicy.isNotEmpty()){
            var urlMap:HashMap<String, String> = HashMap()
            urlMap["url"] = UserInfo.privacyPolicy
            urlMap["title"] = getString(R.string.privacy)
            launchActivity(WebViewActivity::class.java, urlMap)
        }
    }

    /**
     * Null links are stored as "", which makes the tab handlers skip them.
     */
    override fun showWebContent(result: WebInfoBean) {
        result.let {
            UserInfo.privacyPolicy = it.data.privacyPolicy?:""
            UserInfo.userAgreement = it.data.userAgreement?:""
            UserInfo.officialLink = it.data.officialLink?:""
        }
    }

    /**
     * Shows the loading dialog, which hideLoading later dismisses.
     */
    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun showError(msgId: String, error: Int) {
        showToast(R.string.net_error)
    }

    override fun initView() {
        super.initView()
        mPresenter.attachView(this)
        // attachView on the line above must run first, or the view is null and the request is
        // skipped.
        mPresenter.let { presenter ->
            presenter.view?.let { view ->
                presenter.addDisposable(presenter.model.myService.getWebUrl(2.toString())
                    .compose(SchedulerUtils.ioToMain())
                    .subscribe(WebInfoConsumer2(view), DefaultErrorConsumer(view)))
            }
        }
        // Course type "3" goes to CourseConsumer and type "4" goes to CourseProblemsSaver; both
        // subscriptions are tracked by the presenter, and their errors go to ignore consumers.
        mPresenter.let {
            it.addDisposable(it.model.getCourse("", "3", 2.toString()).subscribe(CourseConsumer,
                IgnoreErrorConsumer5<Throwable>()))
        }
        mPresenter.let {
            it.addDisposable(it.model.getCourse("", "4", 2.toString()).subscribe(CourseProblemsSaver,
                IgnoreErrorConsumer7.instance))
        }
        setTitleRes(R.string.register)
        // Only the first step starts enabled.
        updateOne(enable = true)
        updateTwo(enable = false)
        updateThree(enable = false)
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun setWebState(hasError: Boolean, errorRes: Int) {
    }

    /**
     * finish true moves on to RegisterCheckActivity; otherwise levelRes is passed to
     * ErrorToastHelper and the user stays here.
     */
    override fun setWebLevel(finish: Boolean, levelRes: Int) {
        if(finish){
            launchActivityWithExtra(RegisterCheckActivity::class.java, "phone", phoneNumber)
        }else{
            ErrorToastHelper.instance.showErrorMessage(this, levelRes)
        }
    }
}
