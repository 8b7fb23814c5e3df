/*
 * Creates GroupGiftConfigViewModel instances for a ViewModelProvider.
 */
package com.galleza.shayla

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.shayla.model.GroupGiftConfigViewModel

class GiftConfigViewModelFactory : ViewModelProvider.Factory {
    /**
     * modelClass is not consulted, so every request yields a new GroupGiftConfigViewModel through
     * an unchecked cast.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = GroupGiftConfigViewModel() as T
}
