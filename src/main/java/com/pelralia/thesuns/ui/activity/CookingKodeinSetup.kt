/*
 * Registers the cooking screen's dependencies in a Kodein container. Invoking the setup with a
 * main builder binds each type as a singleton whose creator is one of the nested providers.
 * Providers that need the activity keep this setup and read its activity only when Kodein first
 * asks for the instance, so nothing is built while the bindings are declared. The view models come
 * from the activity's ViewModelProvider, so fragments of the same activity share them. The three
 * NoButtonDialog bindings differ only in tag and message, so callers must ask with the matching
 * tag.
 */
package com.pelralia.thesuns.ui.activity

import androidx.lifecycle.ViewModelProviders
import app.presenter.CookingPresenter
import app.util.AppUtils
import base.util.ext.hasExtendedTempRange
import com.google.gson.Gson
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.ThreeButtonDialog
import com.pelralia.thesuns.mvp.model.DeviceStautsModel
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import org.kodein.di.Kodein
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton
import com.pelralia.thesuns.mvp.model.ChildStepModel
import com.pelralia.thesuns.mvp.model.ControlModel
import com.pelralia.thesuns.common.MenuListView
import com.pelralia.thesuns.common.dialog.NoButtonDialog
import com.pelralia.thesuns.common.dialog.RemindSkipDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog

/**
 * Used as the init block of a Kodein builder. Every provider reaches the captured activity through
 * this setup, so all creators see the same activity.
 */
class CookingKodeinSetup(private val activity: CookingCustomActivity) : (Kodein.MainBuilder) -> Unit{

    /**
     * The activity's ChildStepModel, the one CustomControlFragment observes.
     */
    internal class ChildStepModelProvider(private val kodeinSetup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<*>) -> ChildStepModel{
        /**
         * ViewModelProviders returns the model already stored for this activity if there is one,
         * so this singleton and any other lookup in the same activity scope give the same object.
         */
        override fun invoke(binding: NoArgSimpleBindingKodein<*>): ChildStepModel = ViewModelProviders.of(kodeinSetup.activity).get(ChildStepModel::class.java)
    }

    internal class ControlModelProvider(private val kodeinSetup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<*>) -> ControlModel{
        /**
         * Same activity-scoped lookup as the step model. The Kodein singleton keeps the first
         * result for the life of the container.
         */
        override fun invoke(binding: NoArgSimpleBindingKodein<*>): ControlModel = ViewModelProviders.of(kodeinSetup.activity).get(ControlModel::class.java)
    }

    internal class RemindSkipDialogProvider(private val kodeinSetup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<*>) -> RemindSkipDialog{
        /**
         * Built on the activity as its context; because the binding is a singleton, every lookup
         * in this container gets this one dialog.
         */
        override fun invoke(binding: NoArgSimpleBindingKodein<*>): RemindSkipDialog = RemindSkipDialog(kodeinSetup.activity)
    }

    internal class DeviceStatusModelProvider(private val kodeinSetup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<*>) -> DeviceStautsModel{
        override fun invoke(binding: NoArgSimpleBindingKodein<*>): DeviceStautsModel = ViewModelProviders.of(kodeinSetup.activity).get(DeviceStautsModel::class.java)
    }

    internal class NoButtonDialogProvider3(private val kodeinSetup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<*>) -> NoButtonDialog{
        /**
         * Bound under tag "pause". The message is read from resources on first request, not when
         * the binding is declared.
         */
        override fun invoke(binding: NoArgSimpleBindingKodein<*>): NoButtonDialog = NoButtonDialog(kodeinSetup.activity, kodeinSetup.activity.getString(R.string.pause_msg), true)
    }

    internal class NoButtonDialogProvider2(private val kodeinSetup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<*>) -> NoButtonDialog{
        /**
         * Bound under tag "complete"; it is the same dialog type as the pause one with a different
         * message.
         */
        override fun invoke(binding: NoArgSimpleBindingKodein<*>): NoButtonDialog = NoButtonDialog(kodeinSetup.activity, kodeinSetup.activity.getString(R.string.complete_msg), true)
    }

    internal class CookingHelperProvider(private val kodeinSetup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<*>) -> CookingPresenter{
        /**
         * The presenter gets the activity itself, and the singleton binding makes one presenter
         * serve every injection point in the container.
         */
        override fun invoke(binding: NoArgSimpleBindingKodein<*>): CookingPresenter = CookingPresenter(kodeinSetup.activity)
    }

    /**
     * Needs no activity, so a single object serves as the creator.
     */
    internal object IntegerListProvider : (NoArgSimpleBindingKodein<*>) -> ArrayList<Int>{
        // 0, optionally 37, then 40..140 in steps of 5; some device types get 98 and 160 too
        override fun invoke(binding: NoArgSimpleBindingKodein<*>): ArrayList<Int> {
            // In the default case the list is 0, 37, then 40, 45 … 140, which gives 23 entries, so
            // from index 2 up, index k maps to 40 + 5·(k−2).
            val list = ArrayList<Int>()
            list.add(0)
            // Model "KAMCP101" skips the 37 entry, which shifts every later index down by one.
            if (!AppUtils.isDeviceTypeEqual(UserInfo, "KAMCP101")) {
                list.add(37)
            }
            // The range 8..28 is inclusive, so this adds 21 multiples of five, from 40 to 140.
            for (i in 8..28) {
                list.add(5 * i)
            }
            if (hasExtendedTempRange(UserInfo.device.type)) {
                // Inserts by position, not by value: with 37 present, index 14 holds 100.
                list.add(14, 98)
                // Appended after 140, so with 37 present and no removals the list grows to 25
                // entries: … 95, 98, 100 … 140, 160.
                list.add(160)
            }
            // Runs after the insertions, so a device that passes both checks keeps 98 but loses 37
            // and 160.
            if (AppUtils.isDeviceTypeValid(UserInfo)) {
                // Removes by value; a value never added leaves the list as it is.
                list.remove(37)
                list.remove(160)
            }
            // Built once per container because of the singleton binding, so UserInfo is read at
            // first injection and a later device change does not rebuild the list.
            return list
        }
    }

    // Gson needs no activity, so an object serves as the creator.
    internal object GsonProvider : (NoArgSimpleBindingKodein<*>) -> Gson{
        override fun invoke(binding: NoArgSimpleBindingKodein<*>): Gson = Gson()
    }

    internal class MenuListViewProvider(private val kodeinSetup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<*>) -> MenuListView{
        override fun invoke(binding: NoArgSimpleBindingKodein<*>): MenuListView = MenuListView(kodeinSetup.activity)
    }

    internal class RemindTwoButtonDialogProvider(private val kodeinSetup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<*>) -> RemindTwoButtonDialog{
        override fun invoke(binding: NoArgSimpleBindingKodein<*>): RemindTwoButtonDialog = RemindTwoButtonDialog(kodeinSetup.activity, kodeinSetup.activity.getString(R.string.cooking_finish_msg), "")
    }

    internal class NoButtonDialogProvider(private val kodeinSetup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<*>) -> NoButtonDialog{
        /**
         * Bound under tag "end"; this is the third NoButtonDialog, with the finish-cooking
         * message.
         */
        override fun invoke(binding: NoArgSimpleBindingKodein<*>): NoButtonDialog = NoButtonDialog(kodeinSetup.activity, kodeinSetup.activity.getString(R.string.finish_cooking_msg), true)
    }

    internal class ThreeButtonDialogProvider(private val kodeinSetup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<*>) -> ThreeButtonDialog{
        override fun invoke(binding: NoArgSimpleBindingKodein<*>): ThreeButtonDialog = ThreeButtonDialog(kodeinSetup.activity)
    }

    /**
     * Only declares bindings and runs no provider. Kodein keys each binding by type plus tag, so
     * the three NoButtonDialog entries can coexist only because their tags differ.
     */
    override fun invoke(builder: Kodein.MainBuilder) {
        builder.bind<Gson>() with builder.singleton(creator = GsonProvider)
        builder.bind<ChildStepModel>() with builder.singleton(creator = ChildStepModelProvider(this@CookingKodeinSetup))
        builder.bind<ControlModel>() with builder.singleton(creator = ControlModelProvider(this@CookingKodeinSetup))
        builder.bind<RemindSkipDialog>() with builder.singleton(creator = RemindSkipDialogProvider(this@CookingKodeinSetup))
        builder.bind<DeviceStautsModel>() with builder.singleton(creator = DeviceStatusModelProvider(this@CookingKodeinSetup))
        builder.bind<NoButtonDialog>(tag = "pause") with builder.singleton(creator = NoButtonDialogProvider3(this@CookingKodeinSetup))
        builder.bind<NoButtonDialog>(tag = "complete") with builder.singleton(creator = NoButtonDialogProvider2(this@CookingKodeinSetup))
        builder.bind<CookingPresenter>() with builder.singleton(creator = CookingHelperProvider(this@CookingKodeinSetup))
        // Untagged, so any injection of ArrayList<Int> from this container gets the temperature
        // list.
        builder.bind<ArrayList<Int>>() with builder.singleton(creator = IntegerListProvider)
        builder.bind<MenuListView>() with builder.singleton(creator = MenuListViewProvider(this@CookingKodeinSetup))
        builder.bind<RemindTwoButtonDialog>() with builder.singleton(creator = RemindTwoButtonDialogProvider(this@CookingKodeinSetup))
        builder.bind<NoButtonDialog>(tag = "end") with builder.singleton(creator = NoButtonDialogProvider(this@CookingKodeinSetup))
        builder.bind<ThreeButtonDialog>() with builder.singleton(creator = ThreeButtonDialogProvider(this@CookingKodeinSetup))
    }
}
