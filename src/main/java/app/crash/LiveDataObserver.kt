package app.crash

import androidx.lifecycle.LiveData
import e.r.w_2

/** Holds a change callback together with the [LiveData] it belongs to. */
abstract class LiveDataObserver: w_2<Any>{
    /**
     * Both fields stay null until a caller assigns them.
     */
    var onChanged:((Any?) -> Unit)? = null
    var liveData: LiveData<*>? = null
}
