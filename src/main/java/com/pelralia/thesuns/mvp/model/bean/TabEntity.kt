/*
 * Adapts a tab's title and images for CustomTabEntity as icon ids, Uris or URL strings, plus two
 * flags; getters return the constructor values, turning null URL strings into empty ones.
 */
package com.pelralia.thesuns.mvp.model.bean

import android.net.Uri

import com.pelralia.thesuns.common.tablayout.listener.CustomTabEntity

/**
 * Icon ids default to 0, both flags to false, and every Uri and URL source to null.
 */
class TabEntity(private val title: String,
                private val selectedIcon: Int = 0,
                private val unSelectedIcon: Int = 0,
                private var isUri: Boolean = false,
                var url: Boolean = false,//是否是网络请求
                private var selectedUri: Uri? = null,private var unSelectedUri: Uri? = null,private var selectUrl: String? = null,private var unSelectUrl: String? = null) : CustomTabEntity {



    /**
     * Returns an empty string when no URL was given, whereas the Uri getters can return null.
     */
    override fun getSelectUrl(): String {
       return selectUrl?:""
    }

    override fun getTabSelectImageUrl(): Uri? {
       return selectedUri
    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabTitle(): String {
        return title
    }

    override fun getTabUnSelectImageUrl(): Uri? {
        return unSelectedUri
    }

    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }

    override fun getUnSelectUrl(): String {
        return  unSelectUrl?:""

    }

    override fun isUri(): Boolean {
        return isUri
    }

    override fun isUrl(): Boolean {
        return url
    }
}
