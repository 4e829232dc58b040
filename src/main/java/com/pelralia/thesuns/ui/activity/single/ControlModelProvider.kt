/*
 * Supplies a Kodein no-argument binding that looks up the ControlModel scoped to the configurer's
 * activity.
 */
package com.pelralia.thesuns.ui.activity.single

import androidx.lifecycle.ViewModelProviders
import com.pelralia.thesuns.mvp.model.ControlModel
import org.kodein.di.bindings.NoArgSimpleBindingKodein

/**
 * Provides the activity's ControlModel.
 */
internal class ControlModelProvider(private val configurer: CookingStateConfigurer) :
    (NoArgSimpleBindingKodein<*>) -> ControlModel {
    /**
     * ViewModelProviders keeps one ControlModel per activity, so repeated calls for the same
     * activity return the same instance.
     */
    override operator fun invoke(ctx: NoArgSimpleBindingKodein<*>): ControlModel =
        ViewModelProviders.of(configurer.activity)[ControlModel::class.java]

}
