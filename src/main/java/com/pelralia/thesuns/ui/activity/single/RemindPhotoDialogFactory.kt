/*
 * Builds a new RemindPhotoDialog from the DialogModule's activity on every invocation and returns
 * it, without reading the Kodein context argument passed in.
 */
package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.common.dialog.RemindPhotoDialog
import org.kodein.di.bindings.NoArgSimpleBindingKodein

class RemindPhotoDialogFactory(private val bindings: DialogModule) :
    Function1<NoArgSimpleBindingKodein<out Any>, RemindPhotoDialog> {

    override fun invoke(ctx: NoArgSimpleBindingKodein<out Any>): RemindPhotoDialog {
        val photoDialog =
            RemindPhotoDialog(bindings.activity)
        return photoDialog
    }
}
