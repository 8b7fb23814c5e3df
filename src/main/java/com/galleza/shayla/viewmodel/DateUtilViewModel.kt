/*
 * Backs the message, voice and video dating screens: it loads candidate users and carousel text
 * into LiveData, keeps the message and voice selection lists, sends to the selected users and
 * switches the video dating status. Each successful user-list load clears and refills its
 * selection list, so everyone shown starts selected, and the change…SelectUserList methods then
 * toggle entries. The send methods read those lists, report the contacted ids to AppointmentApi,
 * fire a tracking event and reload the list with isRefresh true, which also refreshes
 * appointmentState. The video flow only goes through videoDateState, which toggleDate both reads
 * and overwrites.
 */
package com.galleza.shayla.viewmodel

import androidx.lifecycle.MutableLiveData
import com.galleza.shayla.ImCenter
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.formatLog
import com.galleza.shayla.http.ApiUserAppointmentUploadParam
import com.galleza.shayla.http.DateType
import com.galleza.shayla.http.ExtendUserBean
import com.galleza.shayla.http.UserAppointState
import com.galleza.shayla.link.viewmodel.VideoDateMainPageViewModel
import com.galleza.shayla.link.viewmodel.VideoDateMainPageViewModel.VideoDateStatus.DATING
import com.galleza.shayla.link.viewmodel.VideoDateMainPageViewModel.VideoDateStatus.UN_START
import com.galleza.shayla.track.ChatDateSend
import com.galleza.shayla.track.VoiceDateSend
import com.galleza.shayla.util.reqWithViewModel
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.mechanism.network.Network
import app.api.AppointmentApi
import app.api.MessageBatchSendParam
import app.api.UserListService
import app.media.ImageFileChecker
import app.calling.ApiVideoAppointmentApplyParam
import app.calling.VideoAppointmentApi
import app.toast.ToastUtil
import app.util.ResourceUtil
import app.log.Logger

class DateUtilViewModel : BaseViewModel() {

    /**
     * When true, getDateStatus returns without making a request.
     */
    var isBoy = false
    /**
     * Set while a copywriting request is in flight so getAudioAppointmentCopyWriting sends only
     * one at a time.
     */
    private var isReqAudioAppointmentCopyWriting = false
    /**
     * Holds the video date status and the hint text that go with it; toggleDate reads the status
     * to pick which code to send.
     */
    val videoDateState = MutableLiveData<Pair<VideoDateMainPageViewModel.VideoDateStatus, String?>>(UN_START to "开始约会")
    val voiceDateUsersLiveData = MutableLiveData<List<UserModel>>()
    val voiceDataExUsersLiveData = MutableLiveData<List<ExtendUserBean>>()
    /**
     * Rebuilt by each successful loadVoiceDateUsers, toggled by changeVoiceDateSelectUserList and
     * read by sendVoiceToUsers to choose the recipients.
     */
    val voiceDateSelectUserList = ArrayList<UserModel>()
    val voiceDateCarouselInfo = MutableLiveData<MutableList<String>?>()
    val voiceDateNoteLiveData = MutableLiveData<List<String>?>()
    val messageDateUsersLiveData = MutableLiveData<List<UserModel>>()
    val messageDataExUsersLiveData = MutableLiveData<List<ExtendUserBean>>()
    val messageDateSelectUserList = ArrayList<UserModel>()
    /**
     * Set at the start of toggleDate and cleared in its complete block, so taps during a pending
     * request are ignored.
     */
    private var datingReq = false
    val messageDateCarouselInfo = MutableLiveData<MutableList<String>?>()
    val appointmentState = MutableLiveData<UserAppointState>()

    /**
     * Reports the contacted ids under DateType.MESSAGE; success does nothing and there is no fail
     * handler, so the caller never learns the outcome.
     */
    private fun uploadMessageDateInfo(users: List<UserModel>) {
        reqWithViewModel(
            serviceClass = AppointmentApi::class.java,
            request = {
                val ids = users.map { it.id }
                uploadAppointment(
                    ApiUserAppointmentUploadParam(
                        DateType.MESSAGE.value,
                        ids
                    )
                )
            },
            success = {}
        )
    }

    /**
     * Same upload under DateType.VOICE, but the outcome is passed to isSuccess: true on success,
     * false on fail.
     */
    private fun uploadVoiceDateInfo(users: List<UserModel>, isSuccess: (Boolean) -> Unit) {
        reqWithViewModel(
            serviceClass = AppointmentApi::class.java,
            request = {
                val ids = users.map { it.id }
                uploadAppointment(
                    ApiUserAppointmentUploadParam(
                        DateType.VOICE.value,
                        ids
                    )
                )
            },
            success = {
                isSuccess(true)
            },
            fail = {
                isSuccess(false)
            }
        )
    }

    /**
     * Membership is decided by UserModel equality, so calling this twice with the same user leaves
     * the list as it was.
     */
    fun changeMessageDateSelectUserList(user: UserModel) {
        if (messageDateSelectUserList.contains(user)) {
            messageDateSelectUserList.remove(user)
        } else {
            messageDateSelectUserList.add(user)
        }
    }

    fun changeVoiceDateSelectUserList(user: UserModel) {
        if (voiceDateSelectUserList.contains(user)) {
            voiceDateSelectUserList.remove(user)
        } else {
            voiceDateSelectUserList.add(user)
        }
    }

    /**
     * Sets voiceDateNoteLiveData to the returned tips; null data leaves the current value.
     */
    fun getAudioAppointmentCopyWriting() {
        if (isReqAudioAppointmentCopyWriting) {
            return
        }
        // Cleared in complete rather than in success, so a failed request still allows a later
        // retry.
        isReqAudioAppointmentCopyWriting = true
        reqWithViewModel(
            serviceClass = AppointmentApi::class.java,
            request = {
                getCopywriting()
            },
            success = {
                it.data?.let { data ->
                    voiceDateNoteLiveData.value = data.tips
                }
            },
            complete = {
                isReqAudioAppointmentCopyWriting = false
            })
    }

    /**
     * Errors are swallowed and videoDateState is left as it was.
     */
    fun getDateStatus() {
        if (isBoy) {
            return
        }
        reqWithViewModel(
            serviceClass = VideoAppointmentApi::class.java,
            request = { getCheckStatus() },
            success = {
                it.data?.let { data ->
                    videoDateState.value = VideoDateMainPageViewModel.VideoDateStatus.fromCode(data.status) to data.hint
                }
            },
            error = {}
        )
    }

    fun loadMessageDateCarouselInfo() {
        reqWithViewModel(
            serviceClass = AppointmentApi::class.java,
            request = { getCarouselInfo(DateType.MESSAGE.value) },
            success = {
                val result = it.data?.carouselInfo?.toMutableList()
                messageDateCarouselInfo.value = result
            }
        )
    }

    /**
     * isRefresh goes to the server as 1 or 0; a refresh also triggers refreshAppointmentState on
     * success.
     */
    fun loadMessageDateUsers(isRefresh: Boolean = false) {
        reqWithViewModel(
            serviceClass = AppointmentApi::class.java,
            request = { getAppointmentUserList(DateType.MESSAGE.value, if (isRefresh) 1 else 0) },
            success = {
                val result = it.data
                if (result != null) {
                    // Users with id 0 are dropped from both the selection and the published list.
                    val goodUsers = result.userList.filter { user -> user.id != 0 }
                    val extendUsers = result.extendUserList ?: emptyList()
                    // Preselects every good user plus each unlocked extended user with a nonzero
                    // id; for example, 3 users with one id 0 and 2 extended users with one
                    // unlocked give 2 + 1 = 3 selected.
                    messageDateSelectUserList.clear()
                    messageDateSelectUserList.addAll(goodUsers)
                    messageDateSelectUserList.addAll(
                        extendUsers.filter { user -> user.isUnlock() }
                            .map { user -> user.user }
                            .filter { user -> user.id != 0 }
                    )
                    messageDateUsersLiveData.value = goodUsers
                    messageDataExUsersLiveData.value = extendUsers
                }
                if (isRefresh) {
                    // Runs even when data was null, as long as the request succeeded.
                    refreshAppointmentState()
                }
            },
            fail = {
                messageDateSelectUserList.clear()
                messageDateUsersLiveData.value = emptyList()
                messageDataExUsersLiveData.value = emptyList()
            }
        )
    }

    fun loadVoiceDateCarouselInfo() {
        reqWithViewModel(
            serviceClass = AppointmentApi::class.java,
            request = { getCarouselInfo(DateType.VOICE.value) },
            success = {
                val result = it.data?.carouselInfo?.toMutableList()
                voiceDateCarouselInfo.value = result
            }
        )
    }

    /**
     * Works like loadMessageDateUsers, but does not filter out id 0 and reads extendUserList with
     * no null fallback.
     */
    fun loadVoiceDateUsers(isRefresh: Boolean = false) {
        reqWithViewModel(
            serviceClass = AppointmentApi::class.java,
            request = { getAppointmentUserList(DateType.VOICE.value, if (isRefresh) 1 else 0) },
            success = {
                val result = it.data
                if (result != null) {
                    voiceDateSelectUserList.clear()
                    voiceDateSelectUserList.addAll(result.userList)
                    voiceDateSelectUserList.addAll(
                        result.extendUserList.filter { user -> user.isUnlock() }.map { user -> user.user }
                    )
                    voiceDateUsersLiveData.value = result.userList
                    voiceDataExUsersLiveData.value = result.extendUserList
                }
                if (isRefresh) {
                    refreshAppointmentState()
                }
            },
            fail = {
                voiceDateSelectUserList.clear()
                voiceDateUsersLiveData.value = emptyList()
                voiceDataExUsersLiveData.value = emptyList()
            }
        )
    }

    /**
     * Null data keeps the previous state, while a failure publishes an all-zero UserAppointState.
     */
    fun refreshAppointmentState() {
        reqWithViewModel(
            serviceClass = AppointmentApi::class.java,
            request = { getAppointmentState() },
            success = {
                val result = it.data
                if (result != null) {
                    appointmentState.value = result
                }
            },
            fail = {
                appointmentState.value = UserAppointState(0, 0, 0, 0)
            }
        )
    }

    /**
     * Sends to every id in messageDateSelectUserList with imgType 1; on fail it shows the server
     * message, or a default text when that is null or blank.
     */
    fun sendDateMsgToUsers() {
        reqWithViewModel(
            serviceClass = UserListService::class.java,
            request = {
                batchSendMessage(
                    MessageBatchSendParam(
                        userList = messageDateSelectUserList.map {
                            it.id
                        },
                        imgType = 1
                    )
                )
            },
            success = {
                loadMessageDateUsers(true)
                uploadMessageDateInfo(messageDateSelectUserList)
                ToastUtil.show("已发送成功")
                val send = ChatDateSend()
                send.bind(messageDateSelectUserList.map { it.id })
                send.send()
            },
            fail = {
                ToastUtil.show(it.message.takeIf { message -> !message.isNullOrBlank() } ?: "免费搭讪失败")
            }
        )
    }

    /**
     * Returns without calling isSuccess when the path is blank, fails ImageFileChecker.isImage or
     * the network is unavailable, so the callback only fires from the upload.
     */
    fun sendVoiceToUsers(voice: String, duration: Float, isSuccess: (Boolean) -> Unit) {
        Logger.debug(formatLog("duration: $duration, voice: $voice"))
        if (voice.isBlank() || !ImageFileChecker.isImage(voice)) {
            return
        }
        // Checked before any sending so that nothing is half-sent; the user gets a toast instead.
        if (!Network.isNetworkAvailable(ResourceUtil.getContext())) {
            ToastUtil.show("当前网络不可用，请检查网络设置")
            return
        }
        // Sends through the IM layer one user at a time; a null strategy skips that user, and
        // duration is truncated, so 3.9 becomes 3.
        voiceDateSelectUserList.forEach {
            ImCenter.openMessageStrategy(it.id)?.sendVoice(voice, duration.toInt())
        }
        // The reload and the upload start right after the sends are handed to the IM layer;
        // neither waits for delivery.
        loadVoiceDateUsers(true)
        uploadVoiceDateInfo(voiceDateSelectUserList, isSuccess)
        // The tracking event is bound to the selected ids.
        val send = VoiceDateSend()
        send.bind(voiceDateSelectUserList.map { it.id })
        send.send()
    }

    /**
     * fail receives the server code and message, with an empty string when there is no message.
     */
    fun toggleDate(fail: (code: Int?, msg: String) -> Unit) {
        Logger.info(formatLog("videoDate toggleDate datingReq: $datingReq, dateStatus: ${videoDateState.value}"))
        // The flag is checked and set before the request starts, so a second call returns until
        // complete clears it.
        if (!datingReq) {
            datingReq = true
        } else {
            return
        }
        reqWithViewModel(
            serviceClass = VideoAppointmentApi::class.java,
            request = {
                val state = videoDateState.value
                val status = if (state?.first == DATING) {
                    0
                } else {
                    1
                }
                applyAppointment(ApiVideoAppointmentApplyParam(status))
            },
            success = {
                it.data?.let { data ->
                    videoDateState.value = VideoDateMainPageViewModel.VideoDateStatus.fromCode(data.status) to data.hint
                }
            },
            fail = {
                fail(it.code, it.message ?: "")
            },
            complete = {
                datingReq = false
            }
        )
    }
}
