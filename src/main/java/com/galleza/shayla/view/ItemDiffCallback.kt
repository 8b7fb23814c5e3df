/*
 * Tells DiffUtil how to pair and compare UserInfoView.InfoData rows. Rows are paired by name, and
 * only paired rows get a content check that decides whether to rebind them. Each subtype compares
 * its own payload, with scalars via == and lists via ListEquality or AlbumPhotoComparator.
 */
package com.galleza.shayla.view

import androidx.recyclerview.widget.DiffUtil
import app.common.core.timeline.AlbumPhotoComparator
import app.common.core.util.collection.ListEquality
import com.galleza.shayla.view.UserInfoView.InfoData.AlbumData
import com.galleza.shayla.view.UserInfoView.InfoData.AuthData
import com.galleza.shayla.view.UserInfoView.InfoData.CavalierData
import com.galleza.shayla.view.UserInfoView.InfoData.CompleteData
import com.galleza.shayla.view.UserInfoView.InfoData.FamilyData
import com.galleza.shayla.view.UserInfoView.InfoData.FlowData
import com.galleza.shayla.view.UserInfoView.InfoData.GiftData
import com.galleza.shayla.view.UserInfoView.InfoData.IdData
import com.galleza.shayla.view.UserInfoView.InfoData.LevelData
import com.galleza.shayla.view.UserInfoView.InfoData.SpaceData
import com.galleza.shayla.view.UserInfoView.InfoData.TextData
import com.galleza.shayla.view.UserInfoView.InfoData.TimelineData
import com.galleza.shayla.view.UserInfoView.InfoData.VoiceCardData

class ItemDiffCallback : DiffUtil.ItemCallback<UserInfoView.InfoData>() {
    override fun areItemsTheSame(oldItem: UserInfoView.InfoData, newItem: UserInfoView.InfoData): Boolean {
        // Identity rests only on name, so rows with the same name pair up even if their subtypes
        // differ; the class check below then marks them as changed.
        return oldItem.name == newItem.name
    }

    override fun areContentsTheSame(oldItem: UserInfoView.InfoData, newItem: UserInfoView.InfoData): Boolean {
        // Guards the casts below: once the classes match, each newItem cast cannot fail, and a
        // change of subtype counts as changed content.
        if (oldItem::class != newItem::class) return false
        // Because this is a when expression with no else branch, it must cover every InfoData
        // subtype, so a new subtype will not compile until it gets a branch here; CompleteData and
        // SpaceData carry nothing to compare, so they never rebind.
        return when (oldItem) {
            is LevelData -> oldItem.levelData == (newItem as LevelData).levelData
            is AuthData -> oldItem.authStatus == (newItem as AuthData).authStatus
            is TimelineData -> ListEquality.isAllSameAndSize(oldItem.timelineList, (newItem as TimelineData).timelineList)
            is AlbumData -> AlbumPhotoComparator.isSame(oldItem.albumList, (newItem as AlbumData).albumList)
            is VoiceCardData -> ListEquality.isAllSameAndSize(oldItem.cards, (newItem as VoiceCardData).cards)
            is IdData -> oldItem.text == (newItem as IdData).text && oldItem.vipHighlight == newItem.vipHighlight
            is TextData -> oldItem.text == (newItem as TextData).text
            is FlowData -> ListEquality.isAllSameAndSize(oldItem.tags, (newItem as FlowData).tags)
            is FamilyData -> oldItem.family == (newItem as FamilyData).family
            is CavalierData -> ListEquality.isAllSameAndSize(oldItem.cavaliers, (newItem as CavalierData).cavaliers)
            is GiftData -> ListEquality.isAllSameAndSize(oldItem.gifts, (newItem as GiftData).gifts)
            is CompleteData, is SpaceData -> true
        }
    }
}
