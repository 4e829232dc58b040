/*
 * Creates a new RemindTwoButtonDialog on the DialogModule's activity each time it is invoked,
 * using the finish_custom string as its second argument; the Kodein context passed in is not used.
 */
package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import org.kodein.di.bindings.NoArgSimpleBindingKodein

class RemindTwoButtonDialogFactory(private val bindings: DialogModule) :
    Function1<NoArgSimpleBindingKodein<out Any>, RemindTwoButtonDialog> {

    override fun invoke(ctx: NoArgSimpleBindingKodein<out Any>): RemindTwoButtonDialog {
        val activity = bindings.activity
        return RemindTwoButtonDialog(
            activity,
            activity.getString(R.string.finish_custom),
            ""
        )
    }
}
