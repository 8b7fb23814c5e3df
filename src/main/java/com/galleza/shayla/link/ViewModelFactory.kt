/*
 * Answers every ViewModel request with a new LinkOne2OneViewModel, whatever class is asked for.
 */
package com.galleza.shayla.link

import com.galleza.shayla.link.viewmodel.LinkOne2OneViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory : ViewModelProvider.Factory {
    /**
     * If modelClass is unrelated, the failure surfaces where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = LinkOne2OneViewModel() as T
}
