/*
 * Appends a fetched page of home items to the presenter's existing homeBean and shows the merged
 * result.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.HomeBean
import io.reactivex.functions.Consumer

class HomeFeedConsumer<T>(private val presenter: HomePresenter) : Consumer<T> {
    override fun accept(t: T) {
        (t as HomeBean).apply {
            presenter.view?.apply {
                hideLoading()
                // The next-page URL is stored on the presenter for the following request.
                presenter.nextPageUrl = nextPageUrl
                val list = mutableListOf<HomeBean.Issue.Item>()
                // Only the first issue is read, and the "banner2" and "horizontalScrollCard" items
                // are removed from it before the merge.
                val itemList = issueList[0].itemList
                itemList
                    .filter { it.type == "banner2" || it.type == "horizontalScrollCard" }
                    .forEach { list.add(it) }
                list.forEach {
                    itemList.remove(it)
                }
                // The count is set before appending. For example, with 10 existing items and 12
                // fetched items of which 2 are banners, count becomes 10 and the list grows to 20.
                // homeBean must be non-null here.
                presenter.homeBean!!.issueList[0].count = presenter.homeBean!!.issueList[0].itemList.size
                presenter.homeBean!!.issueList[0].itemList.addAll(itemList)
                presenter.homeBean!!.let { showHome(it) }
            }
        }
    }

}
