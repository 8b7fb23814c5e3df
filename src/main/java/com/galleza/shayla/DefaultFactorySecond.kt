/*
 * Same behavior as the first variant: a no-argument function that reads the activity's default
 * ViewModel factory on each call.
 */
package com.galleza.shayla

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class DefaultFactorySecond(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
