/*
 * ViewModel that holds a StepStatus (position, step) in a MutableLiveData supplied as a singleton
 * by its own lazily built Kodein container. setStepStatus assigns value, so it must be called on
 * the main thread.
 */
package com.pelralia.thesuns.mvp.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class ChildStepModel : ViewModel(), KodeinAware {
    /**
     * Each model instance builds its own container, so the singleton is shared only within this
     * instance.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<MutableLiveData<StepStatus>>() with singleton { MutableLiveData() }
    }
    val controlData: MutableLiveData<StepStatus> by instance()
    fun setStepStatus(data: StepStatus) {
        controlData.value = data
    }


    data class StepStatus(
        val position: Int,
        val step: Int
    )
}
