/*
 * Forwards each NameBean from a stream to the search presenter's view, when one is attached.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.NameBean
import io.reactivex.functions.Consumer

class NameBeanConsumer(private val presenter: SearchPresenter): Consumer<NameBean> {
    override fun accept(t: NameBean) {
        presenter.view?.showName(t)
    }
}
