package com.pelralia.thesuns.ui.activity

import android.content.DialogInterface
import android.graphics.Color
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import app.presenter.CookingPresenter
import com.pelralia.thesuns.utils.StatusBarHelper
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.MenuListView
import com.pelralia.thesuns.common.dialog.NoButtonDialog
import com.pelralia.thesuns.common.dialog.RemindSkipDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mvp.model.ChildStepModel
import com.pelralia.thesuns.mvp.model.ControlModel
import com.pelralia.thesuns.mvp.model.DeviceStautsModel
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import m.a.a.b
import app.util.a
import com.google.gson.Gson
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

class CookingCustomActivity : AppCompatActivity() {

    /**
     * Each token subclass fixes its generic argument in a concrete class, so the type survives
     * erasure and can serve as a binding key.
     */
    class NoButtonDialogToken : TypeReference<NoButtonDialog>()

    class RemindTwoButtonDialogToken : TypeReference<RemindTwoButtonDialog>()

    class CookingHelperToken : TypeReference<CookingPresenter>()

    class ObjectHolderToken : TypeReference<Gson>()

    class ControlModelToken : TypeReference<ControlModel>()

    class DeviceStatusModelToken : TypeReference<DeviceStautsModel>()

    class ChildStepModelToken : TypeReference<ChildStepModel>()

    class IntegerListToken : TypeReference<ArrayList<Int>>()

    class MenuListViewToken : TypeReference<MenuListView>()

    class RemindSkipDialogToken : TypeReference<RemindSkipDialog>()

    /**
     * Several tokens share the NoButtonDialog type. Separate subclasses let the pause, complete
     * and finish dialogs be told apart.
     */
    class NoButtonDialogAltToken : TypeReference<NoButtonDialog>()

    class NoButtonDialogAlt2Token : TypeReference<NoButtonDialog>()

    // Puts the black status bar back once a dialog has been dismissed.
    fun restoreStatusBarOnDismiss(): DialogInterface.OnDismissListener =
        DialogInterface.OnDismissListener {
            /**
             * The last argument flips the current light-mode flag. The bar returns to black with
             * the text style set against the present mode.
             */
            StatusBarHelper.setStatusBarColor(this, Color.BLACK, 0f, !StatusBarHelper.isLightMode())
        }

    /**
     * Holds the activity that the providers and factories below pass to view models, dialogs, the
     * presenter and the menu view.
     */
    internal class CookingKodeinSetup(val activity: CookingCustomActivity) {
        class RemindTwoButtonDialogToken : TypeReference<RemindTwoButtonDialog>()

        class ChildStepModelProvider(private val setup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<out Any>) -> ChildStepModel {

            override fun invoke(context: NoArgSimpleBindingKodein<out Any>): ChildStepModel {
                // ViewModelProviders.of scopes the model to this activity, so every lookup returns
                // the same instance until the activity finishes. Unlike the dialog factories, this
                // keeps the same state across injections.
                return ViewModelProviders.of(setup.activity).get(ChildStepModel::class.java)
            }
        }

        class NoButtonDialogToken : TypeReference<NoButtonDialog>()

        class ObjectHolderFactory : (NoArgSimpleBindingKodein<out Any>) -> Gson {

            override fun invoke(context: NoArgSimpleBindingKodein<out Any>): Gson {
                // A new Gson is created for every request, with no activity reference.
                return Gson()
            }
        }

        class ChildStepModelToken : TypeReference<ChildStepModel>()

        class ControlModelProvider(private val setup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<out Any>) -> ControlModel {

            override fun invoke(context: NoArgSimpleBindingKodein<out Any>): ControlModel {
                return ViewModelProviders.of(setup.activity).get(ControlModel::class.java)
            }
        }

        class ObjectHolderToken : TypeReference<Gson>()

        class RemindSkipDialogFactory(private val setup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<out Any>) -> RemindSkipDialog {

            override fun invoke(context: NoArgSimpleBindingKodein<out Any>): RemindSkipDialog {
                return RemindSkipDialog(setup.activity)
            }
        }

        class ControlModelToken : TypeReference<ControlModel>()

        class DeviceStatusModelProvider(private val setup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<out Any>) -> DeviceStautsModel {

            override fun invoke(context: NoArgSimpleBindingKodein<out Any>): DeviceStautsModel {
                return ViewModelProviders.of(setup.activity).get(DeviceStautsModel::class.java)
            }
        }

        class RemindSkipDialogToken : TypeReference<RemindSkipDialog>()

        class PauseDialogFactory(private val setup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<out Any>) -> NoButtonDialog {

            override fun invoke(context: NoArgSimpleBindingKodein<out Any>): NoButtonDialog {
                // Builds a new dialog on each call, so each request gets its own instance. The
                // third argument is true here, as in the other NoButtonDialog factories.
                return NoButtonDialog(setup.activity, setup.activity.getString(R.string.pause_msg), true)
            }
        }

        class DeviceStatusModelToken : TypeReference<DeviceStautsModel>()

        class CompleteDialogFactory(private val setup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<out Any>) -> NoButtonDialog {

            override fun invoke(context: NoArgSimpleBindingKodein<out Any>): NoButtonDialog {
                return NoButtonDialog(setup.activity, setup.activity.getString(R.string.complete_msg), true)
            }
        }

        class NoButtonDialogAltToken : TypeReference<NoButtonDialog>()

        class CookingHelperFactory(private val setup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<out Any>) -> CookingPresenter {

            override fun invoke(context: NoArgSimpleBindingKodein<out Any>): CookingPresenter {
                return CookingPresenter(setup.activity)
            }
        }

        class NoButtonDialogAlt2Token : TypeReference<NoButtonDialog>()

        class IntegerListFactory : (NoArgSimpleBindingKodein<out Any>) -> ArrayList<Int> {

            override fun invoke(context: NoArgSimpleBindingKodein<out Any>): ArrayList<Int> {
                // 0, optionally 37, then 40..140 in steps of 5; some device types get 98 and 160 too
                val list = ArrayList<Int>()
                list.add(0)
                // Model "KAMCP101" skips the 37 entry. This also shifts every later index down by
                // one, which matters for the insert of 98 below.
                if (!a.Z(UserInfo, "KAMCP101")) {
                    list.add(37)
                }
                // Adds 40, 45, … 140: 21 values, 5 × 8 up to 5 × 28 inclusive.
                for (i in 8..28) {
                    list.add(5 * i)
                }
                if (b.P0(UserInfo.device.type)) {
                    // Inserts by position, not by value. With 37 present, index 14 holds 100, so
                    // 98 lands just before it. Without 37, index 14 holds 105, so 98 lands between
                    // 100 and 105. Recheck this index if the earlier entries change.
                    list.add(14, 98)
                    // 160 goes at the end, after 140.
                    list.add(160)
                }
                if (a.X(UserInfo)) {
                    // These remove by value, not by index, because the list holds Int elements. A
                    // value that was never added, such as 37 for KAMCP101 or 160 when the type
                    // check failed, is simply not found and the list stays as it is.
                    list.remove(37)
                    list.remove(160)
                }
                // The first entry is always 0. The result is built fresh on every call, so callers
                // may change their copy without affecting the next one.
                return list
            }
        }

        class CookingHelperAltToken : TypeReference<CookingPresenter>()

        class MenuListViewFactory(private val setup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<out Any>) -> MenuListView {

            override fun invoke(context: NoArgSimpleBindingKodein<out Any>): MenuListView {
                return MenuListView(setup.activity)
            }
        }

        class IntegerListAltToken : TypeReference<ArrayList<Int>>()

        class MenuListViewToken : TypeReference<MenuListView>()

        class RemindTwoButtonDialogFactory(private val setup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<out Any>) -> RemindTwoButtonDialog {

            override fun invoke(context: NoArgSimpleBindingKodein<out Any>): RemindTwoButtonDialog {
                // The second text is an empty string. Only the cooking-finish message is supplied.
                return RemindTwoButtonDialog(
                    setup.activity, setup.activity.getString(
                        R.string.cooking_finish_msg
                    ), ""
                )
            }
        }

        class RemindTwoButtonDialogAltToken : TypeReference<RemindTwoButtonDialog>()

        class NoButtonDialogAlt3Token : TypeReference<NoButtonDialog>()

        class FinishCookingDialogFactory(private val setup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<out Any>) -> NoButtonDialog {

            override fun invoke(context: NoArgSimpleBindingKodein<out Any>): NoButtonDialog {
                return NoButtonDialog(
                    setup.activity,
                    setup.activity.getString(R.string.finish_cooking_msg),
                    true
                )
            }
        }

        class ChildStepModelAltToken : TypeReference<ChildStepModel>()

        class ObjectHolderAltToken : TypeReference<Gson>()

        class ControlModelAltToken : TypeReference<ControlModel>()

        class RemindSkipDialogAltToken : TypeReference<RemindSkipDialog>()

        class DeviceStatusModelAltToken : TypeReference<DeviceStautsModel>()

        class NoButtonDialogAlt4Token : TypeReference<NoButtonDialog>()

        class NoButtonDialogAlt5Token : TypeReference<NoButtonDialog>()

        class CookingHelperAlt2Token : TypeReference<CookingPresenter>()

        class IntegerListAlt2Token : TypeReference<ArrayList<Int>>()

        class MenuListViewAltToken : TypeReference<MenuListView>()
    }
}
