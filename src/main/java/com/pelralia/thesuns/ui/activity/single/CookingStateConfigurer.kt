package com.pelralia.thesuns.ui.activity.single

import app.cook.presenter.SingleCookPresenter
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

// Registers the single cooking screen's singletons; three of them are tagged.
class CookingStateConfigurer(val activity: SingleCookingActivity) :
	(Kodein.MainBuilder) -> Unit {

	override fun invoke(builder: Kodein.MainBuilder) {
		with(builder) {
			// Each singleton is built on first lookup and reused for this container's lifetime, so
			// every binding shares the one activity passed to the constructor.
			bind<Gson>() with singleton { Gson() }
			bind<ControlModel>() with singleton(creator = ControlModelProvider(this@CookingStateConfigurer))
			bind<SingleDeviceStatusModel>() with singleton(creator = SingleDeviceStatusProvider(this@CookingStateConfigurer))
			bind<MenuListView>() with singleton(creator = MenuListViewFactory(this@CookingStateConfigurer))
			// Tagged binding: a lookup must pass tag "pause", because an untagged request for
			// NoButtonDialog matches no binding here. The same holds for "complete" and "end".
			bind<NoButtonDialog>(tag = "pause") with singleton(creator = PauseDialogFactory(this@CookingStateConfigurer))
			bind<NoButtonDialog>(tag = "complete") with singleton(creator = CompleteMsgDialogProvider(this@CookingStateConfigurer))
			bind<RemindSkipDialog>() with singleton(creator = RemindSkipDialogFactory(this@CookingStateConfigurer))
			bind<RemindTwoButtonDialog>() with singleton(creator = CookingFinishDialogFactory(this@CookingStateConfigurer))
			bind<SingleCookPresenter>() with singleton(creator = CookingStepFactory(this@CookingStateConfigurer))
			bind<NoButtonDialog>(tag = "end") with singleton(creator = CookingCompleteDialogFactory(this@CookingStateConfigurer))
		}
	}
}
