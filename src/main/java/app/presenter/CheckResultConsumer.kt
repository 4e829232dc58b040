/*
 * Handles a successful code request from checkPhone by turning the toggle on, but only if a view
 * is still attached.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class CheckResultConsumer(private val presenter: CheckPresenter): Consumer<CodeBean>{
    override fun accept(t: CodeBean) {
        presenter.view?.setToggle(true)
    }
}
