/*
 * Loads the user's video-date evaluation tags and delivers them page by page. reqEvaluateTag
 * fetches the first like-type page and publishes it to evaluateInfo and likeTags. It then starts
 * background loops that send the remaining like pages and all dislike pages through the two
 * channels. refreshNum re-reads only the first page to update evaluateInfo, and delEvaluate
 * reports deletion through its callbacks.
 */
package com.galleza.shayla.link.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.calling.ApiVideoAppointmentDelEvaluateParam
import app.calling.ApiVideoAppointmentGetEvaluateTagsBean
import app.calling.TagBean
import app.calling.VideoAppointmentApi
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.util.reqWithViewModelDefaults
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class VideoDateSelfEvaluateViewModel : BaseViewModel() {

    val evaluateInfo = MutableLiveData<ApiVideoAppointmentGetEvaluateTagsBean>()

    /**
     * Created with Channel() and no capacity, so it is a rendezvous channel: each send suspends
     * until a collector receives the page.
     */
    val likeTags = Channel<List<TagBean>>()

    val dislikeTags = Channel<List<TagBean>>()


    fun reqEvaluateTag() {
        reqWithViewModelDefaults(VideoAppointmentApi::class.java, {
            apiVideoAppointmentGetEvaluateTags(likeType = 1, start = 0)
        }, {
            val data = it.data
            if (data != null) {
                // The first page is sent from its own coroutine so that this callback does not
                // suspend while waiting for a receiver.
                viewModelScope.launch(Dispatchers.Default) {
                    if (!likeTags.isClosedForSend) {
                        likeTags.send(data.tags.orEmpty())
                    }
                }
                // nextStart is followed only when isHasMore is true; otherwise like paging ends
                // with the first page.
                if (data.isHasMore) {
                    startLikeFlow(data.nextStart)
                }
                // Dislike paging always starts at offset 0 and does not depend on the like pages.
                startDislikeFlow()
                evaluateInfo.value = data
            }
        })
    }

    /**
     * Refetches the first like page only to update evaluateInfo, and sends nothing to either
     * channel.
     */
    fun refreshNum() {
        reqWithViewModelDefaults(VideoAppointmentApi::class.java, {
            apiVideoAppointmentGetEvaluateTags(likeType = 1, start = 0)
        }, {
            val data = it.data
            if (data != null) {
                evaluateInfo.value = data
            }
        })
    }

    fun delEvaluate(ids: List<Int>, success: () -> Unit, fail: (code: Int?, msg: String) -> Unit) {
        reqWithViewModelDefaults(VideoAppointmentApi::class.java, {
            deleteEvaluate(ApiVideoAppointmentDelEvaluateParam(ids))
        }, {
            success.invoke()
        }, {
            // A null message reaches fail as an empty string.
            fail(it.code, it.msg ?: "")
        })
    }

    // Loads the remaining pages of like tags until there are no more or the channel is closed.
    internal fun startLikeFlow(nextStart: Int) {
        viewModelScope.launch(Dispatchers.Default) {
            var next = nextStart
            // Paging ends when next is 0 or below, so a nextStart of 0 sends no further page.
            while (next > 0) {
                val data = RetrofitManager.request(VideoAppointmentApi::class.java, {
                    apiVideoAppointmentGetEvaluateTags(likeType = 1, start = next)
                }, {
                    it.data
                }, defaultValue = {
                    null
                })
                // A failed request yields null through defaultValue, which ends the loop without a
                // retry, as does a channel that is closed for send.
                next = if (data != null && !likeTags.isClosedForSend) {
                    likeTags.send(data.tags.orEmpty())
                    if (data.isHasMore) {
                        data.nextStart
                    } else {
                        -1
                    }
                } else {
                    -1
                }
            }
        }
    }


    // Loads all pages of dislike tags, starting from the first one.
    internal fun startDislikeFlow() {
        viewModelScope.launch(Dispatchers.Default) {
            var next = 0
            // The condition is >= 0 because offset 0 is the first dislike page, and the -1
            // sentinel is what ends the loop.
            while (next >= 0) {
                val data = RetrofitManager.request(VideoAppointmentApi::class.java, {
                    apiVideoAppointmentGetEvaluateTags(likeType = 0, start = next)
                }, {
                    it.data
                }, defaultValue = {
                    null
                })
                next = if (data != null && !dislikeTags.isClosedForSend) {
                    dislikeTags.send(data.tags.orEmpty())
                    if (data.isHasMore) {
                        data.nextStart
                    } else {
                        -1
                    }
                } else {
                    -1
                }
            }
        }
    }

}
