/*
 * Fills UserInfo.secondInfoMap: each data entry whose first airBtnList item has buttons maps its
 * id to the first button's propertyId. A repeated id overwrites the earlier value.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.SecondBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import io.reactivex.functions.Consumer

object SecondMenuConsumer : Consumer<SecondBean> {
    override fun accept(t: SecondBean) {
        t.data.forEach {
            if(it.airBtnList.isNullOrEmpty().not() && it.airBtnList?.get(0)?.btnList.isNullOrEmpty().not()){
                it.airBtnList?.get(0)?.btnList?.get(0)?.apply {
                    UserInfo.secondInfoMap[it.id] = propertyId.toString()
                }
            }
        }
    }

}
