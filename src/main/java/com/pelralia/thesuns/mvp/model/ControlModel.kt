/*
 * Keeps the latest ControlBean in one LiveData held by this ViewModel; callers read it through
 * getControlData2 and replace it through setControlData.
 */
package com.pelralia.thesuns.mvp.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class ControlModel : ViewModel(), KodeinAware {

    /**
     * Each model builds its own lazy container, so the singleton binding yields one LiveData per
     * model instance, resolved when controlData is first read.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<MutableLiveData<ControlBean>>() with singleton {
            MutableLiveData<ControlBean>()
        }
    }
    private val controlData by instance<MutableLiveData<ControlBean>>()

    fun getControlData2() = controlData
    fun setControlData(data: ControlBean) {
        // setValue must run on the main thread and notifies active observers at once.
        controlData.value = data
    }

    data class ControlBean(var position: Int, var controlType: Int) {
        override fun toString(): String {
            return "ControlBean(positon=$position, controlType=$controlType)"
        }
    }

    companion object {
        var initialPositionDefault = 1

        var initialControlTypeDefault = 3
        var initialStepDefault = 4
        var initialLevelDefault = 5
        var initialLimitDefault = 6
        var controlFinish = 2
    }
}
