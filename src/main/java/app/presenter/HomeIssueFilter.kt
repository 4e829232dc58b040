/*
 * Removes banner2 and horizontalScrollCard items from the first issue, stores the trimmed bean on
 * the presenter and returns the next-page request.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.HomeBean
import io.reactivex.functions.Function

class HomeIssueFilter<T : HomeBean, R>(private val presenter: HomePresenter) :
    Function<T, R> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(homeBean: T): R {
        // This throws if issueList is empty.
        val list = homeBean.issueList[0].itemList
        val temp = arrayListOf<HomeBean.Issue.Item>()
        for (item in list) {
            if (item.type == "banner2" || item.type == "horizontalScrollCard") {
                temp.add(item)
            }
        }
        // Matches are collected first and removed afterwards, which avoids changing the list while
        // it is being iterated.
        list.removeAll(temp)
        presenter.homeBean = homeBean
        return presenter.homeModel.getMoreHome(homeBean.nextPageUrl!!) as R
    }
}
