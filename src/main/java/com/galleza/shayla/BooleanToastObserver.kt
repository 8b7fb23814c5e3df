/*
 * Shows the network-error toast whenever the observed Boolean changes to true, and ignores false.
 */
package com.galleza.shayla

import androidx.lifecycle.Observer
import app.util.ResourceUtil
import app.toast.ToastUtil

object BooleanToastObserver : Observer<Boolean> {
    override fun onChanged(boolean: Boolean) {
        if (boolean) {
            ToastUtil.show(ResourceUtil.getString(R.string.network_error))
        }
    }
}
