/*
 * Lets list diffing match timeline entries: an equal postId marks the same row, and full equality
 * decides whether that row's content changed and needs rebinding.
 */
package com.galleza.shayla

import androidx.recyclerview.widget.DiffUtil
import com.galleza.shayla.repository.entity.UserTimelineEntity

class UserTimelineDiffCallback : DiffUtil.ItemCallback<UserTimelineEntity>() {
    override fun areItemsTheSame(oldItem: UserTimelineEntity, newItem: UserTimelineEntity): Boolean {
        return oldItem.postId == newItem.postId
    }

    override fun areContentsTheSame(
            oldItem: UserTimelineEntity,
            newItem: UserTimelineEntity
    ): Boolean {
        return oldItem == newItem
    }
}
