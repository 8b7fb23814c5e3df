/*
 * Hands the view, even a null one, to ViewJobBinder.prepare and returns that same view for
 * chaining.
 */
@file:JvmName("JobBinders")

package app.shell.core.media

import android.view.View
import app.media.ViewJobBinder

fun <V : View> V?.applyJobBinder(): V? = apply { ViewJobBinder.prepare(this) }
