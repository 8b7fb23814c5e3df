/*
 * Shows a bottom-sheet menu of invite, profile and clear actions for one user and passes the
 * caller's choice to the action callback as an integer code. When the content frame is ready, it
 * inflates the layout, finds the item views, and hides invite and its divider for an authenticated
 * user. Each visible item's click first goes through ClickGuard.isFastClick. It then launches a
 * main-thread coroutine that calls the callback and dismisses the sheet, and binds that job to the
 * clicked view through ViewJobBinder.
 */
package com.galleza.shayla

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.shayla.view.BottomSheetDialog
import com.quavatro.ingkee.common.plugin.model.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.media.ViewJobBinder
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard

class MessageMoreActionDialog(
    activity: FragmentActivity,
    private val user: UserModel,
    val action: (Int) -> Unit
) : BottomSheetDialog(activity) {

    /**
     * These views are assigned only in onContentReady, so reading them before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var invite: TextView
    lateinit var line: View
    lateinit var profile: TextView
    lateinit var clear: TextView

    override fun onContentReady(content: FrameLayout) {
        View.inflate(hostActivity, R.layout.message_lv_more_action_layout, content)
        invite = content.findViewById(R.id.action_item_invite)
        line = content.findViewById(R.id.action_vertical_line1)
        profile = content.findViewById(R.id.action_item_profile)
        clear = content.findViewById(R.id.action_item_clear)

        // action codes: 1 = invite, 2 = profile, 3 = clear
        if (user.isAuthentication) {
            invite.visibility = View.GONE
            // The divider is hidden along with invite, so only profile and clear remain on screen.
            line.visibility = View.GONE
        } else {
            ViewJobBinder.register(invite)
            invite.setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) return@setOnClickListener
                // The callback runs before dismiss, so the caller's handler runs while the sheet
                // is still showing.
                val job = GlobalScope.launch(Dispatchers.Main) {
                    action(1)
                    dismiss()
                }
                ViewJobBinder.bind(job, view)
            }
        }
        ViewJobBinder.register(profile)
        profile.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                action(2)
                dismiss()
            }
            ViewJobBinder.bind(job, view)
        }
        ViewJobBinder.register(clear)
        clear.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                action(3)
                dismiss()
            }
            ViewJobBinder.bind(job, view)
        }
        // The block sets the cancel view's label from a string resource and its text color from a
        // color resource.
        useCancelView {
            text = ResourceUtil.getString(R.string.cancel)
            setTextColor(ResourceUtil.getResources().getColor(R.color.color_b7b8bd))
        }
    }
}
