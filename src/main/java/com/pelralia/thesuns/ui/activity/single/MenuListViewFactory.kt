package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.common.MenuListView
import s.d.a.g0.l_2

/**
 * Builds a MenuListView on the configurer's activity; each call creates a new view.
 */
internal class MenuListViewFactory(private val configurer: CookingStateConfigurer) :
    (l_2<out Any>) -> MenuListView {
    override operator fun invoke(ctx: l_2<out Any>): MenuListView =
        MenuListView(configurer.activity)
}
