/*
 * Prepares the view through ViewJobBinder and returns it so calls can be chained.
 */
package app.im.chat.media

import android.view.View
import app.media.ViewJobBinder

fun <V : View> V.bindDefaultCheck(): V = apply { ViewJobBinder.prepare(this) }
