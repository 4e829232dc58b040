/*
 * Supplies a Kodein no-argument binding that builds a NoButtonDialog with the complete_msg string.
 * It reads both its context and that string from the configurer's activity.
 */
package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.NoButtonDialog
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal class CompleteMsgDialogProvider(private val configurer: CookingStateConfigurer) :
    (NoArgSimpleBindingKodein<*>) -> NoButtonDialog {
    /**
     * Each call builds a new dialog, so the configurer's activity must already exist when the
     * binding runs.
     */
    override operator fun invoke(ctx: NoArgSimpleBindingKodein<*>): NoButtonDialog =
        NoButtonDialog(
            configurer.activity,
            configurer.activity.getString(R.string.complete_msg),
            true
        )
}
