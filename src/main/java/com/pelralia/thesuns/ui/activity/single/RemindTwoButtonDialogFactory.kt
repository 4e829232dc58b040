package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import s.d.a.g0.l_2

class RemindTwoButtonDialogFactory(private val bindings: KodeinBindings) :
    Function1<l_2<out Any>, RemindTwoButtonDialog> {

    /**
     * ctx is ignored. Every call builds a new dialog titled finish_custom, with an empty string as
     * the second text.
     */
    override fun invoke(ctx: l_2<out Any>): RemindTwoButtonDialog {
        val activity = bindings.activity
        return RemindTwoButtonDialog(
            activity,
            activity.getString(R.string.finish_custom),
            ""
        )
    }
}
