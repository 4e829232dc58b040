/*
 * Holds the current ControlData in a LiveData that Kodein creates lazily, inside a container built
 * per model instance.
 */
package com.pelralia.thesuns.mvp.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.store.ControlData
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class DeviceControlModel : ViewModel(), KodeinAware {

    override val kodein: Kodein = Kodein.lazy {
        bind<MutableLiveData<ControlData>>() with singleton {
            MutableLiveData<ControlData>()
        }
    }
    /**
     * The screen observes this LiveData; writes go through setControlData.
     */
    val controlData by instance<MutableLiveData<ControlData>>()

    fun setControlData(data: ControlData) {
        // Assigning value replaces the whole object; this must happen on the main thread.
        controlData.value = data
    }

    /**
     * These values are mutable and shared by every DeviceControlModel.
     */
    companion object {
        var initialStepDefault = 1
        var initialLevelDefault = 2
        var initialFalse = 0
    }
}
