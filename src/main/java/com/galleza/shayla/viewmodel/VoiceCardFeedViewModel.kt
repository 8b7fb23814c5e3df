/*
 * Coordinates the voice-actor feed tabs: it holds the gender and timbre filter, runs registered
 * refresh callbacks when the filter changes, and tracks the showing tab in showingIndex. Tabs
 * report playback events through postCardState, and an Rx pipeline drops events for tabs that
 * canPlay rejects and consecutive duplicates. It then drives the one shared CardPlayHolder,
 * running a PLAY or BIND_NOT_PLAY event's bind action before anything else.
 */
package com.galleza.shayla.viewmodel

import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import app.viewmodel.ViewModelStoreHolder
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.formatLog
import com.galleza.shayla.model.RelationshipViewModel
import com.galleza.shayla.voicecard.CardPlayHolder
import com.quavatro.ingkee.network.http.DefaultSubscriber
import sdk.base.core.context.GlobalContext
import app.log.Logger
import rx.subjects.PublishSubject

/**
 *  声优 tab
 *
 */
class VoiceCardFeedViewModel(
    fragment: Fragment
) : BaseViewModel() {

    enum class PlayState {
        PLAY, // 获得焦点， 刷新
        BIND_NOT_PLAY, // 获得焦点， bind
        PAUSE, // 失去焦点
        STOP;// 销毁 、pager 不在当前tab

        /**
         * Compares by declaration order, so a state is "at least" every state declared after it:
         * PLAY.isAtLeast(PAUSE) is true, STOP.isAtLeast(PAUSE) is false.
         */
        fun isAtLeast(state: PlayState) = this.compareTo(state) <= 0
    }

    val likeViewModel : RelationshipViewModel by lazy {
        ViewModelStoreHolder.of(GlobalContext.getApplication()).get(RelationshipViewModel::class.java)
    }

    companion object {
        const val CAN_PLAY = 1 shl 30
    }

    var filterGender = -1
        private set
    var filterTimbre = -1
        private set

    val showingIndex = MutableLiveData<Int>()

    private val refreshChildList = ArrayList<() -> Unit>()

    private val cardMediaPipeline: PublishSubject<Triple<Int, PlayState, ((CardPlayHolder) -> Unit)?>> =
        PublishSubject.create()
    private val cardPlayHolder: CardPlayHolder =  CardPlayHolder()

    init {
        cardMediaPipeline.onBackpressureBuffer().filter {
            val (tabId, status, _) = it
            when(status) {
                // PLAY and BIND_NOT_PLAY match only the tab that canPlay reports as showing.
                PlayState.PLAY -> canPlay(tabId)
                PlayState.BIND_NOT_PLAY -> canPlay(tabId)
                // Pause and stop also pass only for the showing tab, so events from other tabs
                // never reach the holder.
                PlayState.PAUSE -> canPlay(tabId)
                PlayState.STOP -> canPlay(tabId)
            }
        }
            .distinctUntilChanged()
            .doOnNext {
                val (tabId, state, fn) = it
                Logger.log(formatLog("timeline next tabId: $tabId state: $state"))
                when (state) {
                    PlayState.PLAY -> {
                        fn?.invoke(cardPlayHolder)
                        cardPlayHolder.play()
                    }
                    PlayState.BIND_NOT_PLAY -> {
                        fn?.invoke(cardPlayHolder)
                    }
                    PlayState.PAUSE -> {
                        cardPlayHolder.pause()
                    }
                    PlayState.STOP -> {
                        cardPlayHolder.stop()
                        cardPlayHolder.release()
                    }
                }
            }
            .subscribe(DefaultSubscriber("timeline play error"))
    }

    private fun refreshChild() {
        refreshChildList.forEach {
            it()
        }
    }

    @MainThread
    fun setFilterAttr(gender: Int = -1, timbre: Int = -1, needRefresh: Boolean = false) {
        // Both values are stored even when needRefresh is false, and callbacks run only when
        // gender or timbre actually differs; calling with the -1 defaults clears both filters.
        val changed = gender != this.filterGender || timbre != this.filterTimbre
        this.filterGender = gender
        this.filterTimbre = timbre
        if (changed && needRefresh) {
            refreshChild()
        }
    }

    fun addRefresh(voiceCardFeedRefresh: () -> Unit) {
        refreshChildList.add(voiceCardFeedRefresh)
    }

    /**
     * Compares against the whole stored value, including any CAN_PLAY bit, and treats an unset
     * showingIndex as tab 0.
     */
    fun canPlay(tabId: Int) = tabId == (showingIndex.value ?: 0)

    fun postCardState(
        tabId: Int,
        state: PlayState,
        bindCardAction: (CardPlayHolder) -> Unit
    ) {
        cardMediaPipeline.onNext(Triple(tabId, state, bindCardAction))
    }

    fun releasePlayHolder() {
        cardPlayHolder.stop()
        this.cardPlayHolder.release()
    }

    fun removeRefresh(voiceCardFeedRefresh: () -> Unit) {
        // Removal uses equals, so pass the same function instance that was given to addRefresh.
        refreshChildList.remove(voiceCardFeedRefresh)
    }

    fun setShowingIndex(index: Int) {
        val old = showingIndex.value ?: 0
        // Only the CAN_PLAY bit of the old value survives: an old value of CAN_PLAY or 2 with
        // index 3 gives CAN_PLAY or 3, while an old value of 2 gives 3.
        val value = (old and CAN_PLAY) or index // add can play flag
        showingIndex.setValue(value)
    }

}
