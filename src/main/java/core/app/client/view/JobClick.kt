/*
 * Passes the view to ViewJobBinder.prepare and returns the same view, for chaining.
 */
package core.app.client.view

import android.view.View
import app.media.ViewJobBinder

fun <V : View> V.jobClick(): V = apply { ViewJobBinder.prepare(this) }
