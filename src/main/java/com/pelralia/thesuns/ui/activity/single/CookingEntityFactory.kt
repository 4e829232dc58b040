package com.pelralia.thesuns.ui.activity.single

import com.google.gson.Gson
import org.kodein.di.bindings.NoArgSimpleBindingKodein

/**
 * Stateless factory that returns a new Gson on every call.
 */
internal object CookingEntityFactory: (NoArgSimpleBindingKodein<out Any>) -> Gson {
    override operator fun invoke(ctx: NoArgSimpleBindingKodein<out Any>): Gson = Gson()
}
