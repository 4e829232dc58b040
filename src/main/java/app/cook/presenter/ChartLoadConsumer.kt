/*
 * Delivers loaded chart data to the product detail view, tagged with the identify and type the
 * request was made for.
 */
package app.cook.presenter

import app.view.cook.ProductDetailView
import com.pelralia.thesuns.mvp.model.bean.single.ChartDataBean
import io.reactivex.functions.Consumer

class ChartLoadConsumer(
    private val view: ProductDetailView,
    presenter: SingleDevicePresenter,
    mac: String,
    private val identify: String,
    private val type: String
) : Consumer<ChartDataBean> {
    override fun accept(chartDataBean: ChartDataBean) {
        view.hideLoading()
        // A null data list becomes an empty mutable list, so the view always gets a non-null list.
        view.showChartData(identify, type, chartDataBean.data.orEmpty().toMutableList())
    }
}
