/*
 * Supplies a Kodein no-argument binding that builds a NoButtonDialog with the pause_msg string. It
 * can be created from an Activity, a CookingStateConfigurer or a DialogModule.
 */
package com.pelralia.thesuns.ui.activity.single

import android.app.Activity
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.NoButtonDialog
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal class PauseDialogFactory(private val activity: Activity) :
    (NoArgSimpleBindingKodein<*>) -> NoButtonDialog {
    /**
     * Both secondary constructors read the activity once, at construction, and store it. Later
     * changes to the source's activity are not seen by invoke.
     */
    constructor(configurer: CookingStateConfigurer) : this(configurer.activity)
    constructor(bindings: DialogModule) : this(bindings.activity)

    override operator fun invoke(ctx: NoArgSimpleBindingKodein<*>): NoButtonDialog =
        NoButtonDialog(
            activity,
            activity.getString(R.string.pause_msg),
            true
        )
}
