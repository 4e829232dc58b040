package com.pelralia.thesuns.ui.activity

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
 * Builds the bindings for the cooking screen. Every provider that needs a context receives the
 * same activity passed in here, so each bound object lives no longer than that activity.
 */
class CookingKodeinSetup(private val activity: CookingCustomActivity) : (Kodein.MainBuilder) -> Unit{

    /**
     * Needs no activity, so a single object serves as the creator instead of a class that holds
     * the setup.
     */
    internal object ChildStepModelProvider : (NoArgSimpleBindingKodein<*>) -> ChildStepModel{
        override fun invoke(binding: NoArgSimpleBindingKodein<*>): ChildStepModel = ChildStepModel()
    }

    /**
     * Holds the setup rather than the activity so it can read the private activity field when
     * Kodein first asks for a ControlModel.
     */
    internal class ControlModelProvider(private val kodeinSetup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<*>) -> ControlModel{
        override fun invoke(binding: NoArgSimpleBindingKodein<*>): ControlModel = ControlModel(kodeinSetup.activity)
    }

    internal class RemindSkipDialogProvider(private val kodeinSetup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<*>) -> RemindSkipDialog{
        override fun invoke(binding: NoArgSimpleBindingKodein<*>): RemindSkipDialog = RemindSkipDialog(kodeinSetup.activity)
    }

    internal class DeviceStatusModelProvider(private val kodeinSetup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<*>) -> DeviceStatusModel{
        override fun invoke(binding: NoArgSimpleBindingKodein<*>): DeviceStatusModel = DeviceStatusModel(kodeinSetup.activity)
    }

    /**
     * Creates the NoButtonDialog bound under the "pause" tag. It is kept apart from the "complete"
     * and "end" providers so each tag gets its own dialog instance.
     */
    internal class NoButtonDialogProvider3(private val kodeinSetup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<*>) -> NoButtonDialog{
        override fun invoke(binding: NoArgSimpleBindingKodein<*>): NoButtonDialog = NoButtonDialog(kodeinSetup.activity)
    }

    /**
     * Creates the NoButtonDialog bound under the "complete" tag.
     */
    internal class NoButtonDialogProvider2(private val kodeinSetup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<*>) -> NoButtonDialog{
        override fun invoke(binding: NoArgSimpleBindingKodein<*>): NoButtonDialog = NoButtonDialog(kodeinSetup.activity)
    }

    internal class CookingHelperProvider(private val kodeinSetup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<*>) -> CookingHelper{
        override fun invoke(binding: NoArgSimpleBindingKodein<*>): CookingHelper = CookingHelper(kodeinSetup.activity)
    }

    /**
     * Like ChildStepModelProvider, it needs no activity and is an object.
     */
    internal object IntegerListProvider : (NoArgSimpleBindingKodein<*>) -> IntegerList{
        override fun invoke(binding: NoArgSimpleBindingKodein<*>): IntegerList = IntegerList()
    }

    internal class MenuListViewProvider(private val kodeinSetup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<*>) -> MenuListView{
        override fun invoke(binding: NoArgSimpleBindingKodein<*>): MenuListView = MenuListView(kodeinSetup.activity)
    }

    internal class RemindTwoButtonDialogProvider(private val kodeinSetup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<*>) -> RemindTwoButtonDialog{
        override fun invoke(binding: NoArgSimpleBindingKodein<*>): RemindTwoButtonDialog = RemindTwoButtonDialog(kodeinSetup.activity)
    }

    /**
     * Creates the NoButtonDialog bound under the "end" tag.
     */
    internal class NoButtonDialogProvider(private val kodeinSetup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<*>) -> NoButtonDialog{
        override fun invoke(binding: NoArgSimpleBindingKodein<*>): NoButtonDialog = NoButtonDialog(kodeinSetup.activity)
    }

    internal class ThreeButtonDialogProvider(private val kodeinSetup: CookingKodeinSetup) : (NoArgSimpleBindingKodein<*>) -> ThreeButtonDialog{
        override fun invoke(binding: NoArgSimpleBindingKodein<*>): ThreeButtonDialog = ThreeButtonDialog(kodeinSetup.activity)
    }

    /**
     * Each binding is a singleton, so within one Kodein container every type, or every tag, is
     * built once, on first request, and then reused.
     */
    override fun invoke(builder: Kodein.MainBuilder) {
        builder.bind<ChildStepModel>() with builder.singleton(creator = ChildStepModelProvider)
        builder.bind<ControlModel>() with builder.singleton(creator = ControlModelProvider(this@CookingKodeinSetup))
        builder.bind<RemindSkipDialog>() with builder.singleton(creator = RemindSkipDialogProvider(this@CookingKodeinSetup))
        builder.bind<DeviceStatusModel>() with builder.singleton(creator = DeviceStatusModelProvider(this@CookingKodeinSetup))
        // NoButtonDialog is bound three times. The tags "pause", "complete" and "end" must stay
        // distinct, because two untagged bindings of the same type would clash in the builder.
        builder.bind<NoButtonDialog>(tag = "pause") with builder.singleton(creator = NoButtonDialogProvider3(this@CookingKodeinSetup))
        builder.bind<NoButtonDialog>(tag = "complete") with builder.singleton(creator = NoButtonDialogProvider2(this@CookingKodeinSetup))
        builder.bind<CookingHelper>() with builder.singleton(creator = CookingHelperProvider(this@CookingKodeinSetup))
        builder.bind<IntegerList>() with builder.singleton(creator = IntegerListProvider)
        builder.bind<MenuListView>() with builder.singleton(creator = MenuListViewProvider(this@CookingKodeinSetup))
        builder.bind<RemindTwoButtonDialog>() with builder.singleton(creator = RemindTwoButtonDialogProvider(this@CookingKodeinSetup))
        builder.bind<NoButtonDialog>(tag = "end") with builder.singleton(creator = NoButtonDialogProvider(this@CookingKodeinSetup))
        builder.bind<ThreeButtonDialog>() with builder.singleton(creator = ThreeButtonDialogProvider(this@CookingKodeinSetup))
    }
}
