package com.pelralia.thesuns.ui.activity.single

import app.base.core.ui.widget.dialog.ActivityDialog
import org.kodein.di.bindings.NoArgSimpleBindingKodein

class DialogFactory(private val bindings: KodeinBindings) :
    Function1<NoArgSimpleBindingKodein<out Any>, ActivityDialog> {

    /**
     * ctx is ignored, and every call returns a new ActivityDialog.
     */
    override fun invoke(ctx: NoArgSimpleBindingKodein<out Any>): ActivityDialog {
        val activity = bindings.activity
        return ActivityDialog(activity)
    }
}
