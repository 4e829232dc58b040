/*
 * Exposes four ApiService instances, each resolved by its tag from a Kodein container that imports
 * the HTTP client module lazily; each property resolves on first access.
 */
package app.mvp

import app.api.ApiService
import app.module.choose.HttpModule
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

open class ServiceContainer : KodeinAware {

    override val kodein: Kodein = Kodein.lazy {
        import(HttpModule.httpClientModule)
    }

    val normalService: ApiService by instance("normal_service")

    val myService: ApiService by instance("my_service")

    val weatherService: ApiService by instance("weather_service")

    val smsService: ApiService by instance("sms_service")
}
