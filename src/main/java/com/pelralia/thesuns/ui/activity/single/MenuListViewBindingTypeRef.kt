package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.common.MenuListView
import s.d.a.a0

/**
 * Type reference for MenuListView
 */
internal class MenuListViewBindingTypeRef : a0<MenuListView>()
