/*
 * Click handler that opens family details for the model's fid, building a loading dialog from the
 * view holder's context. The value observed from gotoFamilyDetail decides when that dialog is
 * hidden, and the coroutine job is bound to the clicked view.
 */
package com.galleza.shayla.view

import android.view.View
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.shayla.family.bean.FamilyDetailModel
import com.galleza.shayla.family.details.FamilyDetailActivity
import com.galleza.shayla.observe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.media.ViewJobBinder
import app.device.LoadingDialogUtils
import app.base.android.ui.click.guard.ClickGuard

class FamilyClickListener(private val vh: UserInfoView.FamilyVH,
                                  private val model: FamilyDetailModel) : View.OnClickListener {
    override fun onClick(it: View) {
        if (ClickGuard.isFastClick(it)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            val loading = IkLoadingDialog.Builder(vh.itemView.context).build()
            FamilyDetailActivity.gotoFamilyDetail(it.context, model.fid).observe {
                // Inside observe, it is the emitted value, shadowing the clicked view; a null
                // emission leaves the dialog as it is.
                if (it != null) {
                    LoadingDialogUtils.hide(loading)
                }
            }
        }
        ViewJobBinder.bind(job, it)
    }
}
