/*
 * Click listener that hides the emotion list and then opens InKeWebActivity for the current
 * family, unless ClickGuard flags the click as fast.
 */
package com.galleza.shayla

import android.view.View
import app.media.ViewJobBinder
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import com.galleza.shayla.util.workOnUI
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard

class FamilyGroupChatActivityInitWidgetWebClickListener(private val activity: FamilyGroupChatActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) {
            return
        }

        ViewJobBinder.bind(workOnUI {
            activity.callHideEmotionList()
            // ResourceUtil.getString receives the resource id and the view model's family id, and
            // its result, along with true, forms the WebKitParam.
            val param = WebKitParam(ResourceUtil.getString(2131821634, activity.viewModel.familyId), true)
            InKeWebActivity.openLink(activity, param)
        }, v)
    }
}
