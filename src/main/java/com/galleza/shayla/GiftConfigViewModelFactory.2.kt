/*
 * Factory that ignores the requested class and always builds a fresh GroupGiftConfigViewModel,
 * unchecked-cast to the caller's type.
 */
package com.galleza.shayla

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.galleza.shayla.model.GroupGiftConfigViewModel

internal class GiftConfigViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = GroupGiftConfigViewModel() as T
}
