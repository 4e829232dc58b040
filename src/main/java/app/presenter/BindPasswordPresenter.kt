package app.presenter

import app.data.store.BindPasswordModel
import app.mvp.BasePresenter
import app.view.SwitchView
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * 类作用描述：绑定密码
 */
class BindPasswordPresenter : BasePresenter<SwitchView>() {
    /**
     * The model is bound lazily as a singleton inside this presenter's container.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<BindPasswordModel>() with singleton { BindPasswordModel() }
    }

    private val model: BindPasswordModel by instance()
}
