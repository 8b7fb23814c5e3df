/*
 * Error callback that maps every exception to no dialog, returning null.
 */
package com.galleza.shayla

import app.crash.ShowableDialog

object BannerErrorHandler : (Exception) -> ShowableDialog? {
    override fun invoke(exception: Exception): ShowableDialog? {
        return null
    }
}
