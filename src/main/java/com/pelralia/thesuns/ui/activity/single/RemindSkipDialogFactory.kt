/*
 * Supplies a Kodein no-argument binding that creates a RemindSkipDialog for the configurer's
 * activity.
 */
package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.common.dialog.RemindSkipDialog
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal class RemindSkipDialogFactory(private val configurer: CookingStateConfigurer) :
    (NoArgSimpleBindingKodein<*>) -> RemindSkipDialog {
    /**
     * A new dialog is made on each call.
     */
    override operator fun invoke(ctx: NoArgSimpleBindingKodein<*>): RemindSkipDialog =
        RemindSkipDialog(configurer.activity)
}
