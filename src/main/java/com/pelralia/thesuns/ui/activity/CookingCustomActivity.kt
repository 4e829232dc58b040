package com.pelralia.thesuns.ui.activity

import android.content.DialogInterface
import android.graphics.Color
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import app.presenter.CookingPresenter
import app.base.core.util.StatusBarHelper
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
import n.j.b.e
import s.d.a.a0
import s.d.a.g0.l_2

class CookingCustomActivity : AppCompatActivity() {

    /**
     * Each token subclass fixes its generic argument in a concrete class, so the type survives
     * erasure and can serve as a binding key.
     */
    class NoButtonDialogToken : a0<NoButtonDialog>()

    class RemindTwoButtonDialogToken : a0<RemindTwoButtonDialog>()

    class CookingHelperToken : a0<CookingPresenter>()

    class ObjectHolderToken : a0<e>()

    class ControlModelToken : a0<ControlModel>()

    class DeviceStatusModelToken : a0<DeviceStautsModel>()

    class ChildStepModelToken : a0<ChildStepModel>()

    class IntegerListToken : a0<ArrayList<Int>>()

    class MenuListViewToken : a0<MenuListView>()

    class RemindSkipDialogToken : a0<RemindSkipDialog>()

    /**
     * Several tokens share the NoButtonDialog type. Separate subclasses let the pause, complete
     * and finish dialogs be told apart.
     */
    class NoButtonDialogAltToken : a0<NoButtonDialog>()

    class NoButtonDialogAlt2Token : a0<NoButtonDialog>()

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
        class RemindTwoButtonDialogToken : a0<RemindTwoButtonDialog>()

        class ChildStepModelProvider(private val setup: CookingKodeinSetup) : (l_2<out Any>) -> ChildStepModel {

            override fun invoke(context: l_2<out Any>): ChildStepModel {
                // ViewModelProviders.of scopes the model to this activity, so every lookup returns
                // the same instance until the activity finishes. Unlike the dialog factories, this
                // keeps the same state across injections.
                return ViewModelProviders.of(setup.activity).get(ChildStepModel::class.java)
            }
        }

        class NoButtonDialogToken : a0<NoButtonDialog>()

        class ObjectHolderFactory : (l_2<out Any>) -> e {

            override fun invoke(context: l_2<out Any>): e {
                // A new e is created for every request, with no activity reference.
                return e()
            }
        }

        class ChildStepModelToken : a0<ChildStepModel>()

        class ControlModelProvider(private val setup: CookingKodeinSetup) : (l_2<out Any>) -> ControlModel {

            override fun invoke(context: l_2<out Any>): ControlModel {
                return ViewModelProviders.of(setup.activity).get(ControlModel::class.java)
            }
        }

        class ObjectHolderToken : a0<e>()

        class RemindSkipDialogFactory(private val setup: CookingKodeinSetup) : (l_2<out Any>) -> RemindSkipDialog {

            override fun invoke(context: l_2<out Any>): RemindSkipDialog {
                return RemindSkipDialog(setup.activity)
            }
        }

        class ControlModelToken : a0<ControlModel>()

        class DeviceStatusModelProvider(private val setup: CookingKodeinSetup) : (l_2<out Any>) -> DeviceStautsModel {

            override fun invoke(context: l_2<out Any>): DeviceStautsModel {
                return ViewModelProviders.of(setup.activity).get(DeviceStautsModel::class.java)
            }
        }

        class RemindSkipDialogToken : a0<RemindSkipDialog>()

        class PauseDialogFactory(private val setup: CookingKodeinSetup) : (l_2<out Any>) -> NoButtonDialog {

            override fun invoke(context: l_2<out Any>): NoButtonDialog {
                // Builds a new dialog on each call, so each request gets its own instance. The
                // third argument is true here, as in the other NoButtonDialog factories.
                return NoButtonDialog(setup.activity, setup.activity.getString(R.string.pause_msg), true)
            }
        }

        class DeviceStatusModelToken : a0<DeviceStautsModel>()

        class CompleteDialogFactory(private val setup: CookingKodeinSetup) : (l_2<out Any>) -> NoButtonDialog {

            override fun invoke(context: l_2<out Any>): NoButtonDialog {
                return NoButtonDialog(setup.activity, setup.activity.getString(R.string.complete_msg), true)
            }
        }

        class NoButtonDialogAltToken : a0<NoButtonDialog>()

        class CookingHelperFactory(private val setup: CookingKodeinSetup) : (l_2<out Any>) -> CookingPresenter {

            override fun invoke(context: l_2<out Any>): CookingPresenter {
                return CookingPresenter(setup.activity)
            }
        }

        class NoButtonDialogAlt2Token : a0<NoButtonDialog>()

        class IntegerListFactory : (l_2<out Any>) -> ArrayList<Int> {

            override fun invoke(context: l_2<out Any>): ArrayList<Int> {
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

        class CookingHelperAltToken : a0<CookingPresenter>()

        class MenuListViewFactory(private val setup: CookingKodeinSetup) : (l_2<out Any>) -> MenuListView {

            override fun invoke(context: l_2<out Any>): MenuListView {
                return MenuListView(setup.activity)
            }
        }

        class IntegerListAltToken : a0<ArrayList<Int>>()

        class MenuListViewToken : a0<MenuListView>()

        class RemindTwoButtonDialogFactory(private val setup: CookingKodeinSetup) : (l_2<out Any>) -> RemindTwoButtonDialog {

            override fun invoke(context: l_2<out Any>): RemindTwoButtonDialog {
                // The second text is an empty string. Only the cooking-finish message is supplied.
                return RemindTwoButtonDialog(
                    setup.activity, setup.activity.getString(
                        R.string.cooking_finish_msg
                    ), ""
                )
            }
        }

        class RemindTwoButtonDialogAltToken : a0<RemindTwoButtonDialog>()

        class NoButtonDialogAlt3Token : a0<NoButtonDialog>()

        class FinishCookingDialogFactory(private val setup: CookingKodeinSetup) : (l_2<out Any>) -> NoButtonDialog {

            override fun invoke(context: l_2<out Any>): NoButtonDialog {
                return NoButtonDialog(
                    setup.activity,
                    setup.activity.getString(R.string.finish_cooking_msg),
                    true
                )
            }
        }

        class ChildStepModelAltToken : a0<ChildStepModel>()

        class ObjectHolderAltToken : a0<e>()

        class ControlModelAltToken : a0<ControlModel>()

        class RemindSkipDialogAltToken : a0<RemindSkipDialog>()

        class DeviceStatusModelAltToken : a0<DeviceStautsModel>()

        class NoButtonDialogAlt4Token : a0<NoButtonDialog>()

        class NoButtonDialogAlt5Token : a0<NoButtonDialog>()

        class CookingHelperAlt2Token : a0<CookingPresenter>()

        class IntegerListAlt2Token : a0<ArrayList<Int>>()

        class MenuListViewAltToken : a0<MenuListView>()
    }
}
