/*
 * Supplies the activity's ViewModelStore on each call, which throws IllegalStateException before
 * the activity is attached to its Application.
 */
package com.galleza.shayla

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProviderB(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
