package shared.app.main.check

import android.app.Activity
import android.net.Uri
import androidx.lifecycle.MutableLiveData

/**
 * One step of the launch checks. [check] posts false to [nextFlag] to let the next step run, and
 * true when it has taken over the launch (or failed), which ends the chain.
 */
abstract class BaseCheckModule {

    abstract fun check(activity: Activity, nextFlag: MutableLiveData<Boolean>, uri: Uri?)
}
