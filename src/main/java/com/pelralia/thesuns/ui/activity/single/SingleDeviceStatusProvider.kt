package com.pelralia.thesuns.ui.activity.single

import androidx.lifecycle.ViewModelProviders
import com.pelralia.thesuns.mvp.model.standradization.SingleDeviceStatusModel
import s.d.a.g0.l_2

/**
 * Provides the activity's SingleDeviceStatusModel.
 */
internal class SingleDeviceStatusProvider(private val configurer: CookingStateConfigurer) :
    (l_2<out Any>) -> SingleDeviceStatusModel {
    /**
     * Goes through ViewModelProviders, so every caller for this activity gets the same
     * SingleDeviceStatusModel instance.
     */
    override operator fun invoke(ctx: l_2<out Any>): SingleDeviceStatusModel =
        ViewModelProviders.of(configurer.activity)[SingleDeviceStatusModel::class.java]
}
