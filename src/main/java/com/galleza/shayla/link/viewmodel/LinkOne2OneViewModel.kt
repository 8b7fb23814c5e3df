/*
 * Requests copywriting text through LinkApiService on the view model's own scope and keeps two
 * strings from it for the screen to read; both stay null until a reply carrying data arrives.
 */
package com.galleza.shayla.link.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynorex.network.RetrofitManager
import com.galleza.shayla.link.model.LinkApiService

class LinkOne2OneViewModel : ViewModel() {

    var marqueeContent: String? = null
        private set

    var videoMarqueeContent: String? = null
        private set

    fun reqCopyWriteContent() {
        RetrofitManager.request(
            LinkApiService::class.java,
            { fetchCopyWriting() },
            onSuccess = { result ->
                result.data?.let {
                    marqueeContent = it.content
                    videoMarqueeContent = it.videoMatchMsg
                }
            },
            scope = viewModelScope
        )
    }
}
