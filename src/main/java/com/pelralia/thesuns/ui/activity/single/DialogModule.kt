/*
 * Registers dialog and presenter bindings for SingleCustomActivity in a Kodein container, after
 * importing ChooseModuleOptions.chooseModule. Every binding is a singleton, so each dialog is
 * built on first retrieval and that one instance is reused for the container's lifetime.
 */
package com.pelralia.thesuns.ui.activity.single

import android.app.Dialog
import app.cook.presenter.CustomCookPresenter
import com.pelralia.thesuns.R
import app.module.choose.ChooseModuleOptions
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton
import com.pelralia.thesuns.common.dialog.NoButtonDialog
import com.pelralia.thesuns.common.dialog.RemindContinueDialog
import com.pelralia.thesuns.common.dialog.RemindPhotoDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog

/**
 * SingleCustomActivity 的弹窗绑定配置
 */
class DialogModule(val activity: SingleCustomActivity) : (Kodein.MainBuilder) -> Unit {
    /**
     * Kodein runs this when the container is built. The three NoButtonDialog bindings share one
     * type, so each needs its own tag; two untagged bindings of the same type would clash.
     */
    override fun invoke(kodein: Kodein.MainBuilder) {
        with(kodein) {
            import(ChooseModuleOptions.chooseModule)
            // The complete-event dialog passes false as its flag; the end-event and pause dialogs
            // pass true.
            bind<NoButtonDialog>(tag = activity.completeEvent) with singleton { NoButtonDialog(activity, "", false) }
            bind<NoButtonDialog>(tag = activity.endEvent) with singleton { NoButtonDialog(activity, "", true) }
            bind<NoButtonDialog>(tag = "pause") with singleton { NoButtonDialog(activity, activity.getString(R.string.pause_msg), true) }
            bind<RemindContinueDialog>() with singleton { RemindContinueDialog(activity) }
            bind<RemindPhotoDialog>() with singleton { RemindPhotoDialog(activity) }
            bind<Dialog>() with singleton { Dialog(activity) }
            bind<RemindTwoButtonDialog>() with singleton { RemindTwoButtonDialog(activity, "", "") }
            bind<CustomCookPresenter>() with singleton { CustomCookPresenter(activity) }
        }
    }
}
