/*
 * Loads, shows and saves the video-date appointment settings through VideoAppointmentApi.
 * reqSettingInfo stores each fetched bean both in settingInfo and in localSettingInfo, and
 * uploadSetting reads and edits that local bean, so nothing is uploaded until a fetch has
 * succeeded. reqVideoAppointment returns clause text, first from a bundled asset and then from the
 * server. uploadSetting runs on IO: it uploads the cover, then the video (transcoded if that makes
 * it smaller) with its cover image, then sends the update request. A failed media upload stops it
 * and reports to uploadSettingFail on Main.
 */
package com.galleza.shayla.link.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.cache.CacheDirs
import sdk.base.core.context.GlobalContext
import app.log.Logger
import app.calling.ApiVideoAppointmentInfoBean
import app.calling.VideoAppointmentApi
import app.net.result.RequestFailure
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.logText
import com.galleza.shayla.networkretrofit.UploadType
import com.galleza.shayla.util.cachedImagePath
import com.galleza.shayla.util.reqWithViewModel
import com.quavatro.meelivevideo.VideoEffect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class VideoDateSettingViewModel : BaseViewModel() {

    companion object {
        const val APPOINTMENT = "appointment"

        /**
         * Reads the shared APPOINTMENT flag, giving false when it was never written.
         */
        fun isAppointment() = VideoDateMainPageViewModel.dateSp.get(APPOINTMENT, false)
    }

    val settingInfo = MutableLiveData<ApiVideoAppointmentInfoBean?>()
    var localSettingInfo: ApiVideoAppointmentInfoBean? = null

    /**
     * Writes the entry that isAppointment reads, then refetches so settingInfo shows the server
     * state after submission.
     */
    fun markSubmitAppointment() {
        //标记已提交预约
        VideoDateMainPageViewModel.dateSp.put(APPOINTMENT, false, true)
        //提交后立即刷新设置信息
        reqSettingInfo()
    }

    /**
     * A null data payload or a failure leaves both fields unchanged. On success both fields hold
     * the same bean, so edits made through localSettingInfo also show in settingInfo's value.
     */
    fun reqSettingInfo() {
        this@VideoDateSettingViewModel.reqWithViewModel(VideoAppointmentApi::class.java,
            request = { getInfo() },
            success = { response ->
                response.data?.let {
                    settingInfo.value = it
                    localSettingInfo = it
                }
            },
            failureClass = RequestFailure::class.java,
        )
    }

    /**
     * The returned LiveData can get two values: the asset text and the server text. Asset text is
     * set only while the value is still null, so a server reply that arrives first is kept.
     */
    fun reqVideoAppointment(): LiveData<String> {
        val liveData = MutableLiveData<String>()
        viewModelScope.launch {
            val clausePageLocalStart = System.currentTimeMillis()
            // viewModelScope runs on the main dispatcher, so this asset read and the later
            // liveData.value write both happen on the main thread.
            val inputStream = GlobalContext.getResources().assets.open("video_date_clause")
            val reader = inputStream.bufferedReader()
            val info = StringBuilder()

            reader.use {
                do {
                    val line = it.readLine()
                    if (!line.isNullOrBlank()) {
                        //每行末尾添加换行
                        info.append(line).append("\n")
                    } else {
                        // Reading ends at the first blank line. An asset of "A\nB\n\nC" yields
                        // "A\nB\n", and "C" is dropped.
                        break
                    }
                } while (true)
                val localLoadTime = System.currentTimeMillis() - clausePageLocalStart
                Logger.log(logText("videoDateTime read clause loacal time: $localLoadTime"))
                if (liveData.value == null) {
                    liveData.value = info.toString()
                }
            }
        }

        val netClausePageReqStart = System.currentTimeMillis()
        this@VideoDateSettingViewModel.reqWithViewModel(VideoAppointmentApi::class.java,
            request = { getProtocol() },
            success = { response ->
                val text = response.data?.text
                if (text != null) {
                    val netLoadTime = System.currentTimeMillis() - netClausePageReqStart
                    Logger.log(logText("videoDateTime req clause local time: $netLoadTime"))
                    // A non-null server text always replaces whatever is there, including asset
                    // text.
                    liveData.value = text
                }
            },
            failureClass = RequestFailure::class.java,
        )
        return liveData
    }

    fun uploadSetting(
        uploadSettingSuccess: (String, Boolean) -> Unit,
        uploadSettingFail: (String) -> Unit
    ) {
        // Media uploads block here on IO. The failure callbacks are posted to Main because they
        // may touch the UI.
        viewModelScope.launch(Dispatchers.IO) {
            val uploadTimeStart = System.currentTimeMillis()
            localSettingInfo?.coverBean?.let { coverBean ->
                val coverRes = UploadType.IMAGE.uploadSync(coverBean.path)
                if (coverRes != null) {
                    // A null result counts as neither success nor failure: the upload goes on and
                    // cover keeps its value.
                    if (!coverRes.isSuccess) {
                        launch(Dispatchers.Main) {
                            uploadSettingFail.invoke("设置上传失败")
                        }
                        // The label points to the outer IO launch, so this ends the whole upload.
                        // The Main child launched above still runs.
                        return@launch
                    } else {
                        localSettingInfo?.cover = coverRes.url
                    }
                }
            }

            localSettingInfo?.videoBean?.let { video ->
                val videoCoverPath = cachedImagePath(video.cover)

                //local to mp4
                val videoPath = CacheDirs.getCacheFolder() + "/" + video.id +
                        "_" + video.dateAdd + ".mp4"
                // A result of 0 is taken as a successful transcode into videoPath.
                val convert = VideoEffect.convertVideoMp4(
                    video.path, videoPath,
                    576, 1024, 2400, 30, 5
                )
                //转换成功且转码后体积小于原文件就用转码后文件
                val finalPath = if (convert == 0 &&
                    File(videoPath).length() < File(video.path).length()
                ) {
                    videoPath
                } else {
                    video.path
                }

                val videoContentRes = UploadType.VIDEO.uploadSync(finalPath)
                val videoCoverRes = UploadType.IMAGE.uploadSync(videoCoverPath)
                // Unlike the cover, a null result here counts as failure, and both uploads must
                // succeed before either URL is stored.
                if (videoContentRes != null && videoContentRes.isSuccess &&
                    videoCoverRes != null && videoCoverRes.isSuccess
                ) {
                    localSettingInfo?.video = videoContentRes.url
                    localSettingInfo?.videoCover = videoCoverRes.url
                } else {
                    launch(Dispatchers.Main) {
                        uploadSettingFail.invoke("设置上传失败")
                    }
                    return@launch
                }
            }
            localSettingInfo?.let {
                // Sends the local bean with any new media URLs. The Boolean passed to
                // uploadSettingSuccess is true only when the price changed and neither a cover nor
                // a video was set.
                this@VideoDateSettingViewModel.reqWithViewModel(VideoAppointmentApi::class.java,
                    request = { _ -> updateAppointment(it.toUpdateParam()) },
                    success = { response ->
                        val allUploadTime = System.currentTimeMillis() - uploadTimeStart
                        Logger.log(logText("videoDateTime uploadMedia time: $allUploadTime"))
                        uploadSettingSuccess.invoke(response.message ?: "",
                            it.priceChange && it.videoBean == null && it.coverBean == null)
                    },
                    fail = { failure ->
                        val allUploadTime = System.currentTimeMillis() - uploadTimeStart
                        Logger.log(logText("videoDateTime uploadMedia time: $allUploadTime"))
                        uploadSettingFail.invoke(failure.message ?: "设置上传失败") },
                )
            }
        }
    }
}
