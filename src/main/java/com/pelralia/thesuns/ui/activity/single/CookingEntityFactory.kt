package com.pelralia.thesuns.ui.activity.single

import n.j.b.e
import s.d.a.g0.l_2

/**
 * Stateless factory that returns a new e on every call.
 */
internal object CookingEntityFactory: (l_2<out Any>) -> e {
    override operator fun invoke(ctx: l_2<out Any>): e = e()
}
