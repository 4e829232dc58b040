/*
 * Shows loaded product details on the product detail view, after hiding its loading indicator.
 */
package app.cook.presenter

import app.view.cook.ProductDetailView
import com.pelralia.thesuns.mvp.model.bean.ProductDetailBean
import io.reactivex.functions.Consumer

class ProductDetailConsumer(
  private val view: ProductDetailView
) : Consumer<ProductDetailBean> {

  override fun accept(productInfo: ProductDetailBean) {
    view.hideLoading()
    view.showProductDetail(productInfo)
  }
}
