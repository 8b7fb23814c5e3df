/*
 * Whatever modelClass is requested, it builds a new FamilyGroupChatViewModel and casts it to the
 * requested type.
 */
package com.galleza.shayla

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.shayla.model.FamilyGroupChatViewModel

class ViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return FamilyGroupChatViewModel() as T
    }
}
