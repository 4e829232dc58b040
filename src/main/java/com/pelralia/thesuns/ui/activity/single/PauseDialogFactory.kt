package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.NoButtonDialog
import org.kodein.di.bindings.NoArgSimpleBindingKodein

/**
 * Builds a NoButtonDialog showing the pause message on the configurer's activity, a new one per
 * call.
 */
internal class PauseDialogFactory(private val configurer: CookingStateConfigurer) :
    (NoArgSimpleBindingKodein<out Any>) -> NoButtonDialog {
    override operator fun invoke(ctx: NoArgSimpleBindingKodein<out Any>): NoButtonDialog =
        NoButtonDialog(
            configurer.activity,
            configurer.activity.getString(R.string.pause_msg),
            true
        )
}
