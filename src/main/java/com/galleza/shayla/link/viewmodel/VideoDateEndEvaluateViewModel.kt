/*
 * Loads the evaluation info for userId and liveId, copies its like and dislike tags into local
 * lists, and publishes the info. uploadEvaluate sends an evaluation and reports the outcome
 * through the caller's callbacks. Set userId and liveId before calling reqEvaluateInfo.
 */
package com.galleza.shayla.link.viewmodel

import app.calling.ApiVideoAppointmentAddEvaluateParam
import app.calling.ApiVideoAppointmentGetEvaluateInfoBean
import app.calling.VideoAppointmentApi
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.util.reqWithViewModelDefaults
import androidx.lifecycle.MutableLiveData

class VideoDateEndEvaluateViewModel : BaseViewModel() {

    val evaluateInfo = MutableLiveData<ApiVideoAppointmentGetEvaluateInfoBean?>()

    var userId = 0
    var liveId = ""
    var showingLike = false

    var likeTags = ArrayList<String>()
    var dislikeTags = ArrayList<String>()

    fun reqEvaluateInfo() {
        reqWithViewModelDefaults(VideoAppointmentApi::class.java,
            { getEvaluateInfo(userId, liveId) },
            {
                // A null payload returns early, leaving the tag lists and evaluateInfo as they
                // were.
                val h = it.data ?: return@reqWithViewModelDefaults
                // Clearing first makes each load replace the tags instead of appending duplicates.
                likeTags.clear()
                dislikeTags.clear()
                likeTags.addAll(h.likeTags.orEmpty())
                dislikeTags.addAll(h.dislikeTags.orEmpty())
                evaluateInfo.postValue(h)
            }
        )
    }

    /**
     * On error, fail gets the error code and its message, or an empty string when the message is
     * null.
     */
    fun uploadEvaluate(param: ApiVideoAppointmentAddEvaluateParam, success: () -> Unit, fail: (Int?, String) -> Unit) {
        reqWithViewModelDefaults(VideoAppointmentApi::class.java,
            { addEvaluate(param) },
            { success() },
            { fail(it.code, it.message ?: "") }
        )
    }
}
