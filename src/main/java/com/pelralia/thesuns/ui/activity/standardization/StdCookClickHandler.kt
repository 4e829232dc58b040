/*
 * Click listener shared by StdCookActivity buttons, chosen by a fixed action code: 0 closes the
 * activity and 1 acts on the current recipe. The host arrives as Any and is cast to
 * StdCookActivity each time it is used. For action 1, the intent's type extra picks between two
 * paths: driving the current cooking page through presenter controlState/loadState, or toggling
 * the menu's collection through model Rx calls whose subscriptions go to presenter.addDisposable.
 */
package com.pelralia.thesuns.ui.activity.standardization

import android.view.View
import app.device.standard.PresenterErrorConsumer
import app.device.standard.ConnectedConsumer
import app.device.standard.ErrorReportConsumer2
import app.device.standard.ControlStateConsumer
import com.pelralia.thesuns.mvp.model.bean.UserInfo

class StdCookClickHandler(private val action: Int, private val host: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        // Any action other than 0 or 1 throws NullPointerException.
        when(action){
            0 -> {
                (host as StdCookActivity).finish()
            }
            1 -> {
                // A missing extra reads as 0, so it joins every value but 1 and 2 in the
                // collection branch.
                val function = (host as StdCookActivity).intent.getIntExtra("type", 0)
                if (function ==1 || function ==2){
                    // host is smart-cast to StdCookActivity after the cast above; a currentPage
                    // other than 0 or 1 does nothing.
                    when (host.currentPage) {
                        0 -> {
                            // Page 0 uses firstCookbookId and page index 0: an unchecked page goes
                            // to controlState, a checked one to loadState.
                            if (!(host as StdCookActivity).firstPageChecked) {
                                (host as StdCookActivity).mPresenter.controlState(UserInfo.device.deviceId, (host as StdCookActivity).firstCookbookId.toString(), 0)
                            }else{
                                (host as StdCookActivity).mPresenter.loadState(UserInfo.device.deviceId, (host as StdCookActivity).firstCookbookId.toString(), 0)

                            }
                        }
                        1 -> {
                            // Same choice for page 1, with secondCookbookId and index 1.
                            if (!(host as StdCookActivity).secondPageChecked) {
                                (host as StdCookActivity).mPresenter.controlState(UserInfo.device.deviceId, (host as StdCookActivity).secondCookbookId.toString(), 1)
                            }else{
                                (host as StdCookActivity).mPresenter.loadState(UserInfo.device.deviceId, (host as StdCookActivity).secondCookbookId.toString(), 1)

                            }
                        }
                    }
                }else{
                    // A menu not yet collected is collected through presenter-level consumers
                    // (setStdConnected(true)); a collected one is toggled back and the answer
                    // goes straight to the view (setStdLoading).
                    if (!(host as StdCookActivity).isFavorite){
                        val presenter = host.mPresenter
                        val deviceId = UserInfo.device.deviceId
                        val menuId = host.menuId
                        // Loading is shown only if a view is attached, but on this path the
                        // request is sent either way.
                        presenter.view?.showLoading()
                        val disposable = presenter.model.addStdCollection(deviceId, menuId)
                            .subscribe(ConnectedConsumer(presenter), PresenterErrorConsumer(presenter))
                        presenter.addDisposable(disposable)
                    }else{
                        val presenter = host.mPresenter
                        val deviceId = UserInfo.device.deviceId
                        val menuId = host.menuId
                        val view = presenter.view
                        // the request is only sent while a view is attached
                        if (view != null) {
                            view.showLoading()
                            val disposable = presenter.model.removeStdCollection(deviceId, menuId)
                                .subscribe(ControlStateConsumer(view), ErrorReportConsumer2(view))
                            presenter.addDisposable(disposable)
                        }
                    }
                }
            }
            else -> throw NullPointerException()
        }

    }
}
