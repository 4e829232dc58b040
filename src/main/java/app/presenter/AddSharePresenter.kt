package app.presenter

import android.content.Context
import app.view.ShareView
import app.data.store.AddShareModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Presenter that binds an AddShareModel into its own lazy container.
 */
class AddSharePresenter constructor(context : Context) : PropertyPresenter<ShareView>(context){
    override val kodein: Kodein = Kodein.lazy {
        bind<AddShareModel>() with singleton { AddShareModel() }
    }
    private val mModel by instance<AddShareModel>()
}
