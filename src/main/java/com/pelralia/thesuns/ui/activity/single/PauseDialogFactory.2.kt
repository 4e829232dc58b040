package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.NoButtonDialog
import org.kodein.di.bindings.NoArgSimpleBindingKodein

class PauseDialogFactory(private val bindings: KodeinBindings) :
    Function1<NoArgSimpleBindingKodein<out Any>, NoButtonDialog> {

    /**
     * ctx is ignored. Every call builds a new dialog showing pause_msg, with the third argument
     * set to true.
     */
    override fun invoke(ctx: NoArgSimpleBindingKodein<out Any>): NoButtonDialog {
        val activity = bindings.activity
        return NoButtonDialog(activity, activity.getString(R.string.pause_msg), true)
    }
}
