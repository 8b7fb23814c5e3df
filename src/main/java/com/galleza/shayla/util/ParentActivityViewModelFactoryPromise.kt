/*
 * Lazily supplies an AndroidViewModelFactory for the given activity's application, as a function
 * object that can serve as a ViewModelLazy factory producer.
 */
package com.galleza.shayla.util

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ParentActivityViewModelFactoryPromise(
        private val activity: ComponentActivity
) : (() -> ViewModelProvider.Factory) {

    override fun invoke(): ViewModelProvider.Factory {
        val application = activity.application
                ?: throw IllegalStateException("ViewModel can be accessed only when Fragment is attached")
        return ViewModelProvider.AndroidViewModelFactory.getInstance(application)
    }
}
