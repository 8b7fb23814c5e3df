package app.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelHelper {
    companion object {
        @JvmStatic
        fun of(owner: ViewModelStoreOwner): ViewModelProvider = ViewModelProvider(owner)

        /**
         * View models kept for the whole process, shared by every caller that asks with the
         * application.
         */
        @JvmStatic
        fun of(application: Application): ViewModelProvider = ViewModelStoreHolder.createAppFactory(application)
    }
}
