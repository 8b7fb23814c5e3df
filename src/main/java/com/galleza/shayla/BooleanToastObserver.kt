package com.galleza.shayla

import androidx.lifecycle.Observer
import lib.kit.base.common.util.ResourceUtil
import lib.kit.base.common.widget.toast.ToastUtil

object BooleanToastObserver : Observer<Boolean> {
    override fun onChanged(boolean: Boolean) {
        // Only true shows the network-error toast; false is ignored.
        if (boolean) {
            ToastUtil.show(ResourceUtil.getString(R.string.network_error))
        }
    }
}
