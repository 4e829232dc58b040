/*
 * Creates a new RemindContinueDialog on the DialogModule's activity every time it is invoked,
 * ignoring the Kodein context argument it receives.
 */
package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.common.dialog.RemindContinueDialog
import org.kodein.di.bindings.NoArgSimpleBindingKodein

class RemindContinueDialogFactory(private val bindings: DialogModule) :
    Function1<NoArgSimpleBindingKodein<out Any>, RemindContinueDialog> {

    override fun invoke(ctx: NoArgSimpleBindingKodein<out Any>): RemindContinueDialog {
        val activity = bindings.activity
        return RemindContinueDialog(activity)
    }
}
