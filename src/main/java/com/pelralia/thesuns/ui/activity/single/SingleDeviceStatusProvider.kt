/*
 * Supplies a Kodein no-argument binding that looks up the SingleDeviceStatusModel view model
 * scoped to the configurer's activity.
 */
package com.pelralia.thesuns.ui.activity.single

import androidx.lifecycle.ViewModelProviders
import com.pelralia.thesuns.mvp.model.standradization.SingleDeviceStatusModel
import org.kodein.di.bindings.NoArgSimpleBindingKodein

/**
 * Provides the activity's SingleDeviceStatusModel.
 */
internal class SingleDeviceStatusProvider(private val configurer: CookingStateConfigurer) :
    (NoArgSimpleBindingKodein<*>) -> SingleDeviceStatusModel {
    /**
     * ViewModelProviders returns the instance it already holds for that activity if there is one,
     * so every caller sharing the activity sees the same status model.
     */
    override operator fun invoke(ctx: NoArgSimpleBindingKodein<*>): SingleDeviceStatusModel =
        ViewModelProviders.of(configurer.activity)[SingleDeviceStatusModel::class.java]
}
