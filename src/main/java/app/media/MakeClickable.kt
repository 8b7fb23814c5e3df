/*
 * Returns the same view after ViewJobBinder.prepare, so calls can be chained.
 */
package app.media

import android.view.View

fun <V : View> V.makeClickable(): V = apply { ViewJobBinder.prepare(this) }
