/*
 * Binds a friend row and acts as its own LifecycleOwner, taking the lifecycle from a
 * ViewLifecycleOwner tied to the item view. bind writes the avatar, nick and "ID: targetId" at
 * once and makes the row open the user's profile activity. It also registers a user observer under
 * the key "user", and that observer's updates fill the medal and the name color. Because holders
 * are reused, bind first clears the helper's live data before setting up the new observer.
 */
package com.galleza.shayla.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.base.android.ui.click.guard.ClickGuard
import app.lifecycle.ViewLifecycleOwner
import app.media.track
import app.media.watchJobs
import app.repository.loader.UserModelLoader
import com.galleza.shayla.MedalView
import com.galleza.shayla.R
import com.galleza.shayla.UserInfoActivity
import com.galleza.shayla.repository.entity.UserFriendEntity
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.repository.utils.toModel
import com.galleza.shayla.util.setAvatar
import com.galleza.shayla.util.setUserNameColor
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class FriendListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LifecycleOwner {
    private val avatarView: SafetySimpleDraweeView = itemView.findViewById(R.id.avatar)
    private val medalView: MedalView = itemView.findViewById(R.id.medal)
    private val nameView: TextView = itemView.findViewById(R.id.name)
    private val idView: TextView = itemView.findViewById(R.id.personal_id)
    private val lifecycleHelper = ViewLifecycleOwner(itemView)

    /**
     * The lint suppression covers the "ID: " text built by string concatenation.
     */
    @SuppressLint("SetTextI18n")
    open fun bind(bean: UserFriendEntity) {
        lifecycleHelper.clearLiveData()
        avatarView.setAvatar(bean.portrait, bean.gender)
        nameView.text = bean.nick
        idView.text = "ID: ${bean.targetId}"
        itemView.watchJobs()
        itemView.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                UserInfoActivity.Builder(itemView.context, bean.targetId).start()
            }.track(it)
        }
        // The holder itself is passed as owner, so the observation follows the lifecycle of the
        // ViewLifecycleOwner created from this item view.
        lifecycleHelper.setLiveData("user", UserModelLoader.observeUser(
                UserModelRepositoryGlue.getInstance(bean.targetId),
                this
        ) {
            // Null emissions are ignored, so the medal and name color keep their last values.
            it ?: return@observeUser
            medalView.setUser(it.user.toModel())
            nameView.setUserNameColor(it.user.isVip)
        })
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleHelper.lifecycle
    }
}
