package com.pelralia.thesuns.ui.activity.single

import android.app.Dialog
import org.kodein.di.bindings.NoArgSimpleBindingKodein

class DialogFactory(private val bindings: DialogModule) :
    Function1<NoArgSimpleBindingKodein<out Any>, Dialog> {

    /**
     * ctx is ignored, and every call returns a new Dialog.
     */
    override fun invoke(ctx: NoArgSimpleBindingKodein<out Any>): Dialog {
        val activity = bindings.activity
        return Dialog(activity)
    }
}
