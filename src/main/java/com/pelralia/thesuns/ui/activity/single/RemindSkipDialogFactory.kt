package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.common.dialog.RemindSkipDialog
import org.kodein.di.bindings.NoArgSimpleBindingKodein

/**
 * Builds a RemindSkipDialog on the configurer's activity; a new dialog on each call.
 */
internal class RemindSkipDialogFactory(private val configurer: CookingStateConfigurer) :
    (NoArgSimpleBindingKodein<out Any>) -> RemindSkipDialog {
    override operator fun invoke(ctx: NoArgSimpleBindingKodein<out Any>): RemindSkipDialog =
        RemindSkipDialog(configurer.activity)
}
