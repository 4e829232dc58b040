/*
 * Shows loaded extra device info on the product detail view, picking which list to show by the
 * type given at construction.
 */
package app.cook.presenter

import app.view.cook.ProductDetailView
import com.pelralia.thesuns.mvp.model.bean.MoreInfoBean
import io.reactivex.functions.Consumer

class MoreInfoConsumer(
  private val view: ProductDetailView,
  presenter: SingleDevicePresenter,
  id: String,
  private val type: Int
) : Consumer<MoreInfoBean> {

  override fun accept(moreInfo: MoreInfoBean) {
    view.hideLoading()
    if (type == 2) {
      // For type 2 the air list is shown only when the first air entry's moreList has items;
      // otherwise nothing is shown, though loading is already hidden.
      if ((moreInfo.data.airMore[0] as MoreInfoBean.AirBean).moreList
          .isNullOrEmpty()) {
        return
      }
      view.showAirList(moreInfo.data.airMore.toMutableList())
    } else {
      view.showBtnList(moreInfo.data.btnList.toMutableList())
    }
  }
}
