/*
 * Gives an item view a lifecycle owner that reports STARTED whenever asked, so LiveData observers
 * bound to it stay active. It also keeps LiveData by key so this owner's observers can be removed
 * when a key is replaced, on request, or when the view detaches.
 */
package app.lifecycle

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData

class ViewLifecycleOwner(itemView: View) : LifecycleOwner {
    private val lifecycleRegistry = LifecycleRegistry(this)
    private val liveDataMap: HashMap<String, LiveData<*>> = hashMapOf()

    init {
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            // The registry never leaves STARTED, so this detach callback is the only automatic
            // point where observers are removed.
            override fun onViewDetachedFromWindow(v: View) {
                clearLiveData()
            }
        })
    }

    fun setLiveData(key: String, liveData: LiveData<*>) {
        val preLiveData = liveDataMap[key]
        // Replacing a key drops this owner's observers from the old LiveData, so it stops
        // delivering to the item.
        if (null != preLiveData) {
            preLiveData.removeObservers(this)
        }
        liveDataMap[key] = liveData
    }

    fun removeLiveData(key: String) {
        val liveData: LiveData<*>? = liveDataMap[key]
        if (null != liveData) {
            liveData.removeObservers(this)
        }
    }

    fun clear() = clearLiveData()

    fun put(key: String, liveData: LiveData<*>) = setLiveData(key, liveData)

    fun addLiveData(key: String, liveData: LiveData<*>) = setLiveData(key, liveData)

    fun remove(key: String) = removeLiveData(key)

    @Synchronized
    fun clearLiveData() {
        for (liveData in liveDataMap.values) {
            liveData.removeObservers(this)
        }
        liveDataMap.clear()
    }

    override fun getLifecycle(): Lifecycle {
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        return lifecycleRegistry
    }
}
