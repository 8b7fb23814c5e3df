/*
 * Prepares a view with ViewJobBinder and returns it for chaining.
 */
@file:JvmName("JobBinder")

package lib.app.ui.job

import android.view.View
import app.media.ViewJobBinder

fun <V : View> V.jobBinder(): V = apply { ViewJobBinder.prepare(this) }
