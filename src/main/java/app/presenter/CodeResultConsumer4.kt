/*
 * Delivers a code result to the presenter's current view, together with the request code given at
 * construction.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class CodeResultConsumer4(
    private val presenter: UserInfoPresenter,
    private val requestCode: Int
) : Consumer<CodeBean> {
    override fun accept(codeBean: CodeBean) {
        val viewRef = presenter.view
        // view?.run skips both calls when the presenter holds no view by the time the result
        // arrives.
        viewRef?.run {
            hideLoading()
            setTemperatureRange(codeBean.code, requestCode)
        }
    }
}
