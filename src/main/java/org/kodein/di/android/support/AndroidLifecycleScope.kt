package org.kodein.di.android.support

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import org.kodein.di.bindings.StandardScopeRegistry
import org.kodein.di.bindings.Scope
import org.kodein.di.bindings.ScopeRegistry

open class AndroidLifecycleScope private constructor(private val registryFactory:()->ScopeRegistry): Scope<LifecycleOwner> {
    private val registries = HashMap<LifecycleOwner, ScopeRegistry>()

    companion object : AndroidLifecycleScope(::StandardScopeRegistry)

    /**
     * The lookup and the insertion both happen under the lock. Two threads therefore
     * cannot each create a registry for the same owner.
     */
    override fun getRegistry(context: LifecycleOwner): ScopeRegistry = synchronized(registries) {
        registries[context] ?: registryFactory().also { created ->
            registries[context] = created
            // On ON_DESTROY the registry is closed with clear() and removed, so the map stops holding
            // the owner.
            context.lifecycle.addObserver(object : LifecycleObserver {
                @Suppress("UNUSED")
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    context.lifecycle.removeObserver(this)
                    created.clear()
                    synchronized(registries) { registries.remove(context) }
                }
            })
        }
    }
}
