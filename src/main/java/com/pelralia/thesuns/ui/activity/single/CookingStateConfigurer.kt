package com.pelralia.thesuns.ui.activity.single

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

// Registers the single cooking screen's singletons; three of them are tagged.
class CookingStateConfigurer(val activity: SingleCookingActivity) :
	(Kodein.MainBuilder) -> Unit {

	override fun invoke(builder: Kodein.MainBuilder) {
		with(builder) {
			// Each singleton is built on first lookup and reused for this container's lifetime, so
			// every action shares the one activity passed to the constructor.
			bind<NoOpAction>() with singleton { NoOpAction() }
			bind<StartHeatingAction>() with singleton { StartHeatingAction(activity) }
			bind<StartCookingAction>() with singleton { StartCookingAction(activity) }
			bind<StartSimmeringAction>() with singleton { StartSimmeringAction(activity) }
			// Tagged binding: a lookup must pass tag "pause", because an untagged request for
			// PauseCookingAction matches no binding here. The same holds for "complete" and "end".
			bind<PauseCookingAction>(tag = "pause") with singleton { PauseCookingAction(activity) }
			bind<CompleteCookingAction>(tag = "complete") with singleton { CompleteCookingAction(activity) }
			bind<CleanAction>() with singleton { CleanAction(activity) }
			bind<ErrorAction>() with singleton { ErrorAction(activity) }
			bind<RecoverAction>() with singleton { RecoverAction(activity) }
			bind<EndCookingAction>(tag = "end") with singleton { EndCookingAction(activity) }
		}
	}
}
