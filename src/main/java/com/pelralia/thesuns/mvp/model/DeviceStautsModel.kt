/*
 * Stores the latest DeviceStatusBean in a LiveData owned by this ViewModel, resolved lazily from a
 * container built per instance.
 */
package com.pelralia.thesuns.mvp.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelralia.thesuns.mvp.model.bean.DeviceStatusBean
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class DeviceStautsModel : ViewModel(), KodeinAware {

    override val kodein: Kodein = Kodein.lazy {
        bind<MutableLiveData<DeviceStatusBean>>() with singleton {
            MutableLiveData<DeviceStatusBean>()
        }
    }
    private val controlData by instance<MutableLiveData<DeviceStatusBean>>()

    /**
     * Returns the mutable LiveData itself, so callers can both observe it and write to it without
     * going through setControlData.
     */
    fun getControlData3() = controlData

    fun setControlData(data: DeviceStatusBean) {
        controlData.value = data
    }
}
