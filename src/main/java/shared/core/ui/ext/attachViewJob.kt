/*
 * Lets Java call attachViewJob as a static method of ViewJobExt.
 */
@file:JvmName("ViewJobExt")

package shared.core.ui.ext

import android.view.View
import app.media.ViewJobBinder

fun View.attachViewJob() = ViewJobBinder.prepare(this)
