package app.main.common.network

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import app.main.common.network.event.NetworkStateEvent
import de.greenrobot.event.EventBus

/**
 * Watches connectivity and posts a [NetworkStateEvent] on the event bus when it changes.
 */
object NetworkInitializer {
    @Volatile
    private var receiver: BroadcastReceiver? = null
    @Volatile
    private var lastConnected: Boolean? = null

    @JvmStatic
    fun init(application: Application) {
        if (receiver != null) return
        val watcher = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val connected = isConnected(context)
                if (connected != lastConnected) {
                    lastConnected = connected
                    EventBus.getDefault().post(NetworkStateEvent(connected))
                }
            }
        }
        receiver = watcher
        lastConnected = isConnected(application)
        @Suppress("DEPRECATION")
        application.registerReceiver(watcher, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }
}
