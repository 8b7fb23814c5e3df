package app.viewmodel

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelHelper {
    companion object {
        @JvmStatic
        fun of(owner: ViewModelStoreOwner): ViewModelProvider = ViewModelProvider(owner)
    }
}
