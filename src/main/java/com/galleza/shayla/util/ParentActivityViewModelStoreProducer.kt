/*
 * Supplies the given activity's ViewModelStore as a function object, read at the moment it is
 * invoked.
 */
package com.galleza.shayla.util

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ParentActivityViewModelStoreProducer(
        private val activity: ComponentActivity
) : (() -> ViewModelStore) {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
