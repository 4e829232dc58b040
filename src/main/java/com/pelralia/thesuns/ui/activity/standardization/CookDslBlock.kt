/*
 * Registers the cook screen's DeviceCookPresenter2 in a Kodein container, built with the activity
 * passed to this block.
 */
package com.pelralia.thesuns.ui.activity.standardization

import app.device.standard.DeviceCookPresenter2
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

class CookDslBlock(private val activity: StdCookActivity) :
    (Kodein.MainBuilder) -> Unit {
    override fun invoke(kodeinBuilder: Kodein.MainBuilder) {
        // With singleton scope, the presenter is created on first retrieval, and that one instance
        // is returned on every later retrieval from this container.
        kodeinBuilder.bind<DeviceCookPresenter2>() with kodeinBuilder.singleton {
            DeviceCookPresenter2(activity)
        }
    }
}
