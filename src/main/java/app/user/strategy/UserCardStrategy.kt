/*
 * observer narrows the repository stream to one uid, starts a fetch when subscribed, and cancels
 * it on error or unsubscribe. execute skips when isSubscribed(param) reports a request already
 * running. Otherwise it runs the card list request on the IO scheduler and registers it under
 * param. The result either saves all cards for the uid or records an error state on it.
 */
package app.user.strategy

import android.os.Bundle
import app.atom.HttpRequests
import base.network.http.response.HttpResult
import com.galleza.shayla.bean.CardBean
import com.galleza.shayla.http.VoiceCardListParam
import com.galleza.shayla.objectbox.impl.ObjectboxStrategy
import com.galleza.shayla.repository.entity.UserCardEntity
import com.galleza.shayla.repository.user.UserCardRepository
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.network.http.DefaultSubscriber
import rx.Observable
import rx.schedulers.Schedulers

/**
 * The voice cards of a user, listed by voice_card/list and kept in the card repository.
 */
class UserCardStrategy(val repository: UserCardRepository) : ObjectboxStrategy<UserCardEntity>() {

    override fun observer(id: Int, bundle: Bundle): Observable<UserCardEntity> {
        // A zero or negative uid fails the stream at once, and no request is made.
        if (id <= 0) {
            return Observable.error(Throwable("observer uid must not <= 0.$id"))
        }
        return repository.observer()
            .filter { it.uid == id }
            .doOnSubscribe { execute(id) }
            .doOnError { cancel(id) }
            .doOnUnsubscribe { cancel(id) }
    }

    override fun execute(id: Int, param: Int): Boolean {
        if (isSubscribed(param)) return true
        val request = HttpRequests
            .requestList(VoiceCardListParam().apply { user_id = id }, HttpResult(CardListResponse::class.java), null, 0)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnNext { result ->
                if (result.success && result.resultEntity != null) {
                    // Each card's list index becomes its position, so the server's order is kept;
                    // the third card gets position 2.
                    repository.saveAll(id, result.resultEntity.cards.mapIndexed { index, card -> card.toEntity(id, index) })
                } else {
                    // When the call failed or returned no body, error state 66048 is stored with
                    // the server's message, or a fixed fallback text when there is none.
                    repository.setErrorState(id, 66048, result.errorMessage ?: "网络不稳定，请重试")
                }
            }
            .subscribe(DefaultSubscriber("Request cards error.$id"))
        addSubscription(param, request)
        return true
    }

    /**
     * Copies a server card into a repository row owned by owner, with id going to cardId and
     * likeStatus to isLike.
     */
    private fun CardBean.toEntity(owner: Int, index: Int) = UserCardEntity().apply {
        uid = owner
        cardId = this@toEntity.id
        position = index
        status = this@toEntity.status
        isLike = likeStatus
        tabId = this@toEntity.tabId
        voiceUrl = this@toEntity.voiceUrl
        dramaId = this@toEntity.dramaId
        coverUrl = this@toEntity.coverUrl
        backgroundId = this@toEntity.backgroundId
        backgroundType = this@toEntity.backgroundType
        backgroundUrl = this@toEntity.backgroundUrl
        isRecommend = this@toEntity.isRecommend
    }

    /**
     * Gson target for the response, with cards defaulting to an empty list.
     */
    class CardListResponse(
        @SerializedName("cards")
        val cards: List<CardBean> = listOf()
    ) : ProguardKeep
}
