/*
 * Builds a new ViewModelFactory every time it is invoked.
 */
package com.galleza.shayla.link

import androidx.lifecycle.ViewModelProvider

object ViewModelFactoryProvider : () -> ViewModelProvider.Factory {

    override fun invoke() = ViewModelFactory()

}
