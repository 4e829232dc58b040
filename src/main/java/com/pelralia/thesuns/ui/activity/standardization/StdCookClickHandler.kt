package com.pelralia.thesuns.ui.activity.standardization

import android.view.View
import app.device.standard.PresenterErrorConsumer
import app.device.standard.PresenterResultConsumer
import app.device.standard.ViewErrorConsumer
import app.device.standard.ViewResultConsumer
import com.pelralia.thesuns.mvp.model.bean.UserInfo

/**
 * One listener class serves several buttons; action 0 closes the screen and action 1 runs the cook
 * command, and any other code throws. The host must be a StdCookActivity, or the cast fails at
 * click time.
 */
class StdCookClickHandler(private val action: Int, private val host: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when(action){
            0 -> {
                (host as StdCookActivity).finish()
            }
            1 -> {
                // A missing "type" extra reads as 0, which falls to the menu branch below, not the
                // two-page branch.
                val function = (host as StdCookActivity).intent.getIntExtra("type", 0)
                if (function ==1 || function ==2){
                    // Only pages 0 and 1 are handled; any other currentPage makes the click do
                    // nothing.
                    when (host.currentPage) {
                        0 -> {
                            // An unchecked page sends a control command, while a checked one
                            // reloads the state of the same cookbook. The last argument tells the
                            // presenter which page, 0 or 1, the call is for.
                            if (!(host as StdCookActivity).firstPageChecked) {
                                (host as StdCookActivity).presenter.controlState(UserInfo.device.deviceId, (host as StdCookActivity).firstCookbookId.toString(), 0)
                            }else{
                                (host as StdCookActivity).presenter.loadState(UserInfo.device.deviceId, (host as StdCookActivity).firstCookbookId.toString(), 0)

                            }
                        }
                        1 -> {
                            if (!(host as StdCookActivity).secondPageChecked) {
                                (host as StdCookActivity).presenter.controlState(UserInfo.device.deviceId, (host as StdCookActivity).secondCookbookId.toString(), 1)
                            }else{
                                (host as StdCookActivity).presenter.loadState(UserInfo.device.deviceId, (host as StdCookActivity).secondCookbookId.toString(), 1)

                            }
                        }
                    }
                }else{
                    // Non-favorite menus are queried by customer through presenter-level
                    // consumers. Favorites query properties and report straight to the view
                    // instead.
                    if (!(host as StdCookActivity).isFavorite){
                        val presenter = host.presenter
                        val deviceId = UserInfo.device.deviceId
                        val menuId = host.curMenuId
                        presenter.view?.showLoading()
                        val disposable = presenter.model.queryByCustomer(deviceId, menuId)
                            .subscribe(PresenterResultConsumer(presenter), PresenterErrorConsumer(presenter))
                        // The subscription is handed to the presenter so it can be disposed with
                        // it.
                        presenter.addDisposable(disposable)
                    }else{
                        val presenter = host.presenter
                        val deviceId = UserInfo.device.deviceId
                        val menuId = host.curMenuId
                        val view = presenter.view
                        // the request is only sent while a view is attached
                        if (view != null) {
                            view.showLoading()
                            val disposable = presenter.model.queryProperties(deviceId, menuId)
                                .subscribe(ViewResultConsumer(view), ViewErrorConsumer(view))
                            presenter.addDisposable(disposable)
                        }
                    }
                }
            }
            else -> throw NullPointerException()
        }

    }
}
