/*
 * Runs the dialog's confirm callback, if one is set, and then dismisses the dialog.
 */
package com.galleza.shayla.link.view

import app.device.LoadingDialogUtils

internal fun confirmAnnouncement(dialog: LinkAnnouncementDialog) {
    dialog.confirmListener?.invoke()
    LoadingDialogUtils.dismiss(dialog)
}
