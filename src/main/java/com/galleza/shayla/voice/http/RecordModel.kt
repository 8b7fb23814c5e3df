/*
 * Sends a recorded VoiceCard to the add endpoint and reports the outcome through the view model's
 * publish value. createCard builds a CreateParam from the card, then CreateResultMapper sets the
 * card's status, and its id on success. Both the success path and the error path post that same
 * card object, so observers read the outcome from its status field.
 */
package com.galleza.shayla.voice.http

import com.galleza.shayla.voice.model.RecordViewModel
import com.galleza.shayla.voice.model.VoiceCard
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.network.http.DefaultSubscriber
import app.atom.HttpRequests
import base.network.http.response.HttpResult
import rx.functions.Func1

class RecordModel(model: RecordViewModel) {
    private val viewModel: RecordViewModel = model

    fun createCard(card: VoiceCard, callback: ((Boolean) -> Unit)? = null) {
        val param = CreateParam()
        param.drama_id = card.id
        param.background_id = card.background
        param.voice_url = card.voice
        param.duration = card.duration
        param.pos = card.position

        // doOnError comes after the mapper, so a request error or an exception thrown while
        // mapping still marks the card FAILED and posts it; a normal result posts the card the
        // mapper returned.
        val subscriber = HttpRequests
                .requestRaw(param, HttpResult(CreateResponse::class.java), null, 0)
                .map(CreateResultMapper(card))
                .doOnError { e ->
                    card.status = RecordViewModel.Status.FAILED
                    viewModel.publish.postValue(card)
                }
                .doOnNext { c ->
                    viewModel.publish.postValue(c)
                }
                .subscribe(DefaultSubscriber("create voice card error."))

        viewModel.watch(subscriber)
    }

    // Marks the card as created (with its new id) or failed from the response.
    private class CreateResultMapper(private val card: VoiceCard) : Func1<HttpResult<CreateResponse>, VoiceCard> {
        override fun call(response: HttpResult<CreateResponse>): VoiceCard {
            if (response.isSuccess) {
                if (response.result() != null) {
                    // The card instance itself is changed, taking the id the server assigned.
                    card.id = response.result().data.id
                    card.status = RecordViewModel.Status.SUCCESS
                } else {
                    card.status = RecordViewModel.Status.FAILED
                }
            } else {
                card.status = RecordViewModel.Status.FAILED
            }
            return card
        }
    }

    class CreateResponse(val data: VoiceCard) : BaseModel()
}
