/*
 * Queues incoming gifts and plays them one at a time on a SpineControlView. Each push inserts the
 * gift by priority, starts loading its resource and starts playback if nothing is playing. Each
 * finished animation calls startPlay through the completion listener, which pulls the next gift
 * until the queue is empty. Queue changes run in MainScope coroutines on the main thread, while
 * isPlaying is set directly by the caller.
 */
package com.galleza.shayla.presenter

import base.log.logI
import com.galleza.shayla.GiftResourceManager
import com.galleza.shayla.bean.GiftBean
import com.galleza.shayla.formatLog
import com.galleza.shayla.view.SpineControlView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class PGiftPlay(private val spineView: SpineControlView) {
    private val playQueue = ArrayList<GiftBean>()
    /**
     * playCounts[i] is the number of queue entries with priority i; the queue holds all priority-0
     * entries before all priority-1 entries, and insertGift and pollNextGift keep the counts
     * matched to the queue.
     */
    private val playCounts = intArrayOf(0, 0)
    private var isPlaying = false
    fun cleanQueue() {
        formatLog("giftPlay cleanQueue").logI()
        // Clearing runs in a main-thread coroutine like every other queue change, so it takes
        // effect after this call returns.
        MainScope().launch {
            playQueue.clear()
            playCounts.fill(0)
        }
    }

    fun getGiftPlayType(bean: GiftBean): GiftPlayType {
        // The when has only an else branch, so every bean is NORMAL and getPriority returns 0.
        return when (bean.id) {
            else -> GiftPlayType.NORMAL
        }
    }

    fun isPlaying() = isPlaying

    fun getPriority(bean: GiftBean) = getGiftPlayType(bean).ordinal

    init {
        // Each completed animation pulls the next gift, which keeps the play chain going without
        // polling.
        spineView.setCompleteLis { startPlay() }
    }

    fun giftPlayPush(gift: GiftBean) {
        formatLog("giftPlay gift: $gift").logI()
        MainScope().launch {
            insertGift(gift, getPriority(gift))
            GiftResourceManager.instance.loadGift(gift.giftResId)
            if (!isPlaying()) {
                startPlay()
            }
        }
    }

    fun stopPlay() {
        formatLog("giftPlay stopPlay").logI()
        isPlaying = false
    }

    fun startPlay() {
        formatLog("giftPlay startPlay").logI()
        // isPlaying is set before the coroutine runs, so pushes arriving meanwhile do not start a
        // second chain.
        isPlaying = true
        MainScope().launch {
            if (playQueue.isEmpty()) {
                stopPlay()
                return@launch
            }
            val gift = pollNextGift()
            formatLog("giftPlay playGift gift: $gift").logI()
            when (val playType = getGiftPlayType(gift)) {
                GiftPlayType.NORMAL -> {
                    playNormalGift(gift)
                }
                else -> {}
            }
        }
    }

    private suspend fun playNormalGift(gift: GiftBean) {
        formatLog("giftPlay playNormalGift start").logI()

        // If the lookup takes longer than 10 seconds, withTimeoutOrNull returns null and the
        // gift is skipped.
        val mediaPath = withTimeoutOrNull(10_000) {
            GiftResourceManager.instance.getMediaFile(gift.giftResId)?.absolutePath
        }

        formatLog("mediaPath: $mediaPath").logI()

        // A missing path, a blank path or a timeout skips this gift and moves straight on to the
        // next one.
        if (mediaPath.isNullOrBlank()) {
            startPlay()
        } else {
            spineView.playSpine(mediaPath)
        }
    }

    fun pollNextGift(): GiftBean {
        val gift = playQueue[0]
        // A gift with num 3 stays at the head and is returned three times, being removed only on
        // the last; first throws if no bucket has a count, so the counts must match the queue.
        if (gift.num == 1) {
            // Take one from the first priority bucket that still holds queued gifts
            val index = playCounts.withIndex().first { it.value > 0 }.index
            playCounts[index]--
            playQueue.removeAt(0)
        } else {
            gift.num -= 1
        }

        return gift
    }

    private fun insertGift(gift: GiftBean, priority: Int) {
        var startIndex = 0
        if (priority >= 0) {
            // Sums the counts up to and including this priority: with counts [2,1] and priority 0,
            // startIndex is 2, so the gift goes after the two priority-0 gifts and ahead of the
            // priority-1 gift.
            for (i in 0..priority) {
                startIndex += playCounts[i]
            }
        }
        // If the counts report more entries than the queue holds, the gift is appended and counted
        // in bucket 1.
        if (startIndex > playQueue.size) {
            playQueue.add(gift)
            playCounts[1]++
        } else {
            playQueue.add(startIndex, gift)
            playCounts[priority]++
        }
    }

    fun release() {
        formatLog("giftPlay release").logI()
        stopPlay()
        MainScope().launch {
            playCounts[0] = 0
            playCounts[1] = 0
            playQueue.clear()
        }
        spineView.releaseSpine()
    }
}
