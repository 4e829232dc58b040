/*
 * Presenter for a DeviceDetailView that gets a DeployInfoStore, built from the constructor's
 * Context, through a Kodein container that is created lazily.
 */
package app.cook.presenter

import android.content.Context
import app.mvp.BasePresenter
import app.view.cook.DeviceDetailView
import app.data.store.menu.DeployInfoStore
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class DeviceMorePresenter(context: Context) : BasePresenter<DeviceDetailView>() {

    override val kodein= Kodein.lazy {
        bind<DeployInfoStore>() with singleton { DeployInfoStore(context) }
    }

    /**
     * Resolved from the container above, which keeps a single DeployInfoStore.
     */
    private val mModel : DeployInfoStore by instance()

}
