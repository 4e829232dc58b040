/*
 * Turns an AddDeviceBean into the add-device list. For each category it rebuilds productList from
 * the products of all its types and refills the global UserInfo.productList from those lists. It
 * then hides loading and passes the list to showAddDeviceList. All of this runs only while the
 * presenter has a view.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.AddDeviceBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import io.reactivex.functions.Consumer

internal class DeviceListConsumer(val presenter: AddDevicePresenter3): Consumer<Any?> {
    override fun accept(t: Any?) {
        t as AddDeviceBean
        val view = presenter.view
        view?.also {
            it.hideLoading()
            val orinList: List<AddDeviceBean.DataBean> = t.data
            // The global list is cleared first, so a repeated result replaces the earlier products
            // instead of appending to them.
            UserInfo.productList.clear()
            val list: MutableList<AddDeviceBean.DataBean> = mutableListOf()
            // list is a new list that holds the same DataBean objects as t.data, so the
            // productList filled below is also what the later t.data.forEach reads.
            list.addAll(orinList)
            for (k in 0 until list.size) {
                val item: AddDeviceBean.DataBean = list[k]
                // productList is reset before it is filled, so it holds exactly the products of
                // this result's types. For example, types with 2 and 3 products give 5 entries.
                item.productList = arrayListOf()
                val childrenList: MutableList<AddDeviceBean.TypeBean> = item.types
                for (g in 0 until childrenList.size) {
                    val children: AddDeviceBean.TypeBean = childrenList[g]
                    val productTypeName: String = children.productTypeName
                    val productBean = AddDeviceBean.ProductBean("", "", 0, "", "", mutableListOf(),"", 0,1, productTypeName)
                    item.productList.addAll(children.products)
                }
                list[k] = item
            }
            t.data.forEach {
                it.productList.forEach { p ->
                    UserInfo.productList.add(p)
                }
            }
            it.showAddDeviceList(list)
        }

    }
}
