package com.pelralia.thesuns.ui.activity.single

import androidx.lifecycle.ViewModelProviders
import com.pelralia.thesuns.mvp.model.ControlModel
import s.d.a.g0.l_2

/**
 * Provides the activity's ControlModel.
 */
internal class ControlModelProvider(private val configurer: CookingStateConfigurer) :
    (l_2<out Any>) -> ControlModel {
    /**
     * Goes through ViewModelProviders, so repeated calls for the same activity share one
     * ControlModel.
     */
    override operator fun invoke(ctx: l_2<out Any>): ControlModel =
        ViewModelProviders.of(configurer.activity)[ControlModel::class.java]

}
