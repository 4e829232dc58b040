/*
 * Holds home-screen state: a MoreHomeRepo from a per-lookup Kodein provider, a HomeBean slot and
 * the next page URL. HomeDataConsumer writes that URL after each load.
 */
package app.presenter

import app.data.store.MoreHomeRepo
import app.mvp.BasePresenter
import app.view.HomeView
import com.pelralia.thesuns.mvp.model.bean.HomeBean
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class HomePresenter : BasePresenter<HomeView>() {

    override val kodein: Kodein = Kodein.lazy {
        bind<MoreHomeRepo>() with provider { MoreHomeRepo() }
    }
    val homeModel: MoreHomeRepo by instance()

    var homeBean: HomeBean? = null
    var nextPageUrl: String? = null

}
