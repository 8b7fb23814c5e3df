/*
 * Backs a video-date page: it loads pages of appointment users filtered by an age range and a
 * location flag, and it starts or stops the current user's own dating status. Results go out
 * through LiveData. The Boolean in the data pair tells the page whether to replace its list
 * (false, from loadFirst) or append to it (true, from loadMore). The filter defaults come from the
 * "video_data" Sp store, and setFilter only reloads when the filter actually changes. The
 * companion's dateUser call is shared across every instance and allows only one request in flight
 * at a time.
 */
package com.galleza.shayla.link.viewmodel

import androidx.lifecycle.MutableLiveData
import app.calling.ApiMatchingDoVideoAppointmentCallParam
import app.calling.ApiVideoAppointmentApplyParam
import app.calling.VideoAppointmentApi
import app.media.Sp
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.buildLogMessage
import com.galleza.shayla.link.model.VideoAppointmentInfoBean
import com.galleza.shayla.util.reqWithViewModelDefaults
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.CoroutineScope
import app.log.Logger

class VideoDateMainPageViewModel : BaseViewModel() {

    companion object {

        /**
         * Shared by every caller of dateUser, not per instance. It is set before the request and
         * cleared in onComplete, so a second call made while one is pending returns at once and
         * neither callback runs.
         */
        private var dating = false

        val dateSp = Sp("video_data")

        fun dateUser(scope: CoroutineScope,
                     bean: VideoAppointmentInfoBean,
                     success: (user: VideoAppointmentInfoBean) -> Unit,
                     fail: (user: VideoAppointmentInfoBean, code: Int?, msg: String) -> Unit) {
            Logger.log("videoDate dateUser userId: ${bean.userId}, dating: $dating".buildLogMessage())
            if (dating) {
                return
            }
            dating = true
            RetrofitManager.done(VideoAppointmentApi::class.java, { doVideoAppointmentCall(ApiMatchingDoVideoAppointmentCallParam(bean.userId)) },
                    {
                        Logger.log("videoDate date success".buildLogMessage())
                        // A success value of 0 counts as accepted. Any other value goes to fail,
                        // and so does missing data, which is reported as -1 together with the
                        // server's failMsg or an empty string.
                        if (it.data?.success == 0) {
                            success.invoke(bean)
                        } else {
                            fail.invoke(bean, it.data?.success ?: -1, it.data?.failMsg ?: "")
                        }
                    },
                    {
                        Logger.log("videoDate date fail errorMsg: ${it.msg}".buildLogMessage())
                        fail.invoke(bean, it.code, it.msg ?: "")
                    }, onComplete = { dating = false }, coroutineScope = scope)
        }
    }


    var isBoy = false

    val data = MutableLiveData<Pair<Boolean, List<VideoAppointmentInfoBean>>>()

    val dateStatus = MutableLiveData<Pair<VideoDateStatus, String>>(VideoDateStatus.UN_START to "开始约会")

    val hasMore = MutableLiveData(true)

    private var datingReq = false

    /**
     * When nothing is stored, the range is 17..51. Its first and last values are sent as the lower
     * and upper bounds.
     */
    private var ageRange: IntRange = IntRange(dateSp.get("age_low", 17), dateSp.get("age_high", 51))
    private var location = dateSp.get("location", "province")

    fun loadFirst(action: Int) {
        // The location string "province" is sent as 1 and any other value as 0. The action code is
        // passed through unchanged: setFilter uses 3 and loadMore uses 2.
        reqWithViewModelDefaults(VideoAppointmentApi::class.java, { queryAppointment(ageRange.first, ageRange.last, if (location == "province") 1 else 0, action) }
                , complete = {
            if (it != null && it.code == 0) {
                // complete runs on every outcome. A null result or a non-zero code empties the
                // list and sets hasMore to false, so the page stops asking for more.
                data.value = false to (it.data?.users
                        ?: ArrayList<VideoAppointmentInfoBean>())
                hasMore.value = it.data?.isHasMore ?: false
            } else {
                data.value = false to ArrayList()
                hasMore.value = false
            }
        })
    }

    fun loadMore() {
        reqWithViewModelDefaults(VideoAppointmentApi::class.java, { queryAppointment(ageRange.first, ageRange.last, if (location == "province") 1 else 0, 2) },
                success = { result ->
                    result.data?.let {
                        // Only success is handled here. A failed request, or a result with null
                        // data, leaves data and hasMore unchanged.
                        data.value = true to (it.users ?: ArrayList<VideoAppointmentInfoBean>())
                        hasMore.value = it.isHasMore
                    }
                })
    }

    fun setFilter(ageRange: IntRange, location: String) {
        Logger.log("videoDate filter change ageRange: $ageRange, location: $location".buildLogMessage())
        var req = false
        // A reload happens only when a value differs. Passing the current range with a new
        // location triggers exactly one loadFirst(3).
        if (this.ageRange != ageRange) {
            this.ageRange = ageRange
            req = true
        }
        if (this.location != location) {
            this.location = location
            req = true
        }
        if (req) {
            loadFirst(3)
        }
    }

    fun toggleDate(fail: (code: Int?, msg: String) -> Unit) {
        Logger.log("videoDate toggleDate datingReq: $datingReq, dateStatus: ${dateStatus.value}".buildLogMessage())
        if (datingReq) {
            return
        }
        datingReq = true
        // The current status picks the request: DATING sends 0, and any other status (or none yet)
        // sends 1. The new status comes from the response rather than being flipped locally.
        // datingReq drops repeat taps until complete clears it.
        reqWithViewModelDefaults(VideoAppointmentApi::class.java, { applyAppointment(ApiVideoAppointmentApplyParam(if (dateStatus.value?.first == VideoDateStatus.DATING) 0 else 1)) },
                success = { result ->
                    result.data?.let {
                        dateStatus.value = VideoDateStatus.fromCode(it.status) to (it.hint ?: "")
                    }
                },
                fail = {
                    fail.invoke(it.code, it.msg ?: "")
                },
                complete = {
                    datingReq = false
                })
    }

    fun getDateStatus() {
        // No status check is made when isBoy is true, and errors on the check are ignored.
        if (isBoy) {
            return
        }
        reqWithViewModelDefaults(VideoAppointmentApi::class.java, { getCheckStatus() },
                success = { result ->
                    result.data?.let {
                        dateStatus.value = VideoDateStatus.fromCode(it.status) to (it.hint ?: "")
                    }
                },
                error = {})
    }

    enum class VideoDateStatus {
        UN_START,
        DATING,
        PUNISHMENT;

        companion object {
            /**
             * Server codes map as follows: 1 to DATING, 2 to UN_START, and every other value, such
             * as 0 or 3, to PUNISHMENT.
             */
            fun fromCode(code: Int): VideoDateStatus {
                return when (code) {
                    1 -> DATING
                    2 -> UN_START
                    else -> PUNISHMENT
                }
            }
        }
    }

}
