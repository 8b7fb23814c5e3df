package com.galleza.shayla.linkshayla.match

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.shayla.linkshayla.match.viewmodel.LinkViewModel

@Suppress("UNCHECKED_CAST")
class LinkViewModelFactory : ViewModelProvider.Factory {
    // Always hands out the shared LinkViewModel instance, whatever class is requested.
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast is erased, so a request for another class fails at the caller.
        return LinkViewModel as T
    }
}
