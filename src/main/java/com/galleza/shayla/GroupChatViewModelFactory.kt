/*
 * Returns a new GroupChatViewModel for any requested class. The unchecked cast only holds when
 * callers ask for that type.
 */
package com.galleza.shayla

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.shayla.model.GroupChatViewModel

class GroupChatViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return GroupChatViewModel() as T
    }
}
