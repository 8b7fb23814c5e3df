/*
 * Binds the follow button on a follower row according to bean.relation: "befollow" shows an
 * unselected follow label whose tap calls followUser, and any other relation shows a selected
 * followed label whose tap calls unfollowUser. Both paths run the request in a main-thread
 * coroutine after ClickGuard lets the tap through. When the result is true, a coroutine on the
 * Default dispatcher waits one second, then refreshes social data and friend types through the
 * UserModelRepositoryGlue instance. This class changes the label only in bind, so the button shows
 * the new relation after the row is bound again.
 */
package com.galleza.shayla.adapter

import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.media.bindToView
import app.media.prepareClick
import app.user.remote.followUser
import app.user.remote.unfollowUser
import com.galleza.shayla.R
import com.galleza.shayla.handleResult
import com.galleza.shayla.repository.entity.UserFriendEntity
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 点击关注 某用户
 */
class FansViewHolder(itemView: View) : FriendListViewHolder(itemView) {
    private val followBtn: TextView = itemView.findViewById(R.id.friend_item_follow_view)

    /**
     * The shared row fields are filled by the parent bind before the button is set up.
     */
    override fun bind(bean: UserFriendEntity) {
        super.bind(bean)
        // Only the exact string "befollow" offers follow; any other value, including an empty or
        // unknown one, is treated as already followed.
        when(bean.relation){
            "befollow" -> {
                followBtn.setText(R.string.profile_user_follow)
                followBtn.isSelected = false
                followBtn.prepareClick()
                // Setting a new listener on each bind replaces the one from an earlier bean, so a
                // recycled row acts on its current targetId.
                followBtn.setOnClickListener {
                    if (ClickGuard.isFastClick(it)) return@setOnClickListener
                    GlobalScope.launch(Dispatchers.Main) {
                        handleResult(followUser(bean.targetId)) {
                            // handleResult hands the block a Boolean; false leaves everything as
                            // it is, and only true starts the refresh.
                            if (it){
                                lifecycleScope.launch(Dispatchers.Default) {
                                    val userModelRepositoryGlue = UserModelRepositoryGlue.getInstance()
                                    // The refresh starts one second after success; the Default
                                    // dispatcher keeps the wait and both refresh calls off the
                                    // main thread.
                                    delay(1000L)
                                    userModelRepositoryGlue.refreshSocial()
                                    userModelRepositoryGlue.refreshFriendTypes()
                                }
                            }
                        }
                    }.bindToView(it)
                }
            }
            else -> {
                followBtn.setText(R.string.profile_user_followed)
                followBtn.isSelected = true
                followBtn.prepareClick()
                followBtn.setOnClickListener {
                    if (ClickGuard.isFastClick(it)) return@setOnClickListener
                    GlobalScope.launch(Dispatchers.Main) {
                        // Mirrors the follow path, with the same delayed refresh on success.
                        handleResult(unfollowUser(bean.targetId)) {
                            if (it) {
                                lifecycleScope.launch(Dispatchers.Default) {
                                    val userModelRepositoryGlue = UserModelRepositoryGlue.getInstance()
                                    delay(1000L)
                                    userModelRepositoryGlue.refreshSocial()
                                    userModelRepositoryGlue.refreshFriendTypes()
                                }
                            }
                        }
                    }.bindToView(it)
                }
            }
        }
    }
}
