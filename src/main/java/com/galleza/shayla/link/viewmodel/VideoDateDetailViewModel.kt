/*
 * Holds the appointment being viewed and fetches its barrage tags through VideoAppointmentApi,
 * publishing them to the barrage LiveData. Set videoDetail before calling reqBarrage.
 */
package com.galleza.shayla.link.viewmodel

import app.calling.TagBean
import app.calling.VideoAppointmentApi
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.link.model.VideoAppointmentInfoBean
import com.galleza.shayla.util.reqWithViewModelDefaults
import androidx.lifecycle.MutableLiveData

class VideoDateDetailViewModel : BaseViewModel() {

    var videoDetail: VideoAppointmentInfoBean? = null
    val barrage = MutableLiveData<List<TagBean>>()

    fun reqBarrage() {
        reqWithViewModelDefaults(VideoAppointmentApi::class.java, {
            // -1 is sent when videoDetail is unset or has no userId.
            apiVideoAppointmentGetBarrageList(videoDetail?.userId ?: -1)
        }, {
            // postValue can be called from any thread; missing data or tags post null to
            // observers.
            barrage.postValue(it.data?.tags)
        }, error = {
            // request exceptions are ignored here
        })
    }

}
