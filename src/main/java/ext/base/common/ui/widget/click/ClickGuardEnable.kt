/*
 * Exposes ClickGuard.isFastClick for this view under another name.
 */
package ext.base.common.ui.widget.click

import android.view.View
import app.base.android.ui.click.guard.ClickGuard

fun View.isClickGuardEnable(): Boolean = ClickGuard.isFastClick(this)
