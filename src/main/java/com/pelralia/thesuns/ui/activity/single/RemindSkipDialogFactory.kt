package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.common.dialog.RemindSkipDialog
import s.d.a.g0.l_2

/**
 * Builds a RemindSkipDialog on the configurer's activity; a new dialog on each call.
 */
internal class RemindSkipDialogFactory(private val configurer: CookingStateConfigurer) :
    (l_2<out Any>) -> RemindSkipDialog {
    override operator fun invoke(ctx: l_2<out Any>): RemindSkipDialog =
        RemindSkipDialog(configurer.activity)
}
