package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.common.dialog.RemindPhotoDialog
import s.d.a.g0.l_2

class RemindPhotoDialogFactory(private val bindings: KodeinBindings) :
    Function1<l_2<out Any>, RemindPhotoDialog> {

    /**
     * ctx is ignored, and every call returns a new dialog bound to the activity held by bindings.
     */
    override fun invoke(ctx: l_2<out Any>): RemindPhotoDialog {
        val photoDialog =
            RemindPhotoDialog(bindings.activity)
        return photoDialog
    }
}
