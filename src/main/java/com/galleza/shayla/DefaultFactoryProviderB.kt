/*
 * Hands out the activity's default ViewModel factory, read fresh on each call, which throws
 * IllegalStateException if the activity is not yet attached to its Application.
 */
package com.galleza.shayla

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProviderB(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
