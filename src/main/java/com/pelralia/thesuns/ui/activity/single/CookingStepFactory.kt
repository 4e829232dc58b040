package com.pelralia.thesuns.ui.activity.single

import app.cook.presenter.SingleCookPresenter
import s.d.a.g0.l_2

/**
 * Builds a SingleCookPresenter bound to the configurer's activity, ignoring the context argument.
 */
internal class CookingStepFactory(private val configurer: CookingStateConfigurer) :
    (l_2<out Any>) -> SingleCookPresenter {
    override operator fun invoke(ctx: l_2<out Any>): SingleCookPresenter =
        SingleCookPresenter(
            configurer.activity
        )
}
