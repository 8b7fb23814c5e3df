/*
 * Shows a user's profile card inside a dialog and reports a profile-show event tagged with where
 * it was opened from. The init block sets the layout first, then initView, then initData. initView
 * wires the close button and the root tap to dismissal, and sends the tracking event. initData
 * binds the card either from the supplied entity or by uid, then hands it the footer type, a
 * dismiss callback and liveId. showHobbies can be called later to push hobbies into the same card.
 */
package com.galleza.shayla.dialog

import android.content.Context
import android.widget.RelativeLayout
import com.galleza.shayla.R
import com.galleza.shayla.bean.HobbyBean
import com.galleza.shayla.repository.entity.UserModelEntity
import com.galleza.shayla.track.UserProfileShow
import com.galleza.shayla.view.UserInfoCardView
import com.quavatro.ingkee.base.ui.dialog.CommonDialog
import app.media.bindJob
import app.media.prepareForClick
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserInfoCardDialog(
    context: Context,
    private val userInfo: UserModelEntity? = null,
    private val isPreview: Boolean = false,
    private val uid: Int = -1,
    private val type: Int = 0,
    private val liveId: String = ""
) : CommonDialog(context) {

    init {
        // This must run before initView and initData, because both of them look up views by id.
        setContentView(2131493093)
        initView()
        initData()
    }

    fun initData() {
        // A non-null userInfo takes precedence. The uid, which defaults to -1, is only used when
        // no entity is given. isPreview only applies to the entity path.
        if (userInfo != null) {
            findViewById<UserInfoCardView>(R.id.userCard).bindUserModel(userInfo, isPreview)
        } else {
            findViewById<UserInfoCardView>(R.id.userCard).bindUser(uid)
        }
        findViewById<UserInfoCardView>(R.id.userCard).setFooterData(type, {
            dismiss()
        })
        findViewById<UserInfoCardView>(R.id.userCard).liveId = liveId
    }

    fun initView() {
        findViewById<UserInfoCardView>(R.id.userCard).closeClick = {
            dismiss()
        }
        val rootView = findViewById<RelativeLayout>(R.id.root_view)
        prepareForClick(rootView)
        // Tapping the root dismisses the dialog. ClickGuard drops rapid repeat taps, and the
        // dismiss job is bound to the tapped view.
        rootView.setOnClickListener { view ->
            // Ignore repeated fast clicks
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }
            bindJob(job, view)
        }
        // The type is mapped to a source label. For example, 4 gives "my_tab", and 7 or any
        // unlisted value gives "". The event is sent once per dialog because init calls initView.
        UserProfileShow(
            when(type) {
                1 -> "matched"
                2 -> "friend"
                3 -> "im"
                4 -> "my_tab"
                5 -> "edit"
                6 -> "video"
                8 -> "matchcard"
                else -> ""
            }
        ).send()
    }

    fun showHobbies(hobbyList: List<HobbyBean>) {
        findViewById<UserInfoCardView>(R.id.userCard).showHobbies(hobbyList)
    }
}
