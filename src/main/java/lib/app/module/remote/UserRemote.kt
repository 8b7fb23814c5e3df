package lib.app.module.remote

import app.user.remote.VoiceCardRemote
import base.network.http.response.HttpResult
import com.quavatro.ingkee.common.plugin.model.BaseModel
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

object UserRemote {

    /**
     * Deletes the own voice cards with these ids; the result arrives on the main thread.
     */
    @JvmStatic
    fun deleteVoiceCards(ids: List<Int>): Observable<HttpResult<BaseModel>> =
        VoiceCardRemote.deleteVoices(ids).observeOn(AndroidSchedulers.mainThread())
}
