package com.galleza.shayla.viewmodel

import androidx.lifecycle.MutableLiveData
import com.galleza.shayla.base.BaseViewModel

/** State the home screen shares with its pages: the timeline notices not yet read, and whether followed users posted. */
class HomeViewModel : BaseViewModel() {
    val postUnreadChange = MutableLiveData<Boolean>()
    var postUnreadNum = 0
    var postFollow = false

    fun clearPostFollow() {
        postFollow = false
        postUnreadChange.value = true
    }

    fun clearPostNum() {
        postUnreadNum = 0
        postUnreadChange.value = true
    }
}
