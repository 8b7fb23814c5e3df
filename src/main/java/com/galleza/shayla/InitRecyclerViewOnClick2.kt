/*
 * Hides the emotion list and goes to the detail page for the view model's family ID.
 */
package com.galleza.shayla

import android.view.View
import app.device.LoadingDialogUtils
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.shayla.family.details.FamilyDetailActivity

/**
 * 打开家族详情
 */
internal fun initRecyclerViewOnClick2(activity: FamilyGroupChatActivity, view: View) {
    activity.callHideEmotionList()
    val loadingDialog = IkLoadingDialog.Builder(activity).build()
    FamilyDetailActivity.gotoFamilyDetail(activity, activity.viewModel.familyId).observeOnce {
        // The loading dialog is dismissed only when the observed value is non-null.
        if (it != null) LoadingDialogUtils.dismiss(loadingDialog)
    }
}
