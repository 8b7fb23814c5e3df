/*
 * Gives a view the CoroutineScope from viewCoroutineScope() under another name.
 */
package app.media

import android.view.View
import com.galleza.shayla.util.viewCoroutineScope
import kotlinx.coroutines.CoroutineScope

fun View.viewScope(): CoroutineScope = viewCoroutineScope()
