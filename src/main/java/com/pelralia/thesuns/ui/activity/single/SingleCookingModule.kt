/*
 * Declares a named Kodein module that gives a SingleCookingActivity its view models, dialogs, menu
 * list and presenter. Each binding is a singleton whose block runs on its first lookup, once per
 * container that imports the module.
 */
package com.pelralia.thesuns.ui.activity.single

import androidx.lifecycle.ViewModelProviders
import app.cook.presenter.SingleCookPresenter
import com.pelralia.thesuns.R
import com.google.gson.Gson
import com.pelralia.thesuns.common.MenuListView
import com.pelralia.thesuns.common.dialog.NoButtonDialog
import com.pelralia.thesuns.common.dialog.RemindSkipDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mvp.model.ControlModel
import com.pelralia.thesuns.mvp.model.standradization.SingleDeviceStatusModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

/**
 * The single cooking screen's bindings: the view models shared with its control pages, its dialogs
 * (tagged "pause", "complete" and "end"), the menu list and the presenter, each built on first lookup.
 */
internal fun singleCookingModule(activity: SingleCookingActivity): Kodein.Module = Kodein.Module("singleCooking") {
    bind<Gson>() with singleton { Gson() }
    // Both view models come from the activity's ViewModel store. Any fragment asking
    // ViewModelProviders for the same class on this activity therefore gets the same instance.
    bind<ControlModel>() with singleton { ViewModelProviders.of(activity)[ControlModel::class.java] }
    bind<SingleDeviceStatusModel>() with singleton { ViewModelProviders.of(activity)[SingleDeviceStatusModel::class.java] }
    bind<MenuListView>() with singleton { MenuListView(activity) }
    bind<RemindSkipDialog>() with singleton { RemindSkipDialog(activity) }
    // The three NoButtonDialog bindings differ only by tag and message. A lookup must give one of
    // these tags, because there is no untagged NoButtonDialog.
    bind<NoButtonDialog>(tag = "pause") with singleton { NoButtonDialog(activity, activity.getString(R.string.pause_msg), true) }
    bind<NoButtonDialog>(tag = "complete") with singleton { NoButtonDialog(activity, activity.getString(R.string.complete_msg), true) }
    bind<NoButtonDialog>(tag = "end") with singleton { NoButtonDialog(activity, activity.getString(R.string.finish_cooking_msg), true) }
    bind<RemindTwoButtonDialog>() with singleton { RemindTwoButtonDialog(activity, activity.getString(R.string.cooking_finish_msg), "") }
    bind<SingleCookPresenter>() with singleton { SingleCookPresenter(activity) }
}
