/*
 * Turns an owner-producing function into one that returns that owner's ViewModelStore, fetched
 * anew on every call.
 */
package com.galleza.shayla.linkshayla.match

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val ownerProducer: (() -> Any)): (() -> ViewModelStore) {
    /**
     * The cast throws if the owner is not a ViewModelStoreOwner.
     */
    override fun invoke(): ViewModelStore = (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
