/*
 * start either shows the cached liker list or sends one request; stop clears the scroll view. The
 * reply is handled on the main thread, is cached even when empty, and reaches the view only while
 * the helper is still started.
 */
package com.galleza.shayla.view.like_scroll

import app.atom.HttpRequests
import app.main.core.widget.player.PlaybackController
import base.network.http.response.HttpResult
import com.galleza.shayla.bean.VoiceCardRelationBean
import com.galleza.shayla.bean.VoiceCardRelationList
import com.galleza.shayla.http.VoiceCardRelationListParam
import com.quavatro.ingkee.network.http.DefaultSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Feeds a card's likers into its LikeScrollView while the card plays. The list is fetched once
 * per helper, on the first start.
 */
class LikeScrollHelper(
    private val scrollView: LikeScrollView,
    private val authorUid: Int,
    private val cardId: Int
) : PlaybackController {

    private var likers: List<VoiceCardRelationBean>? = null
    private var request: Subscription? = null
    /**
     * If stop arrives before the reply, the list is only cached and is shown on the next start.
     */
    private var started = false

    override fun start() {
        started = true
        val loaded = likers
        if (loaded != null) {
            // A cached empty list stops here, so a card with no likers is not fetched again by
            // this helper.
            if (loaded.isNotEmpty()) scrollView.setData(loaded)
            return
        }
        // Avoids a second request while one is in flight. doOnTerminate clears the field on
        // completion or error, so after an error the next start tries again.
        if (request != null) return
        val param = VoiceCardRelationListParam().apply {
            card_id = cardId
            author_uid = authorUid
            start = 0
            // Only the first PAGE_SIZE (20) likers are asked for.
            count = PAGE_SIZE
        }
        request = HttpRequests.requestList(
            param,
            HttpResult<VoiceCardRelationList>(VoiceCardRelationList::class.java),
            null,
            0
        ).observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                val list = it.result()?.data?.list ?: emptyList()
                likers = list
                if (started && list.isNotEmpty()) scrollView.setData(list)
            }
            .doOnTerminate { request = null }
            .subscribe(DefaultSubscriber("card relation list fail.$cardId"))
    }

    override fun stop() {
        started = false
        scrollView.requestStop()
        scrollView.resetAll()
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
