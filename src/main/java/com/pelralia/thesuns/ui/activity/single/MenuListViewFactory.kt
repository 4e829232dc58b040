/*
 * Supplies a Kodein no-argument binding that creates a MenuListView using the configurer's
 * activity as its context.
 */
package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.common.MenuListView
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal class MenuListViewFactory(private val configurer: CookingStateConfigurer) :
    (NoArgSimpleBindingKodein<*>) -> MenuListView {
    /**
     * Each call returns a new view instance.
     */
    override operator fun invoke(ctx: NoArgSimpleBindingKodein<*>): MenuListView =
        MenuListView(configurer.activity)
}
