/*
 * Callbacks for a product-detail screen on BaseDeviceView: the ProductDetailBean, the next menu,
 * chart points for a product name and time string, and MoreInfoBean button and air lists. Name and
 * label pairs map an id string to the text to show.
 */
package app.view.cook

import app.view.BaseDeviceView
import com.pelralia.thesuns.mvp.model.bean.MoreInfoBean
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.ProductDetailBean
import com.pelralia.thesuns.mvp.model.bean.single.ChartDataBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB

interface ProductDetailView : BaseDeviceView {
    fun showProductDetail(dataBean: ProductDetailBean)
    fun showNextMenu(nextMenuInfoBean: NextMenuInfoBean)
    fun showNamePair(nameId: String, callValue: String)
    fun showLabelPair(labelId: String, showValue: String)
    /**
     * Unlike the fid-keyed setter below, this addresses its target by list position and carries a
     * separate suffix string.
     */
    fun showPropertyAt(property: StdPropertyDB, suffix: String, position: Int)
    fun showChartData(productName: String, timeStr: String, mutableList: MutableList<ChartDataBean.DataBean>)
    fun showBtnList(btnList: MutableList<MoreInfoBean.BtnBean>)
    fun showAirList(airList: MutableList<MoreInfoBean.AirBean>)
    fun setItemChecked(fid: String, flag: Boolean)
}
