package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.NoButtonDialog
import s.d.a.g0.l_2

/**
 * Builds a NoButtonDialog showing the complete message on the configurer's activity; the context
 * argument is ignored.
 */
internal class CompleteMsgDialogProvider(private val configurer: CookingStateConfigurer) :
    (l_2<out Any>) -> NoButtonDialog {
    /**
     * Each call creates a new dialog instance.
     */
    override operator fun invoke(ctx: l_2<out Any>): NoButtonDialog =
        NoButtonDialog(
            configurer.activity,
            configurer.activity.getString(R.string.complete_msg),
            true
        )
}
