/*
 * Publishes a PressureState through a LiveData created with the model, without a container.
 */
package com.pelralia.thesuns.mvp.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelralia.thesuns.mvp.model.bean.DeviceInfoBean

class PressureOperateModel : ViewModel() {

    val data: MutableLiveData<PressureState> = MutableLiveData()

    fun setData(data: PressureState) {
        this.data.value = data
    }

    /**
     * Changing enabled in place does not notify observers; only setData does.
     */
    class PressureState(var enabled: Boolean, val deviceFunction: DeviceInfoBean.FunctionBean?)

}
