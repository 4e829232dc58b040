/*
 * Supplies a Kodein no-argument binding that builds a NoButtonDialog with the finish_cooking_msg
 * string, taken from the configurer's activity.
 */
package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.NoButtonDialog
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal class CookingCompleteDialogFactory(private val configurer: CookingStateConfigurer) :
    (NoArgSimpleBindingKodein<*>) -> NoButtonDialog {
    /**
     * A fresh dialog is built per call, and the string is read when the binding runs, not when the
     * factory is made.
     */
    override operator fun invoke(ctx: NoArgSimpleBindingKodein<*>): NoButtonDialog =
        NoButtonDialog(
            configurer.activity,
            configurer.activity.getString(R.string.finish_cooking_msg),
            true
        )
}
