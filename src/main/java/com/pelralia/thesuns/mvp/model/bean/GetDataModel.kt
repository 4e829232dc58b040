/*
 * A ViewModel that keeps a single MenuBean in a LiveData from its own lazy Kodein container;
 * setData replaces the current value and getData returns that same LiveData for observers.
 */
package com.pelralia.thesuns.mvp.model.bean

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class GetDataModel : ViewModel(), KodeinAware {
    override val kodein = Kodein.lazy {
        bind<MutableLiveData<MenuBean>>() with singleton { MutableLiveData<MenuBean>() }
    }
    /**
     * The singleton binding gives this ViewModel one LiveData, resolved on first use; setting
     * value must happen on the main thread.
     */
    private val dataModel by instance<MutableLiveData<MenuBean>>()
    fun setData(data:MenuBean){
        dataModel.value = data
    }
    fun getData():MutableLiveData<MenuBean>{
        return dataModel
    }
    data class MenuBean(var keyWord:String,var type:String,var menuType:String)
}
