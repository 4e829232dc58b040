/*
 * Holds one Int state for observers; setState writes it, and data hands out the same LiveData.
 */
package com.pelralia.thesuns.mvp.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class EndModel : ViewModel(), KodeinAware {

    override val kodein: Kodein = Kodein.lazy {
        bind<MutableLiveData<Int>>() with singleton {
            MutableLiveData<Int>()
        }
    }
    private val stateData by instance<MutableLiveData<Int>>()

    fun setState(i: Int) {
        stateData.value = i
    }

    /**
     * Custom getter with no backing field; every read returns the same lazily resolved LiveData.
     */
    val data get() = stateData
}
