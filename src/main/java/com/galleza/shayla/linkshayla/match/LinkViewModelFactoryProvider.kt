/*
 * Supplies a new LinkViewModelFactory each time this function object is invoked.
 */
package com.galleza.shayla.linkshayla.match

import androidx.lifecycle.ViewModelProvider

object LinkViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = LinkViewModelFactory()
}
