/*
 * Each time it is invoked, it creates and returns a new ViewModelFactory.
 */
package com.galleza.shayla

import androidx.lifecycle.ViewModelProvider

object FamilyGroupChatViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return ViewModelFactory()
    }
}
