/*
 * One shared bus holds a LiveData channel for each event name and counts every value set on it.
 * post always sets the value on the main thread, either directly or through a Handler, because
 * LiveData's setValue requires the main thread. Lifecycle observers are wrapped so they miss the
 * value LiveData replays to a new observer. Forever observers skip their first call when the
 * channel already holds a non-null value.
 */
package app.base.core.push.event.bus

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * Push payloads by event name ("msg", "card_like", ...): each name has one channel that keeps the
 * last payload; observers get the payloads posted after they subscribed.
 */
class PushEventBus private constructor() {

    companion object {
        private val instance = PushEventBus()

        @JvmStatic
        fun getInstance(): PushEventBus = instance
    }

    private class Channel : MutableLiveData<Any?>() {
        var version = 0

        override fun setValue(value: Any?) {
            // Each setValue, including those from post, increases version; skipSeen compares
            // against this count.
            version++
            super.setValue(value)
        }
    }

    private val channels = HashMap<String, Channel>()
    private val mainHandler = Handler(Looper.getMainLooper())

    @Synchronized
    private fun channel(event: String): Channel = channels.getOrPut(event) { Channel() }

    fun post(event: String, payload: Any?) {
        val channel = channel(event)
        if (Looper.myLooper() == Looper.getMainLooper()) {
            channel.value = payload
        } else {
            mainHandler.post { channel.value = payload }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> observe(event: String, owner: LifecycleOwner, observer: Observer<T>) {
        val channel = channel(event)
        // Example: a channel at version 3 holding "a" replays "a" to the new observer, and that
        // delivery is dropped; the next post raises version to 4 and is delivered.
        channel.observe(owner, skipSeen(channel, observer as Observer<Any?>))
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> observe(event: String, observer: Observer<T>) {
        val channel = channel(event)
        val skip = channel.value != null
        // When a non-null value is held, LiveData delivers it at once to a forever observer, and
        // skipCurrent drops that one call.
        channel.observeForever(skipCurrent(skip, observer as Observer<Any?>))
    }

    fun removeObserver(event: String, owner: LifecycleOwner) {
        // Removes every observer this owner has on the channel, and creates the channel if none
        // exists yet.
        channel(event).removeObservers(owner)
    }

    private fun skipSeen(channel: Channel, observer: Observer<Any?>): Observer<Any?> {
        val seen = channel.version
        return Observer { payload ->
            if (channel.version != seen) observer.onChanged(payload)
        }
    }

    private fun skipCurrent(skip: Boolean, observer: Observer<Any?>): Observer<Any?> {
        // Each wrapper has its own flag, cleared after the first call.
        var pending = skip
        return Observer { payload ->
            if (pending) {
                pending = false
                return@Observer
            }
            observer.onChanged(payload)
        }
    }
}
