/*
 * Creates a new NoButtonDialog on the DialogModule's activity each time it is invoked, showing the
 * custom_finish string with false as the third argument; the Kodein context passed in is ignored.
 */
package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.NoButtonDialog
import org.kodein.di.bindings.NoArgSimpleBindingKodein

class FinishCustomDialogFactory(private val bindings: DialogModule) :
    Function1<NoArgSimpleBindingKodein<out Any>, NoButtonDialog> {

    override fun invoke(ctx: NoArgSimpleBindingKodein<out Any>): NoButtonDialog {
        val activity = bindings.activity
        return NoButtonDialog(
            activity,
            activity.getString(R.string.custom_finish),
            false
        )
    }
}
