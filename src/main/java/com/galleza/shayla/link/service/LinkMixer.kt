/*
 * Drives at most one sending session, a VideoManager held in a LinkMixerHolder for one link. start
 * creates the session or merges new link data into it, and reports state 1 or 2. It then reapplies
 * the stored mute and speaker settings, enables link mode, sends the link's mix stream and calls
 * onReset. start also begins a 500 ms poll that reports voice power on the main thread. stop ends
 * the poll, releases the manager and resets the mute setting. Player events forward the audio
 * record sid or a reset to the callback.
 */
package com.galleza.shayla.link.service

import android.os.RemoteException
import app.log.Logger
import app.util.ResourceUtil
import app.link.callback.LinkMixerHolder
import app.link.callback.LinkStateCallback
import app.link.callback.merge
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.meelivevideo.VideoEvent
import com.quavatro.meelivevideo.VideoManager
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

internal class LinkMixer(val callback: LinkStateCallback) : VideoEvent.EventListener {

    /**
     * Stays null until start is called, and is cleared by stop.
     */
    private var session: LinkMixerHolder? = null
    private val composite by lazy { CompositeSubscription() }

    /**
     * Both settings are remembered so that start applies them to each new session; stop resets
     * muted but keeps speakerOn.
     */
    private var speakerOn = false
    private var muted = false

    // Link state codes passed to the callback: 1 added, 2 updated
    @Throws(RemoteException::class)
    fun start(id: Long, link: Link?) {
        Logger.d("LinkMixer.start():$id， $link")
        if (link == null) return
        // A new manager is made when there is no session or the session has no player.
        if (session?.player == null) {
            val vm = VideoManager(ResourceUtil.getAppContext())
            vm.setAudioEncodeType(1)
            vm.setEventListener(this)
            session = LinkMixerHolder(link, vm)
            callback.onLinkStateChanged(link, 1)
        } else {
            session?.link?.merge(link)
            callback.onLinkStateChanged(session?.link, 2)
        }
        setMute(muted)
        session?.player?.enableLinkMode(true, true)
        // Sending starts on every start call, whether the session is new or merged.
        session?.player?.startSend(link.mix, false)
        setSpeaker(speakerOn)
        callback.onReset()
        // The voice power poll is started only once while it is still active
        if (!composite.hasSubscriptions() || composite.isUnsubscribed) {
            composite.clear()
            composite.add(Observable.interval(500, 500, TimeUnit.MILLISECONDS)
                    .onBackpressureDrop()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // Power is reported against the link from the start call that created this
                        // poll, and is 0 once the session is gone.
                        callback.onLinkPower(link, session?.player?.voicePower ?: 0)
                    }
                    .subscribe(DefaultSubscriber("定时检查推流声音失败")))
        }
    }

    fun stop(reason: Int = -1) {
        Logger.d("LinkMixer.stop():$reason")
        composite.clear()
        session?.player?.apply {
            // Music and sending are stopped only while sending is active; the listener is removed
            // before both release calls.
            if (isSending) {
                stopMusic()
                stopSend()
            }
            setUseSpeaker(false)
            setEventListener(null)
            finalRelease()
            release()
        }
        session = null
        muted = false
    }

    fun setMute(muted: Boolean) {
        Logger.d("LinkMixer.mute():$muted")
        this.muted = muted
        session?.player?.setAudioMute(muted)
    }

    fun setSpeaker(on: Boolean) {
        Logger.d("LinkMixer.speaker():$on")
        speakerOn = on
        session?.player?.setUseSpeaker(speakerOn)
    }

    override fun onVideoEvent(event: Int) {
        when (event) {
            2 -> {
                // Reports the current audio record sid, -1 without a session
                val sid = session?.player?.audioRecordSid ?: -1
                callback.onGetLinkSid(sid)
            }
            // Forwarded to the callback as a reset, the same call that start makes.
            4096 -> callback.onReset()
        }
    }
}
