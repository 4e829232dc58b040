/*
 * Registers one PressureMenuPresenter singleton, created by PresenterFactory, into any Kodein
 * builder it is applied to.
 */
package com.pelralia.thesuns.ui.fragment

import app.presenter.PressureMenuPresenter
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

object PresenterBindings : (Kodein.MainBuilder) -> Unit {
    override fun invoke(builder: Kodein.MainBuilder) {
        with(builder) {
            bind<PressureMenuPresenter>() with singleton(creator = PresenterFactory)
        }
    }
}
