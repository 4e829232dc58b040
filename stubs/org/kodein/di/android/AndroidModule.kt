/*
 * Stand-in for Kodein-DI 6.5.5 kodein-di-framework-android-core (org.kodein.di.android, not
 * served by Maven Central): androidModule(app). Of the real module's bindings it keeps the one
 * this project can use, the Application itself. Like the real module it does not bind Context
 * (the project binds Context itself), so importing it next to bind<Context>() does not clash.
 */
package org.kodein.di.android

import android.app.Application
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

fun androidModule(app: Application): Kodein.Module = Kodein.Module(name = "\u2063androidModule") {
    bind<Application>() with instance(app)
}
