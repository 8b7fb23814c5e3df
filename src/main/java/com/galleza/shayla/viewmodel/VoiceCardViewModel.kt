/*
 * Keeps a voice card list in voiceCardList and routes reorder, delete, recommend and load requests
 * through VoiceCardRemote. Delete and load change the held list in place and then set it again so
 * observers see the change, while a successful reorder fetches the list again through
 * loadVoiceCard. Delete and recommend each return a new LiveData per call that carries the raw
 * server result.
 */
package com.galleza.shayla.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.user.remote.VoiceCardRemote
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.bean.VoiceCardBean
import com.galleza.shayla.http.PosListData
import com.galleza.shayla.observeData
import com.galleza.shayla.util.toJsonString
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.network.http.DefaultSubscriber
import base.network.http.response.HttpResult

class VoiceCardViewModel : BaseViewModel() {

    val voiceCardList = MutableLiveData<MutableList<VoiceCardBean>>()

    fun changeVoiceCardsPos(voiceCardList: List<PosListData>) {
        VoiceCardRemote.changeVoicePos(voiceCardList)
            .subscribe(
                {
                    // A successful reorder reloads so the list reflects the new server order.
                    loadVoiceCard()
                },
                {
                    Log.e("VoiceCardViewModel", "Change voice pos error. ${voiceCardList.toJsonString()}", it)
                }
            )
    }

    fun checkHasVoiceCard(): LiveData<Boolean> {
        return Transformations.map(VoiceCardRemote.fetchVoiceCards()) {
            if (it.isSuccess) {
                // A failed request counts as having cards; a successful one with no list throws
                // instead of answering false.
                it.data?.list?.isNotEmpty() ?: throw NullPointerException()
            } else true
        }
    }

    fun deleteVoiceCards(deleteList: List<Int>): MutableLiveData<HttpResult<BaseModel>> {
        val deleteLiveData = MutableLiveData<HttpResult<BaseModel>>()
        VoiceCardRemote.deleteVoices(deleteList)
            .filter {
                // Set before the success check, so callers see failed results too.
                deleteLiveData.setValue(it)
                it.isSuccess
            }
            .map { it.data }
            .doOnNext {
                val cardList = voiceCardList.value
                // Matching cards are removed from the held list itself, then it is set again; with
                // no list loaded the value stays null.
                if (cardList != null) {
                    cardList.removeAll(cardList.filter {
                        it.id in deleteList
                    })
                }
                voiceCardList.setValue(cardList)
            }
            .subscribe(DefaultSubscriber("delete voice card error." + deleteList.toJsonString()))
        return deleteLiveData
    }

    fun loadVoiceCard() {
        VoiceCardRemote
            .fetchVoiceCards()
            .observeData {
                val cardList = voiceCardList.value
                it.data?.list?.let {
                    // With nothing loaded yet, the fetched list becomes the value as it is.
                    if (null == cardList) voiceCardList.setValue(it)
                    else {
                        // Existing cards that the fetch does not hold stay behind the fetched ones
                        // with _position reset to 0: old [a, b] plus fetched [c, a] gives [c, a, b].
                        cardList.removeAll { card -> it.any { fetched -> fetched.id == card.id } }
                        cardList.forEach {
                            it._position = 0
                        }
                        cardList.addAll(0, it)
                        voiceCardList.setValue(cardList)
                    }
                } ?: throw NullPointerException()
            }
    }

    override fun onCleared() {
        super.onCleared()
        reset()
    }

    fun reset() {
        voiceCardList.setValue(null)
    }

    fun setRecommend(cardId: Int): MutableLiveData<HttpResult<BaseModel>> {
        val recommendData = MutableLiveData<HttpResult<BaseModel>>()
        VoiceCardRemote.recommendVoiceCard(cardId)
            .doOnNext {
                // Each emitted result, success or not, reaches the returned LiveData; setValue
                // needs these emissions on the main thread.
                recommendData.setValue(it)
            }
            .subscribe(DefaultSubscriber("recommend voice card error." + cardId))
        return recommendData
    }
}
