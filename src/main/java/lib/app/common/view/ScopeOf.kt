/*
 * Returns the lifecycle scope of the view tree's owner. When no owner is set, it returns
 * GlobalScope, which no lifecycle cancels.
 */
package lib.app.common.view

import android.view.View
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope

fun View.scopeOf(): CoroutineScope = ViewTreeLifecycleOwner.get(this)?.lifecycleScope ?: GlobalScope
