/*
 * Keeps at most one recorded clip and deletes its file when the clip is replaced or the view model
 * is cleared; create passes a finished card to RecordModel.
 */
package com.galleza.shayla.voice.model

import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.voice.http.RecordModel
import androidx.lifecycle.MutableLiveData
import app.media.ImageFileChecker

class RecordViewModel: BaseViewModel() {
    /**
     * arg1 and arg2 are vars on enum constants, so a value written for one card is seen by every
     * user of that constant.
     */
    enum class Status(val status: Int, var arg1: Int = 0, var arg2: Int = 0) {
        START(0),
        PROCESS(1),
        SUCCESS(2),
        FAILED(-1),
    }

    companion object {
        const val MAX_DURATION = 15f
        const val ANCHOR_DURATION = 6f
    }

    val model = RecordModel(this)
    private val list = ArrayList<Record>()

    val publish = MutableLiveData<VoiceCard>()

    fun create(card: VoiceCard) {
        this.model.createCard(card)
    }

    fun addRecord(path: String, duration: Float) {
        // Clearing and deleting the earlier clip first keeps the list at one entry, so seq is
        // always 0 and path() and duration() read index 0.
        if(list.isNotEmpty()) {
            resetUserData()
        }

        list.add(Record(list.size, path, duration))
    }

    fun path(): String {
        return if(list.isNotEmpty()) list[0].path else ""
    }

    fun duration(): Float {
        return if(list.isNotEmpty()) list[0].duration else (0f)
    }

    /**
     * 重置缓存数据
     */
    fun resetUserData() {
        list.forEach {
            ImageFileChecker.deleteFile(it.path)
        }
        list.clear()
    }

    override fun onCleared() {
        super.onCleared()
        resetUserData()
    }
}
