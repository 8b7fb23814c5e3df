package app.crash

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/** Holds a change callback together with the [LiveData] it belongs to. */
abstract class LiveDataObserver: Observer<Any>{
    /**
     * Both fields stay null until a caller assigns them.
     */
    var onChanged:((Any?) -> Unit)? = null
    var liveData: LiveData<*>? = null
}
