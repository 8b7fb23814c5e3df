/*
 * Returns the ViewModelStore of the owner the producer yields; the producer is called anew on
 * every invocation, not cached.
 */
package com.galleza.shayla

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreProviderAlt(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        val owner = ownerProducer.invoke()
        val store = owner.viewModelStore
        return store
    }
}
