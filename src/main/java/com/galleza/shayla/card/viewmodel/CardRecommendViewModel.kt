/*
 * Backs a swipeable deck of recommended users. Cards arrive through CardApi via req, each new
 * batch is merged without duplicates or recently dismissed ids, and loadState tells the UI when
 * the deck changed. Likes and super likes lower the local counters before the request returns,
 * queue matched users for pollMatchedUser after onMatchUser fires, and reload the limits when
 * something goes wrong. Super-like events from SuperLikeHandler move that user into the top three
 * cards. Boost purchase and status data start a CountDownTimer that reports a percent and the
 * remaining milliseconds to the single callback set by onBoostCountDown.
 */
package com.galleza.shayla.card.viewmodel

import android.os.CountDownTimer
import app.log.Logger
import i.i.c.f2.api.CardApi
import app.liveevent.SuperLikeBean
import app.liveevent.SuperLikeHandler
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.card.CardSuperLike
import com.galleza.shayla.card.bean.CardInfo
import com.galleza.shayla.card.bean.CardInfo.CardUserInfo
import com.galleza.shayla.tag
import com.galleza.shayla.util.req
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.CopyOnWriteArrayList

class CardRecommendViewModel : BaseViewModel() {

    companion object {

        const val LOAD_DEFAULT_COUNT = 20

        const val LOAD_STATE_START = 0
        const val LOAD_STATE_SUCCESS = 1
        const val LOAD_STATE_FAIL = 2
        const val LOAD_STATE_UPDATE = 3

    }

    /**
     * Deck order: index 0 is the top card, which removeTopData drops, and index 2 is where pushed
     * super-like users are inserted.
     */
    val cardInfos = CopyOnWriteArrayList<CardUserInfo>()

    val loadState = MutableLiveData<Int>()

    val onMatchUser = MutableLiveData<Boolean>()

    /**
     * Entries may be null because slip_user_info is queued as received. pollMatchedUser hands them
     * out oldest first.
     */
    private val matchedUserQueue = ConcurrentLinkedDeque<CardUserInfo?>()

    val onSuperLike = MutableLiveData<SuperLikeBean>()

    /**
     * 剩余喜欢次数
     */
    val leftLikeTime = MutableLiveData<Int>()

    /**
     * 剩余超级喜欢次数
     */
    val leftSuperLikeTime = MutableLiveData<Int>()

    /**
     * boost错误码
     * 0表示成功
     */
    val mBoostErrCode = MutableLiveData<Int>()

    private var mBoostCountDown: CountDownTimer? = null
    private var mBoostAllTime = 0F
    private var mBoostRemainTime = 0F
    private var mOnBoost:((progressInt:Int, remainTimeS:Float) -> Unit)? = null

    /**
     * Cancels any earlier timer first, so only one ticks at a time. Each tick comes every 10 ms,
     * counting down from mBoostRemainTime.
     */
    private fun startCountDownBoostTime() {
        this.mBoostCountDown?.cancel()
        this.mBoostCountDown = object : CountDownTimer(mBoostRemainTime.toLong(), 10) {
            override fun onFinish() {
                // ignore
            }

            override fun onTick(ms: Long) {
                // Example: with mBoostAllTime 600000 and ms 150000, reducedTime is 450000 and
                // progress is 75. Any progress of 99 or more is reported as 100 with 0 remaining.
                val reducedTime = mBoostAllTime - ms.toFloat()
                val progress = reducedTime / mBoostAllTime * 100
                mOnBoost?.invoke(if (progress >= 99) 100 else progress.toInt(), if (progress >= 99) 0f else ms.toFloat())
            }

        }
        mBoostCountDown?.start()
    }

    private fun stopCountDownBoostTime() {
        this.mBoostCountDown?.cancel()
    }

    /**
     * 已在前三张内则原地替换，否则移到第三张的位置
     */
    @Synchronized
    fun appendSuperLikeData(info: CardInfo.CardUserInfo?) {
        if (info == null) {
            Logger.w("ZBD---appendSuperLikeData user = null")
            return
        }
        Logger.d("ZBD---appendSuperLikeData user = $info")
        // A match at index 0 to 2 is replaced in place and the method returns early. A match
        // further down is removed and re-added below. The break matters because the range was
        // fixed at the old size.
        for (i in 0 until cardInfos.size) {
            val item = cardInfos[i]
            if (item?.id == info.id) {
                if (i > 2) {
                    cardInfos.removeAt(i)
                    break
                } else {
                    cardInfos[i] = info
                    loadState.postValue(LOAD_STATE_UPDATE)
                    return
                }
            }
        }

        // Example: a deck of 10 with the user at index 5 shrinks to 9, and the user is then
        // inserted at index 2. A deck of 2 or fewer just appends the user.
        if (2 < cardInfos.size) {
            cardInfos.add(2, info)
        } else {
            cardInfos.add(info)
        }
        loadState.postValue(LOAD_STATE_UPDATE)
    }

    /**
     * 购买Boost
     */
    fun buyBoost() {
        // Posts the response code either way. Only code 0 also reloads the boost timing, which
        // restarts the countdown.
        req(
            api = CardApi::class,
            run = {
                buyBoost()
            },
            success = {
                if (it.code == 0) {
                    loadBoostTimeProgress()
                }
                mBoostErrCode.setValue(it.code)
            },
            failure = {
                Logger.d("ZBD--buy boos err code = ${it.code}")
                mBoostErrCode.setValue(it.code)
            }
        )
    }

    /**
     * Keeps only the latest dismissals. Dismissing 1, 2 and then 3 leaves [2, 3], because reaching
     * three entries drops the oldest.
     */
    fun dismissCard(id: Int) {
        dismissCardCache.add(id)
        if (dismissCardCache.size >= 3) {
            dismissCardCache.poll()
        }
    }

    fun like(likeUid: Int, pos: String) {
        if (likeUid <= 0) {
            return
        }
        // Lowers the counter before the server answers. A null value stays null. On error,
        // loadLeftLikeTime resets the counter from the server.
        leftLikeTime.setValue(leftLikeTime.value?.minus(1))
        req(
            api = CardApi::class,
            run = {
                slipUserWithType(likeUid, pos, 1)
            },
            success = {
                if (it.isSuccess()) {
                    // The user is queued before onMatchUser is set, so an observer reacting to
                    // true can already poll it.
                    if ((it.data?.is_match ?: 0) > 0) {
                        matchedUserQueue.add(it.data?.slip_user_info)
                        onMatchUser.setValue(true)
                    }
                }
            },
            error = {
                loadLeftLikeTime()
            }
        )
    }

    fun loadBoostTimeProgress() {
        req(
            api = CardApi::class,
            run = {
                getBoostTime()
            },
            success = {
                it.data?.let {
                    // Both values are multiplied by 1000 to match the CountDownTimer's millisecond
                    // units. Example: 600 and 150 become 600000 and 150000, giving an initial
                    // progress of 75.
                    mBoostAllTime = it.boost_all_time * 1000f
                    mBoostRemainTime = it.boost_remain_time * 1000f
                    val progress = ((mBoostAllTime - mBoostRemainTime) / mBoostAllTime * 100).toInt()
                    mOnBoost?.invoke(progress, mBoostRemainTime)
                    startCountDownBoostTime()
                }
            },
            error = {
            }
        )
    }

    fun loadCards() {
        // Both the success and the error paths end in LOAD_STATE_SUCCESS, so START is always
        // followed by SUCCESS, even when the batch is empty.
        loadState.setValue(LOAD_STATE_START)
        req(
            api = CardApi::class,
            run = {
                getUsers(LOAD_DEFAULT_COUNT)
            },
            success = {
                if (it.data?.recommend_users.isNullOrEmpty()) {
                    // ignore data is null.
                } else {
                    Logger.d("ZBD---result cards size = ${it.data?.recommend_users?.size}")
                    // An empty deck takes the whole batch without checking dismissCardCache.
                    if (cardInfos.isEmpty()) {
                        Logger.d("ZBD---add all cards")
                        cardInfos.addAll(it.data?.recommend_users ?: arrayListOf())
                    } else {
                        val filterCards = arrayListOf<CardUserInfo>()
                        it.data?.recommend_users?.let { cards ->
                            for (card in cards) {
                                var found = false
                                for (i in 0 until cardInfos.size) {
                                    // A card is skipped if its id is already in the deck or was
                                    // recently dismissed.
                                    if (card.id == cardInfos[i].id || dismissCardCache.contains(card.id)) {
                                        found = true
                                        break
                                    }
                                }
                                if (!found) {
                                    Logger.d("ZBD---add a card size = ${cardInfos.size}")
                                    filterCards.add(card)
                                }
                            }
                        }

                        // New cards go to the end, so the cards the user is looking at keep their
                        // order.
                        if (!filterCards.isEmpty()) {
                            Logger.d("ZBD---add filter cards size = ${filterCards.size} & ${cardInfos.size}")
                            cardInfos.addAll(filterCards)
                        }
                    }
                }
                loadState.setValue(LOAD_STATE_SUCCESS)
            },
            error = {
                loadState.setValue(LOAD_STATE_SUCCESS)
            }
        )
    }

    /**
     * Overwrites both counters from the server. A missing field becomes 0.
     */
    fun loadLeftLikeTime() {
        req(
            api = CardApi::class,
            run = {
                getLikeNumLimit()
            },
            success = {
                leftLikeTime.setValue(it.data?.slip_num_limit ?: 0)
                leftSuperLikeTime.setValue(it.data?.super_like_limit ?: 0)
            },
            error = {
                Logger.e("CardRecommendViewModel loadLeftLikeTime error.")
            }
        )
    }

    /**
     * Only one callback is kept, so a later call replaces the earlier one.
     */
    fun onBoostCountDown(onBoost:(progress:Int, remainTimeS:Float) -> Unit) {
        this.mOnBoost= onBoost
    }

    /**
     * Unregisters the super-like handler and cancels the timer, so neither one reaches this
     * ViewModel after it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        superLikeConnObserver.unregister()
        stopCountDownBoostTime()
    }

    fun pollMatchedUser() : CardUserInfo? {
        return matchedUserQueue.poll()
    }

    fun removeTopData() {
        if (!cardInfos.isEmpty()) {
            cardInfos.removeAt(0)
        }
    }

    fun superLike(superLikeUid: Int, pos: String, from : String) {
        if (superLikeUid <= 0) {
            return
        }
        // Sets the count to 0 instead of subtracting one. A non-success reply or an error restores
        // it through loadLeftLikeTime.
        leftSuperLikeTime.setValue(0)
        req(
                api = CardApi::class,
                run = {
                    superLike(superLikeUid,pos)
                },
                success = {
                    if (it.isSuccess()) {
                        if ((it.data?.is_match ?: 0) > 0) {
                            matchedUserQueue.add(it.data?.slip_user_info)
                            onMatchUser.setValue(true)
                        }
                        // Sends a CardSuperLike event tagged with from, recording "success" or
                        // "other".
                        CardSuperLike(from,"success").send()
                    } else {
                        CardSuperLike(from,"other").send()
                        loadLeftLikeTime()
                    }
                },
                error = {
                    loadLeftLikeTime()
                }
        )
    }

    /**
     * Sends a pass with type 0 and ignores the result. The like counters are not touched.
     */
    fun unLike(unlikeUid: Int, pos: String) {
        if (unlikeUid <= 0) {
            return
        }
        req(
            api = CardApi::class,
            run = {
                slipUser(unlikeUid, pos, 0)
            },
            success = {
            },
            error = {
            })
    }

    private val dismissCardCache = ConcurrentLinkedDeque<Int>()

    /**
     * Each pushed super-like user goes through appendSuperLikeData, which ignores a null user.
     */
    private val superLikeConnObserver = SuperLikeHandler { result ->
        Logger.d(tag("superLike"))
        appendSuperLikeData(result.user)
    }

}
