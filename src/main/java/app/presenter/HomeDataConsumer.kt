/*
 * Filters a loaded HomeBean and passes it to the HomePresenter's view. It drops banner2 and
 * horizontalScrollCard items from the first issue, and stores the next page URL on the presenter.
 * Without an attached view it does nothing.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.HomeBean
import io.reactivex.functions.Consumer

class HomeDataConsumer(private val presenter: HomePresenter) : Consumer<HomeBean> {

    @Throws(Exception::class)
    override fun accept(t: HomeBean) {
        presenter.view?.let {
            // Only the first issue is read; an empty issueList throws here.
            val itemList = t.issueList[0].itemList
            // Matches are collected first and removed afterwards, because removing inside the for
            // loop would break its iteration.
            val removeList = ArrayList<HomeBean.Issue.Item>()
            for (item in itemList) {
                if (item.type == "banner2" || item.type == "horizontalScrollCard") {
                    removeList.add(item)
                }
            }
            //移除Banner数据
            for (removeItem in removeList) {
                itemList.remove(removeItem)
            }
            presenter.nextPageUrl = t.nextPageUrl
            it.showHomeItems(itemList)
        }
    }
}
