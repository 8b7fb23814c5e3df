package lib.app.common.coroutine

import android.view.View
import com.galleza.shayla.util.viewCoroutineScope
import kotlinx.coroutines.CoroutineScope

/**
 * The view's own main-thread scope, shared by every caller on the same view.
 */
val View.viewScopeMain: CoroutineScope
    get() = viewCoroutineScope()
