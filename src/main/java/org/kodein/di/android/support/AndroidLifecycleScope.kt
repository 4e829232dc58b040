package org.kodein.di.android.support

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import t.d.a.g0.b
import t.d.a.h0.r_2
import t.d.a.h0.u_2

open class AndroidLifecycleScope private constructor(private val registryFactory:()->u_2): r_2<LifecycleOwner> {
    private val registries = HashMap<LifecycleOwner, u_2>()

    companion object : AndroidLifecycleScope(b.a)

    /**
     * The first read is unlocked, and the check is repeated under the lock. Two threads therefore
     * cannot each create a registry for the same owner.
     */
    override fun a(context: LifecycleOwner): u_2 = registries[context] ?: synchronized(registries) {
        registries[context] ?: registryFactory().also { created ->
            registries[context] = created
            // On ON_DESTROY the registry is closed with a() and removed, so the map stops holding
            // the owner.
            context.lifecycle.addObserver(object : LifecycleObserver {
                @Suppress("UNUSED")
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    context.lifecycle.removeObserver(this)
                    created.a()
                    registries.remove(context)
                }
            })
        }
    }
}
