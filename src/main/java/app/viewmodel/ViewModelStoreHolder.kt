/*
 * Hands out ViewModelProviders backed either by one process-wide ViewModelStore in the companion
 * object or by an activity's own store. Both use the application AndroidViewModelFactory. Models
 * in the shared store outlive activities until clearStore empties it.
 */
package app.viewmodel

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

class ViewModelStoreHolder {

    companion object ViewModelFactory {
        /**
         * Lives as long as the class is loaded. Clearing it calls onCleared on each model it holds
         * and drops them, so later get calls create new instances.
         */
        private val sharedStore = ViewModelStore()

        @JvmStatic
        fun clearStore() {
            sharedStore.clear()
        }

        @JvmStatic
        fun clearSharedStore() = clearStore()

        @JvmStatic
        fun of(application: Application) = createAppFactory(application)

        fun createAppFactory(application: Application) =
            ViewModelProvider(
                sharedStore,
                ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            )

        @JvmStatic
        fun getProvider(activity: FragmentActivity) = createActivityFactory(activity)

        @JvmStatic
        fun getInstance(activity: FragmentActivity) = ActivityViewModels(createActivityFactory(activity))

        fun createActivityFactory(activity: FragmentActivity) =
            ViewModelProvider(
                activity.viewModelStore,
                ViewModelProvider.AndroidViewModelFactory.getInstance(activity.application)
            )
    }

    /**
     * The view models of one activity's store.
     */
    class ActivityViewModels(private val provider: ViewModelProvider) {
        /**
         * provider.get returns the model already in the activity's store for this class, or
         * creates one through the factory and stores it.
         */
        fun <T : ViewModel> obtainViewModel(modelClass: Class<T>): T = provider.get(modelClass)
    }
}
