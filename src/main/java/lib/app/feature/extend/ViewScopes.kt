/*
 * Top-level shortcut passing a possibly null view to ViewJobBinder.prepare.
 */
package lib.app.feature.extend

import android.view.View
import app.media.ViewJobBinder

fun attachScope(view: View?) = ViewJobBinder.prepare(view)
