/*
 * Supplies a Kodein no-argument binding that creates a SingleCookPresenter for the configurer's
 * activity.
 */
package com.pelralia.thesuns.ui.activity.single

import app.cook.presenter.SingleCookPresenter
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal class CookingStepFactory(private val configurer: CookingStateConfigurer) :
    (NoArgSimpleBindingKodein<*>) -> SingleCookPresenter {
    /**
     * A new presenter is made on every call, so objects from separate calls share no presenter
     * state.
     */
    override operator fun invoke(ctx: NoArgSimpleBindingKodein<*>): SingleCookPresenter =
        SingleCookPresenter(
            configurer.activity
        )
}
