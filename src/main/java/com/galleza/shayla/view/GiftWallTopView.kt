/*
 * Shows the users picked on the gift wall as a hint, a single name with its avatar, or a row of
 * overlapping avatars. Taps on selectContentLayout that isFastMultiClick lets through run
 * clickAction on the main dispatcher, bound to the tapped view with bindViewJob. setUserList
 * chooses one of the three states and stores a copy in selectUsers. refreshAvatars rebuilds
 * avatarContainer from selectUsers, so selectUsers has to be updated before it runs.
 */
package com.galleza.shayla.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.media.prepare as bindLifeJob
import app.media.bindViewJob
import app.base.android.ui.click.guard.isFastClick as isFastMultiClick
import com.galleza.shayla.R
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.setAvatar
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.android.synthetic.main.widget_gift_wall_select_user.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GiftWallTopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.widget_gift_wall_select_user, this)
        // bindLifeJob is called on the same view the click jobs are later bound to, before any
        // click can start one.
        selectContentLayout.bindLifeJob()

        selectContentLayout.setOnClickListener {
            // Taps that isFastMultiClick flags are dropped, so no job is launched for them.
            if (!it.isFastMultiClick()) {
                GlobalScope.launch(Dispatchers.Main) {
                    // clickAction is read when the coroutine runs, so a handler set after the tap
                    // is still used, and a null one does nothing.
                    clickAction?.invoke()
                }.bindViewJob(it)
            }
        }
    }

    var clickAction: (()->Unit)? = null

    /**
     * Holds only the users of the latest setUserList or showSingleUser call, and is what
     * refreshAvatars draws.
     */
    var selectUsers = mutableListOf<UserModel>()

    fun setUserList(list: List<UserModel>) {
        // When the caller passes selectUsers itself, the clear is skipped, so the list is not
        // emptied before it is copied on the next line.
        if (list !== selectUsers) selectUsers.clear()
        selectUsers = list.toMutableList()
        if (list.isEmpty()) {
            // Only the avatars are removed, and the hint text is shown in their place.
            avatarContainer.removeAllViews()
            giftWallSelectTips.visibility = View.VISIBLE
            tvOneUserName.visibility = View.GONE
        } else if (list.size == 1) {
            showSingleUser(list[0])
        } else {
            giftWallSelectTips.visibility = View.GONE
            tvOneUserName.visibility = View.GONE
            refreshAvatars()
        }
    }

    fun showSingleUser(user: UserModel) {
        // The list is changed in place, so it holds exactly this one user even when called
        // directly instead of through setUserList.
        selectUsers.clear()
        selectUsers.add(user)
        giftWallSelectTips.visibility = View.GONE
        tvOneUserName.visibility = View.VISIBLE
        tvOneUserName.text = user.nick
        refreshAvatars()
    }

    fun setUser(user: UserModel) = showSingleUser(user)

    fun refreshAvatars() {
        // Every call redraws from nothing, so calling it again never adds duplicate views.
        avatarContainer.removeAllViews()
        for (i in selectUsers.indices) {
            val user = selectUsers[i]
            // Avatars are 29dp wide and placed every 24dp, so they overlap by 5dp. With 12 users,
            // for example, indices 0 to 7 sit at 0 to 168dp, "..." goes at 200dp, index 8 moves to
            // 216dp and the count label at 249dp shows 12. With 11 or fewer, all avatars are
            // drawn, up to 240dp.
            val shouldNeedSymbol = i == 8 && selectUsers.size > 11

            if (shouldNeedSymbol) {
                // 3个点
                var textView = TextView(context)
                textView.setTextColor(ContextCompat.getColor(context, R.color.a009B94))
                textView.textSize = 12f
                val textParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                textView.text = "..."
                textParams.marginStart = dpToPx(200)
                textParams.topMargin = dpToPx(4)
                avatarContainer.addView(textView, textParams)
            }

            val userView = SafetySimpleDraweeView(context)
            userView.setBackgroundResource(R.drawable.gift_wall_selected_avatar_bg)
            val padding = dpToPx(2)
            userView.setPadding(padding, padding, padding, padding)

            val userParams = FrameLayout.LayoutParams(dpToPx(29), dpToPx(29))
            // The ninth avatar moves one step right to leave room for the "..." text.
            userParams.marginStart = if (shouldNeedSymbol) (i + 1) * dpToPx(24) else i * dpToPx(24)
            avatarContainer.addView(userView, userParams)
            userView.setAvatar(user.portrait, gender = user.gender, small = true)
            if (shouldNeedSymbol) {
                //展示序号
                val textView = TextView(context)
                textView.setTextColor(ContextCompat.getColor(context, R.color.a009B94))
                textView.textSize = 12f
                textView.gravity = Gravity.CENTER
                val textParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                textView.text = context.getString(R.string.gift_wall_selected_count, selectUsers.size)
                textParams.marginStart = dpToPx(249)
                avatarContainer.addView(textView, textParams)

                // Returning here caps the row at nine avatars once there are more than eleven
                // users.
                return
            }
        }
    }
}
