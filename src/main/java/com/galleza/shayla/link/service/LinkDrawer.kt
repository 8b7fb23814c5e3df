/*
 * Keeps one playing stream player per link, with each player's holder kept in a list that a
 * ReentrantLock guards. add either starts a new player for an unseen link or merges the new data
 * into the existing entry, then reports state 1 or 2 to the callback. add also starts a poll every
 * 500 ms that copies the list on a computation thread and reports each player's voice power on the
 * main thread. The stored volume and audio sid are pushed to current players and reused for later
 * ones. clear stops the poll and releases every player, and remove releases one.
 */
package com.galleza.shayla.link.service

import android.os.RemoteException
import app.log.Logger
import app.util.ResourceUtil
import app.link.callback.LinkDrawerHolder
import app.link.callback.RemoteLinkCallback
import app.link.callback.merge
import com.galleza.shayla.util.createVideoPlayer
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.meelivevideo.VideoEvent
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

internal class LinkDrawer(val callback: RemoteLinkCallback) : VideoEvent.EventListener {

    /**
     * Guards only reads and writes of entries; player creation and callback calls run outside it.
     */
    private val lock = ReentrantLock()
    private val entries = ArrayList<LinkDrawerHolder>()
    private val composite by lazy { CompositeSubscription() }

    /**
     * Kept so add can reapply it to every player, including a newly created one; clear resets it
     * to 1.
     */
    private var volume = 1f
    /**
     * Stays -1 until setAudioSid is called, and is given to each player that add creates
     * afterwards.
     */
    private var audioSid = -1

    // Link state codes passed to the callback: 1 added, 2 updated, 3 removed
    @Throws(RemoteException::class)
    fun add(id: Long, link: Link?) {
        Logger.d("LinkDrawer.add():$id, $link")
        if (link == null) return
        lock.lock()
        // Matching relies on Link equality, so an equal link updates the existing entry instead of
        // adding a second player.
        val found = entries.find { it.link == link }
        lock.unlock()
        if (found == null) {
            val player = createVideoPlayer(ResourceUtil.getAppContext())
            player.setAudioSID(audioSid)
            player.setEventListener(this)
            player.setStreamUrl(link.draw, false)
            player.start()
            val holder = LinkDrawerHolder(link, player)
            lock.lock()
            entries.add(holder)
            lock.unlock()
            callback.onLinkStateChanged(link, 1)
        } else {
            found.link.merge(link)
            callback.onLinkStateChanged(found.link, 2)
        }
        // Reapplies the stored volume to all entries, so a new player matches the level of the
        // others.
        applyVolume(volume)
        // The voice power poll is started only once while it is still active
        if (composite.hasSubscriptions() && !composite.isUnsubscribed) return
        // Drops any finished subscription before the new interval is added, so only one poll runs.
        composite.clear()
        composite.add(Observable.interval(500, 500, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.computation())
                .flatMap<LinkDrawerHolder> {
                    // The list is copied under the lock, so the lock is not held while holders are
                    // emitted to the main thread.
                    lock.lock()
                    val list = entries.toList()
                    lock.unlock()
                    Observable.from(list)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { holder ->
                    callback.onLinkPower(holder.link, holder.player.voicePower)
                }
                .subscribe(DefaultSubscriber("定时检查拉流声音失败")))
    }

    fun clear() {
        Logger.d("LinkDrawer.clear():"+entries.size)
        // The poll is cleared first so that no new ticks read players while they are being
        // released.
        composite.clear()
        lock.lock()
        entries.forEach {
            // Each player is muted and detached from this listener before it is stopped and
            // released.
            it.player.setVolume(0f)
            it.player.setEventListener(null)
            if (it.player.isPlaying)
                it.player.stop()
            it.player.release()
        }
        entries.clear()
        lock.unlock()
        volume = 1f
    }

    fun getNicks(): String {
        val sb = StringBuffer()
        lock.lock()
        entries.forEach {
            sb.append(it.link.user.nick)
            sb.append(",")
        }
        lock.unlock()
        // Removes the trailing separator, so nicks a and b give "a,b", and an empty list gives an
        // empty string.
        if (sb.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)
        }
        return sb.toString()
    }

    @Throws(RemoteException::class)
    fun remove(link: Link?) {
        Logger.d("LinkDrawer.remove():$link")
        if (link == null) return
        lock.lock()
        val holder = entries.find { it.link == link }?.apply {
            player.setVolume(0f)
            player.setEventListener(null)
            if (player.isPlaying)
                player.stop()
            player.release()
            entries.remove(this)
        }
        lock.unlock()
        // This is called even when no entry matched, and in that case the link passed is null.
        callback.onLinkStateChanged(holder?.link, 3)
    }

    fun setAudioSid(sid: Int) {
        Logger.d("LinkDrawer.sid():$sid")
        audioSid = sid
        lock.lock()
        // Players that already exist are switched too, not only those created later.
        entries.forEach {
            it.player.setAudioSID(sid)
        }
        lock.unlock()
    }

    fun applyVolume(value: Float) {
        Logger.d("LinkDrawer.volume():$value")
        volume = value
        lock.lock()
        if (entries.isEmpty()) {
            // The lock is released before returning early.
            lock.unlock()
            return
        }
        entries.forEach {
            it.player.setVolume(value)
        }
        lock.unlock()
    }

    /**
     * Player events are ignored here.
     */
    override fun onVideoEvent(event: Int) = Unit
}
