/*
 * Runs a bound service that does all its work on one background handler thread, reached through a
 * Messenger. A client binds, registers its reply Messenger with command 1, then sends numbered
 * commands that drive a LinkMixer for sending and a LinkDrawer for playback. Any request that
 * carries replyTo gets an answer echoing its code. Link callbacks flow back to the registered
 * client as messages 4097 to 4099. A process-wide running flag, set by startAndBind and cleared by
 * stopAndUnbind, gates commands 257 to 515, while command 5 resets everything on create and
 * destroy.
 */
package com.galleza.shayla.link.service

import android.annotation.TargetApi
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import app.crash.createNotificationBuilder
import app.log.Logger
import sdk.base.core.context.GlobalContext
import app.link.callback.LinkStateCallback
import app.link.callback.RemoteLinkCallback
import app.thread.instrument.hook.NamedHandlerThread
import app.thread.ThreadRenamer
import com.galleza.shayla.R
import com.galleza.shayla.RouterComponent
import com.galleza.shayla.awaitForeground
import com.galleza.shayla.withLogPrefix
import com.galleza.shayla.base.AppStateComponent
import com.tencent.bugly.crashreport.CrashReport
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class LinkService : Service(), Handler.Callback, LinkStateCallback, RemoteLinkCallback {
  companion object {
    /**
     * Shared by every caller and instance, and read on the handler thread, so mixer and drawer
     * commands that arrive after stopAndUnbind are dropped.
     */
    private val running = AtomicBoolean(false)
    fun startWhenVisible(connection: ServiceConnection, context: Context = GlobalContext.getAppContext()) {
      if (AppStateComponent.isBackgrounded()) {
        // The lambda starts and binds only when the reported value is 1.
        awaitForeground(AppStateComponent.startedCountState) {
          Logger.d("前后台状态切换：$it".withLogPrefix())
          (it == 1).also { front ->
            if (front) startAndBind(connection, context)
          }
        }
      } else {
        startAndBind(connection, context)
      }
    }

    fun startAndBind(connection: ServiceConnection, context: Context) {
      // Set before starting so commands sent right after binding are accepted; if start or bind
      // throws, stopAndUnbind rolls everything back.
      running.set(true)
      val intent = Intent(context, LinkService::class.java)
      try {
        context.startService(intent)
        context.bindService(intent, connection, Context.BIND_IMPORTANT)
      } catch (exception: Exception) {
        stopAndUnbind(connection, context)
      }
    }

    fun stopAndUnbind(connection: ServiceConnection, context: Context = GlobalContext.getAppContext()) {
      running.set(false)
      try {
        // Running is cleared before unbinding.
        context.unbindService(connection)
      } catch (exception: IllegalArgumentException) {
        // The connection was never registered, e.g. when startService threw before bindService ran.
        Logger.d("LinkService.stopAndUnbind(): connection not bound")
      }
      val intent = Intent(context, LinkService::class.java)
      context.stopService(intent)
      // Called by hand because the system does not call onServiceDisconnected for an explicit
      // unbind.
      connection.onServiceDisconnected(intent.component)
    }
  }

  /**
   * Created lazily on first use, which happens in onCreate through handler; every command and
   * reset runs serially on this thread.
   */
  private val thread: HandlerThread by lazy {
    val handlerThread = NamedHandlerThread("LinkService", "\u200bcom.galleza.shayla.link.service.LinkService\$thread\$2")
    ThreadRenamer.setThreadName(handlerThread, "\u200bcom.galleza.shayla.link.service.LinkService\$thread\$2")
    handlerThread.start()
    handlerThread
  }
  private val handler: Handler by lazy {
    Handler(thread.looper, this)
  }
  private val server: Messenger by lazy {
    Messenger(handler)
  }
  /**
   * Set by command 1 from the request's replyTo and cleared by command 2; callbacks are silently
   * dropped while it is null.
   */
  private var clientMessenger: Messenger? = null
  private val mixer: LinkMixer by lazy {
    LinkMixer(this)
  }
  private val drawer: LinkDrawer by lazy {
    LinkDrawer(this)
  }

  override fun onBind(intent: Intent?): IBinder {
    Logger.d("LinkService.onBind():$intent")
    return server.binder
  }

  override fun onCreate() {
    Logger.d("LinkService.onCreate()")
    // Queues a reset as the first message, which also forces the thread, mixer and drawer to be
    // created.
    handler.sendEmptyMessage(5)
    super.onCreate()
  }

  override fun onDestroy() {
    Logger.d("LinkService.onDestroy()")
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      stopForegroundNow()
    }
    // Pending commands are discarded first; quitSafely still delivers messages already due, so the
    // reset runs before the looper exits.
    handler.removeCallbacksAndMessages(null)
    handler.sendEmptyMessage(5)
    thread.quitSafely()
    super.onDestroy()
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    Logger.d("LinkService.onStartCommand():$intent, $flags, $startId")
    return super.onStartCommand(intent, flags, startId)
  }

  override fun onUnbind(intent: Intent?): Boolean {
    Logger.d("LinkService.onUnbind():$intent")
    // Queued commands are discarded once clients unbind.
    handler.removeCallbacksAndMessages(null)
    return super.onUnbind(intent)
  }

  override fun handleMessage(request: Message?): Boolean {
    if (request != null) {
      // The reply keeps arg1 at 0 for handled codes and switches it to -1 only for unknown ones.
      val response = Message.obtain().also {
        it.what = request.what
        it.arg1 = 0
      }

      // 1-5: client and service control, 257-259: mixer, 513-515: drawer
      when (request.what) {
        1 -> clientMessenger = request.replyTo
        2 -> clientMessenger = null
        4 -> startForegroundNow()
        3 -> stopForegroundNow()

        5 -> {
          handler.removeCallbacksAndMessages(null)
          // Restarts the sequence numbers sent by onReset at 0.
          sendCounter.set(0)
          mixer.stop()
          drawer.clear()
        }

        257 -> {
          if (!running.get()) return true
          // Rebuilds a 64-bit sid with arg1 as the high half and arg2 masked to stop sign
          // extension; arg1 = 1, arg2 = -1 gives 0x1FFFFFFFF.
          val sid = (request.arg1.toLong() shl 32) or (request.arg2.toLong() and 0xffffffff)
          try {
            // A failed cast or mixer error is reported and swallowed so the handler thread keeps
            // running.
            val link = request.obj as Link
            mixer.start(sid, link)
          } catch (e: Exception) {
            CrashReport.postCatchedException(Exception("start send error", e))
          }
        }
        258 -> {
          if (!running.get()) return true
          mixer.setMute(request.arg1 == 1)
        }
        259 -> {
          if (!running.get()) return true
          mixer.setSpeaker(request.arg1 == 1)
        }
        513 -> {
          if (!running.get()) return true
          val sid = (request.arg1.toLong() shl 32) or (request.arg2.toLong() and 0xffffffff)
          try {
            val link = request.obj as Link
            drawer.add(sid, link)
          } catch (e: Exception) {
            CrashReport.postCatchedException(Exception("start draw error", e))
          }
        }
        514 -> {
          if (!running.get()) return true
          val link = request.obj
          drawer.remove(link as Link)
        }
        515 -> {
          if (!running.get()) return true
          // Turns a percentage into a fraction, e.g. arg1 = 75 gives 0.75.
          drawer.applyVolume((request.arg1 / 100F))
        }

        else -> response.also {
          it.arg1 = -1
          it.obj = "unsupported cmd ${request.what} here, request = ${request}"
        }
      }
      // Commands rejected by the running check return before this line, so they get no reply.
      request.replyTo?.send(response)
    }
    return true
  }

  //<editor-fold desc="foreground">
  private val sendCounter: AtomicInteger = AtomicInteger(0)
  @TargetApi(Build.VERSION_CODES.O)
  private fun startForegroundNow() {
    Logger.d("LinkService.startForegroundNow()")
    // Blank nicks fall back to the generic text.
    val nicks = drawer.getNicks()
    val msg = if (nicks.isBlank()) {
      "您正在连麦中"
    } else {
      "您正在与${nicks}连麦中"
    }
    val builder = createNotificationBuilder()
      .setContentTitle("甜言提醒您:")
      .setContentText(msg)
      .setContentIntent(buildContentIntent())
      .setWhen(System.currentTimeMillis())
      .setSmallIcon(R.drawable.b_sticky_notification_icon)
      .setOngoing(true)

    // A fixed id means that repeated command 4 replaces the existing notification.
    startForeground(7377812, builder.build())
  }

  private fun buildContentIntent(): PendingIntent {
    val intent = RouterComponent.instance.createRouteIntent("soulmatch://app?pname=bringToFront")
    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its extras.
    return PendingIntent.getActivity(this, 0,
      intent, PendingIntent.FLAG_UPDATE_CURRENT)
  }

  @TargetApi(Build.VERSION_CODES.O)
  private fun stopForegroundNow() {
    Logger.d("LinkService.stopForegroundNow()")
    // Passing true also removes the notification.
    stopForeground(true)
  }
  //</editor-fold>

  override fun onLinkStateChanged(link: Link?, type: Int) {
    // Null links are ignored, and the state type travels in arg1.
    link?.also {
      val msg = Message.obtain()
      msg.what = 4099
      msg.arg1 = type
      msg.obj = it
      clientMessenger?.send(msg)
    }
  }

  override fun onLinkPower(link: Link?, power: Int) {
    link?.also {
      val msg = Message.obtain()
      msg.what = 4098
      msg.arg1 = power
      msg.obj = it
      clientMessenger?.send(msg)
    }
  }

  override fun onReset() {
    val msg = Message.obtain()
    msg.what = 4097
    // Each reset notice carries an increasing number in arg1.
    msg.arg1 = sendCounter.getAndIncrement()
    clientMessenger?.send(msg)
  }

  override fun onGetLinkSid(sid: Int?) {
    Logger.d("LinkService.onGetLinkSid():$sid")
    sid?.also {
      // Null sids are only logged.
      drawer.setAudioSid(sid)
    }
  }
}
