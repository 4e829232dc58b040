package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.common.MenuListView
import org.kodein.di.TypeReference

/**
 * Type reference for MenuListView
 */
internal class MenuListViewBindingTypeRef : TypeReference<MenuListView>()
