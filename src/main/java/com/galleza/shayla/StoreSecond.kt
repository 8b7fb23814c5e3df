/*
 * Second identical wrapper that returns the given activity's ViewModelStore whenever it is called.
 */
package com.galleza.shayla

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class StoreSecond(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
