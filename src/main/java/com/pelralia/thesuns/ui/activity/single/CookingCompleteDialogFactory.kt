package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.NoButtonDialog
import s.d.a.g0.l_2

/**
 * Builds a NoButtonDialog showing the finish cooking message on the configurer's activity.
 */
internal class CookingCompleteDialogFactory(private val configurer: CookingStateConfigurer) :
    (l_2<out Any>) -> NoButtonDialog {
    /**
     * A new dialog is created on every call.
     */
    override operator fun invoke(ctx: l_2<out Any>): NoButtonDialog =
        NoButtonDialog(
            configurer.activity,
            configurer.activity.getString(R.string.finish_cooking_msg),
            true
        )
}
