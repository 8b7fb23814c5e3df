/*
 * Talks to a bound link service through Messengers. Requests are Message objects sent to the
 * service's Messenger, and replies reach client and go to the LinkServiceCallback through
 * handleMessage. sendMessage moves each send onto the main thread and drops it while connected is
 * false. Until the service Messenger arrives it queues the message under the lock, and
 * onServiceConnected sends the queue. Each connection also subscribes to LinkChangeMessage events:
 * links missing from the new list are removed, then every user is sent again, with the current
 * user going through startMixer instead of addToDrawer.
 */
package com.galleza.shayla.link.service

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.galleza.shayla.link.model.LinkChangeMessage
import com.galleza.shayla.link.model.LinkDispatcher
import com.quavatro.ingkee.network.http.DefaultSubscriber
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import app.link.callback.LinkServiceCallback
import app.login.UserManager
import app.log.Logger

/**
 * 连麦回放及合麦代理
 *
 * Package: com.galleza.shayla.link.service
 */
class LinkDelegate(linkCallback: LinkServiceCallback) : ServiceConnection, Handler.Callback {

    /**
     * Service-side Messenger; isConnected reports whether it is non-null.
     */
    private var messenger: Messenger? = null
    private val callback: LinkServiceCallback = linkCallback
    private val lock: ReentrantLock = ReentrantLock()
    /**
     * Messages sent before binding, guarded by lock and sent in onServiceConnected.
     */
    private val pendingMessages: MutableList<Message> = mutableListOf<Message>()
    /**
     * Links from the previous sync, used to find users missing from the next list.
     */
    private val links: MutableList<Link> = mutableListOf<Link>()
    private val subscriptions: CompositeSubscription = CompositeSubscription()
    /**
     * Handler(this) takes the looper of the thread that first reads client; sendMessage reads it
     * only on the main thread.
     */
    val client by lazy {
        Messenger(Handler(this))
    }
    /**
     * Set by connect and cleared by disconnect, separate from binding; while false, every
     * sendMessage is dropped silently.
     */
    private val connected = AtomicBoolean(false)

    fun isConnected(): Boolean {
        return messenger != null
    }

    /**
     * Membership uses Link.equals, so only uid matters: for old [1,2] and new [2,3], uid 1 gets a
     * remove message and the stored list becomes [2,3].
     */
    fun syncDrawer(timestamp: Long, links: List<Link>) {
        callback.setStartTime(timestamp)
        if (this.links.isNotEmpty()) {
            // 移除不在新列表中的用户
            val removed = mutableListOf<Link>()
            this.links.forEach {
                if (!links.contains(it)) {
                    removed.add(it)
                }
            }
            removed.forEach { it ->
                removeFromDrawer(it)
            }
            this.links.clear() // 清空已加入的用户
        }
        this.links.addAll(links)
    }

    /**
     * For each accepted change, removals are synced first and users re-sent second, both on the
     * main thread.
     */
    fun subscribeLinkChanges() {
        subscriptions.add(LinkDispatcher.getInstance()
            .observe(LinkChangeMessage::class.java)
            .filter(SuccessFilter)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { m ->
                syncDrawer(System.currentTimeMillis(), m.users)
            }
            .doOnNext { m ->
                updateLinks(m.version, m.users)
            }
            .subscribe(DefaultSubscriber("receiver link change.")))
        // Called from onServiceConnected with the lock held and messenger set, so this message
        // goes out before the queued ones, re-entering the ReentrantLock.
        val message = Message.obtain()
        message.what = 1
        sendMessage(message)
    }

    fun connect() {
        Logger.d("LinkDelegate.connect():${isConnected()}")
        connected.set(true)
        if (!isConnected()) {
            LinkService.startWhenVisible(this)
        }
    }

    fun disconnect() {
        Logger.d("LinkDelegate.disconnect():${isConnected()}")
        // Cleared before unbinding so later sends are dropped.
        connected.set(false)
        if (isConnected()) {
            LinkService.stopAndUnbind(this)
        }
        subscriptions.clear()
    }

    fun addToDrawer(info: Link) {
        val timestamp = callback.getStartTime()
        Logger.d("LinkDelegate.drawerAdd():${info.uid}, ${java.lang.Long.toHexString(timestamp)}")
        val msg = Message.obtain()
        msg.what = 513
        // Message args are Ints, so the 64-bit start time is split: 0x0000018A12345678 gives arg1
        // 0x18A and arg2 0x12345678; arg2 turns negative when bit 31 is set, so rebuilding needs
        // it masked back to unsigned.
        val high: Long = (timestamp shr 32)  // 高32位
        val low: Long = (timestamp and 0xFFFFFFFF)  // 低32位
        msg.arg1 = high.toInt()
        msg.arg2 = low.toInt()
        msg.obj = info
        sendMessage(msg)
    }

    fun removeFromDrawer(info: Link) {
        val msg = Message.obtain()
        msg.what = 514
        msg.obj = info
        sendMessage(msg)
    }

    fun setMixerMute(mute: Boolean) {
        Logger.d("LinkDelegate.mixerMute():$mute")
        val msg = Message.obtain()
        msg.what = 258
        msg.arg1 = if (mute) 1 else 0
        sendMessage(msg)
    }

    fun startMixer(info: Link) {
        val timestamp = callback.getStartTime()
        Logger.d("LinkDelegate.mixerStart():${info.uid}, ${java.lang.Long.toHexString(timestamp)}")
        val msg = Message.obtain()
        msg.what = 257
        // Same split as in addToDrawer, but under code 257.
        val high: Long = (timestamp shr 32)  // 高32位
        val low: Long = (timestamp and 0xFFFFFFFF)  // 低32位
        msg.arg1 = high.toInt()
        msg.arg2 = low.toInt()
        msg.obj = info
        sendMessage(msg)
    }

    fun stopMixer() {
        val message = Message.obtain()
        message.what = 3
        sendMessage(message)
    }

    fun sendRelease() {
        val message = Message.obtain()
        message.what = 4
        sendMessage(message)
    }

    fun sendMessage(message: Message) {
        if (!connected.get()) {
            return
        }
        // Off the main thread the call posts itself back, so connected is checked again when it
        // runs there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AndroidSchedulers.mainThread().createWorker().schedule {
                sendMessage(message)
            }
        } else {
            message.replyTo = client
            lock.lock()
            if (isConnected()) {
                try {
                    messenger?.send(message)
                } catch (e: RemoteException) {
                    Logger.d("LinkDelegate.sendMessage():${message.what}, $e")
                }
            } else {
                // Not bound yet: queue the message and ask to bind; each send while unbound calls
                // connect again.
                pendingMessages.add(message)
                connect()
            }
            lock.unlock()
        }
    }

    fun reset() {
        // Link updates stop before code 2 is sent.
        subscriptions.clear()
        val message = Message.obtain()
        message.what = 2
        sendMessage(message)
    }

    fun updateLinks(timestamp: Long, users: List<Link>) {
        Logger.d("LinkDelegate.updateLink():$users")
        callback.setStartTime(timestamp)
        // Stable sort that puts the current user last, so [me, A, B] emits A, B, then me.
        val list = users.sortedWith(SelfLastComparator())
        // Needs at least one user; SuccessFilter ensures this on the subscribed path.
        Logger.d("LinkDelegate.updateLink():${list[0].uid}")
        val subscription = Observable
            .from(list)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (it.uid != UserManager.ins().uid) {
                    addToDrawer(it)
                } else {
                    // 自己在这里设置声音合麦
                    startMixer(it)
                }
            }
            .subscribe(DefaultSubscriber("update link error."))
        subscriptions.add(subscription)
    }


    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        Logger.d("LinkDelegate.onServiceConnected():$name, $binder")
        // A null binder leaves the delegate unbound and keeps the queue.
        binder ?: return
        lock.lock()
        messenger = Messenger(binder)
        subscribeLinkChanges()
        pendingMessages.forEach {
            messenger?.send(it)
        }
        pendingMessages.clear()
        lock.unlock()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        Logger.d("LinkDelegate.onServiceDisconnected():$name")
        // Runs while messenger is still set, so code 2 is tried on the lost service before
        // messenger is cleared.
        reset()
        messenger = null
        lock.lock()
        pendingMessages.clear()
        lock.unlock()
    }

    /**
     * 4097 calls enter only when arg1 is zero or less, then always heartBeat; 4098 and 4099 pass
     * the Link in obj and arg1 along. Other codes are ignored but still return true.
     */
    override fun handleMessage(msg: Message?): Boolean {
        msg?.run {
            when (this.what) {
                4097 -> {
                    if (this.arg1 <= 0) {
                        this@LinkDelegate.callback.enter()
                    }
                    this@LinkDelegate.callback.heartBeat()
                }
                4098 -> {
                    this@LinkDelegate.callback.onLinkStart(this.obj as Link, this.arg1)
                }
                4099 -> {
                    this@LinkDelegate.callback.onLinkStop(this.obj as Link, this.arg1)
                }
            }
        }
        return true
    }
}
