package com.galleza.shayla.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.user.remote.getFirstLikeList
import app.user.remote.getLikeList
import com.galleza.shayla.bean.LikedData
import com.galleza.shayla.observeResult

/**
 * The cards other users liked: the first page goes to likedList, which every screen sharing this
 * view model observes; later pages come back on their own LiveData.
 */
class RelationshipViewModel : ViewModel() {

    val likedList = MutableLiveData<LikedData?>()

    fun loadFirstLikedList() {
        observeResult(getFirstLikeList()) {
            likedList.value = it
        }
    }

    fun loadMoreLikedList(start: Int): LiveData<LikedData> = getLikeList(start)
}
