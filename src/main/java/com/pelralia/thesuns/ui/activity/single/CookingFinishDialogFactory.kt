/*
 * Supplies a Kodein no-argument binding that builds a RemindTwoButtonDialog with the
 * cooking_finish_msg string from the configurer's activity.
 */
package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal class CookingFinishDialogFactory(private val configurer: CookingStateConfigurer) :
    (NoArgSimpleBindingKodein<*>) -> RemindTwoButtonDialog {
    /**
     * Each call creates a new dialog bound to whatever activity the configurer holds at that
     * moment.
     */
    override operator fun invoke(ctx: NoArgSimpleBindingKodein<*>): RemindTwoButtonDialog =
        RemindTwoButtonDialog(
            configurer.activity,
            configurer.activity.getString(R.string.cooking_finish_msg),
            ""
        )
}
