/*
 * A singleton function object that returns a new throwing ParentViewModelFactory on each call.
 */
package com.galleza.shayla

import androidx.lifecycle.ViewModelProvider

object ParentViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = ParentViewModelFactory()

}
