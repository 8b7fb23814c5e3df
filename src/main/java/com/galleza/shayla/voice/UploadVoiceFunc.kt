package com.galleza.shayla.voice

import app.common.core.upload.UploadResult
import app.log.Logger
import com.galleza.shayla.networkretrofit.UploadType
import com.galleza.shayla.voice.model.RecordViewModel
import com.galleza.shayla.voice.model.VoiceCard
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

/**
 * Uploads the compiled voice file of a card. Upload progress is published on the card as the
 * PROCESS status with arg2 in percent; the result is delivered on the main thread.
 */
class UploadVoiceFunc(
    private val activity: VoiceCardCreateActivity,
    private val card: VoiceCard
) : Func1<String, Observable<UploadResult>> {

    override fun call(path: String): Observable<UploadResult> {
        Logger.d("VoiceCardCreateActivity.uploadVoice():$path")
        return Observable.fromCallable {
            UploadType.VIDEO.uploadSync(path) { sent, total, _, _ -> onProgress(sent, total) }
                ?: UploadResult(-1, "file not found: $path", null)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun onProgress(sent: Long, total: Long) {
        if (total <= 0) return
        card.status = RecordViewModel.Status.PROCESS.apply {
            arg2 = maxOf(arg2, (sent * 100 / total).toInt())
        }
        activity.recordViewModel.publish.postValue(card)
    }
}
