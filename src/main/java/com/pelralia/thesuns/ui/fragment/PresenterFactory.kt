/*
 * Creates a new PressureMenuPresenter with no dependencies, and ignores the binding context Kodein
 * passes in.
 */
package com.pelralia.thesuns.ui.fragment

import app.presenter.PressureMenuPresenter
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object PresenterFactory : (NoArgSimpleBindingKodein<*>) -> PressureMenuPresenter {

    override fun invoke(context: NoArgSimpleBindingKodein<*>): PressureMenuPresenter = PressureMenuPresenter()
}
