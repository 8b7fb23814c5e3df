/*
 * Dismisses the loading dialog for every result; only a true result reports watchOtherSuccess for
 * the page's userId.
 */
package com.galleza.shayla

import androidx.lifecycle.Observer
import com.galleza.common.ui.dialog.IkLoadingDialog

class WatchOtherResultObserver(
    private val dialog: IkLoadingDialog,
    private val owner: WatchOtherClickCoroutine
) : Observer<Boolean> {

    override fun onChanged(result: Boolean?) {
        dialog.dismiss()

        if (result == true) {
            owner.fragment.viewModel.me.watchOtherSuccess(owner.fragment.viewModel.userId)
        }
    }
}
