/*
 * Keeps two observable Boolean flags, delete and choose, in a ViewModel; a lazy Kodein container
 * supplies one LiveData per flag, and the setters write to it.
 */
package com.pelralia.thesuns.mvp.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class ShareModel:ViewModel(), KodeinAware{

    /**
     * Both flags bind the same type, so this tag alone keeps them apart.
     */
    private val deleteTag = "delete"

    private val chooseTag = "choose"

    // Each flag is a single LiveData instance shared under its tag
    override val kodein: Kodein = Kodein.lazy {
        bind<MutableLiveData<Boolean>>(tag = deleteTag) with singleton { MutableLiveData<Boolean>() }
        bind<MutableLiveData<Boolean>>(tag = chooseTag) with singleton { MutableLiveData<Boolean>() }
    }

    val isDelete: MutableLiveData<Boolean> by instance(tag = deleteTag)

    val isChoose: MutableLiveData<Boolean> by instance(tag = chooseTag)

    fun setChoose(choose:Boolean){
        // The value stays null until first set, and LiveData requires this call on the main
        // thread.
        isChoose.value = choose
    }

    fun setDelete(delete:Boolean){
        isDelete.value = delete
    }
}
