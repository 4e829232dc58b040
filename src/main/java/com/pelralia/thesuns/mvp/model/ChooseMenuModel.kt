/*
 * ViewModel that keeps a String in a private MutableLiveData resolved from its own lazy Kodein
 * singleton. setData assigns value on the main thread, and getData hands out that same mutable
 * object for observing.
 */
package com.pelralia.thesuns.mvp.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class ChooseMenuModel : ViewModel(), KodeinAware {
    override val kodein: Kodein = Kodein.lazy {
        bind<MutableLiveData<String>>() with singleton { MutableLiveData() }
    }
    private val dataModel: MutableLiveData<String> by instance()
    fun setData(data: String) {
        dataModel.value = data
    }

    fun getData(): MutableLiveData<String> {
        return dataModel
    }
}
