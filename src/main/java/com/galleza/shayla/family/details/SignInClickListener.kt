/*
 * Handles a click on the sign-in control by sending a sign-in request through ChatGroupApi with
 * the activity's default request handling. On success it marks the family as signed in locally and
 * shows a toast. On failure it hands off to SignInFailureCallback.
 */
package com.galleza.shayla.family.details

import android.view.View
import app.family.chatgroup.ChatGroupApi
import app.media.bindJob
import app.base.android.ui.click.guard.ClickGuard
import app.toast.ToastUtil
import com.galleza.shayla.repository.entity.FamilyModelEntity
import com.galleza.shayla.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.shayla.util.reqWithScopeDefaults
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class SignInClickListener(
    private val activity: FamilyDetailActivity,
    private val entity: FamilyModelEntity
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // Both checks use the entity captured at construction, so a click from a non-member or
            // an already signed-in user sends nothing.
            if (entity.isMember() && !entity.isSignIn()) {
                activity.reqWithScopeDefaults(
                    ChatGroupApi::class.java,
                    {
                        signIn(entity.familyId)
                    }, {
                        // The local sign-in runs only after the server call succeeds, so the
                        // stored state follows the server.
                        FamilyModelRepositoryGlue.signIn(entity.familyId).execute()
                        ToastUtil.show("签到成功")
                    }, SignInFailureCallback
                )
            }
        }
        bindJob(job, view)
    }
}
