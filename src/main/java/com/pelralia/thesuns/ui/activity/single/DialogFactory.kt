package com.pelralia.thesuns.ui.activity.single

import app.base.core.ui.widget.dialog.ActivityDialog
import s.d.a.g0.l_2

class DialogFactory(private val bindings: KodeinBindings) :
    Function1<l_2<out Any>, ActivityDialog> {

    /**
     * ctx is ignored, and every call returns a new ActivityDialog.
     */
    override fun invoke(ctx: l_2<out Any>): ActivityDialog {
        val activity = bindings.activity
        return ActivityDialog(activity)
    }
}
