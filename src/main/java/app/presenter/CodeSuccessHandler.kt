/*
 * On any CodeBean, whatever its contents, hides the view's loading and sets pressure state true;
 * with no view nothing happens.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class CodeSuccessHandler(presenter: PressureCookPresenter) : Consumer<CodeBean> {

    private val presenter2 = presenter

    override fun accept(it: CodeBean) {
        presenter2.view?.hideLoading()
        presenter2.view?.setPressureState(true)
    }
}
