/*
 * Each call fills a param object and sends it through HttpRequests.requestList, along with an
 * empty HttpResult of the expected result type. fetchVoiceCards subscribes at once and pushes each
 * result into a LiveData. The other three return the Observable and leave subscribing, and any
 * error handling, to the caller.
 */
package app.user.remote

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.atom.HttpRequests
import app.login.UserManager
import base.network.http.response.HttpResult
import com.galleza.shayla.bean.VoiceCardList
import com.galleza.shayla.http.PosListData
import com.galleza.shayla.http.VoiceCardListDeleteParam
import com.galleza.shayla.http.VoiceCardListParam
import com.galleza.shayla.http.VoiceCardListUpdatePosParam
import com.galleza.shayla.http.VoiceCardRecommendParam
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.network.http.DefaultSubscriber
import rx.Observable

/**
 * Requests on the own voice cards: the list, order, deletion and the recommended card.
 */
object VoiceCardRemote {

    /**
     * The logged-in user's cards; the LiveData gets one result per call.
     */
    @JvmStatic
    fun fetchVoiceCards(): LiveData<HttpResult<VoiceCardList>> {
        // postValue can be called from any thread, so the thread the result arrives on doesn't
        // matter. The LiveData starts with no value and may be returned before the result arrives.
        val result = MutableLiveData<HttpResult<VoiceCardList>>()
        // The request always names the logged-in uid from UserManager; no other user can be asked
        // for.
        val param = VoiceCardListParam().apply { user_id = UserManager.ins().uid }
        HttpRequests.requestList(param, HttpResult(VoiceCardList::class.java), null, 0)
            .doOnNext { result.postValue(it) }
            .subscribe(DefaultSubscriber("fetch voice cards error"))
        return result
    }

    @JvmStatic
    fun changeVoicePos(posList: List<PosListData>): Observable<HttpResult<BaseModel>> {
        val param = VoiceCardListUpdatePosParam().apply { pos_infos = posList }
        return HttpRequests.requestList(param, HttpResult(BaseModel::class.java), null, 0)
    }

    @JvmStatic
    fun deleteVoices(ids: List<Int>): Observable<HttpResult<BaseModel>> {
        // Written as this.ids because the parameter has the same name as the property it fills.
        val param = VoiceCardListDeleteParam().apply { this.ids = ids }
        return HttpRequests.requestList(param, HttpResult(BaseModel::class.java), null, 0)
    }

    @JvmStatic
    fun recommendVoiceCard(cardId: Int): Observable<HttpResult<BaseModel>> {
        val param = VoiceCardRecommendParam().apply { card_id = cardId }
        return HttpRequests.requestList(param, HttpResult(BaseModel::class.java), null, 0)
    }
}
