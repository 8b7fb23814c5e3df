/*
 * Singleton function object that builds a new GroupChatViewModelFactory on each call.
 */
package com.galleza.shayla

import androidx.lifecycle.ViewModelProvider

object GroupChatViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return GroupChatViewModelFactory()
    }
}
