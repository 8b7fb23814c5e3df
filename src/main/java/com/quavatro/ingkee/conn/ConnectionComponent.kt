/*
 * Keeps one connection for the logged-in user and registers the live-event handlers that react to
 * it. init schedules config refresh, initialises ConnAdapter and then connects the current user on
 * an RxJava computation worker, while login and logout call connect and disconnect directly.
 * connect drops a connection that belongs to a different uid, connects the new uid and fills
 * setupTasks with handlers; disconnect unregisters and clears them before closing the adapter. A
 * process-wide AtomicBoolean lets connectCurrentUser connect at most once.
 */
package com.quavatro.ingkee.conn

import android.app.Application
import androidx.fragment.app.FragmentActivity
import core.component.ComponentBase
import app.login.UserManager
import app.event.BaseEvent
import app.base.event.conn.ConnEnvironment
import app.log.Logger
import app.conn.core.ConnConfig
import app.conn.core.adapter.ConnAdapter
import app.conn.facade.InKeConnFacade
import app.main.call.check.CallAllowanceChecker
import app.main.connconfig.ConnOptions
import app.liveevent.IntimacyChangeHandler
import app.liveevent.RedpackManualHandler
import app.liveevent.SlipMatchHandler
import app.liveevent.SuperLikeHandler
import app.liveevent.UserCharmChangeHandler
import app.liveevent.UserRichLevelChangeHandler
import i.i.c.f2.like.MatchNoticeManager
import com.galleza.shayla.base.AppStateComponent
import com.galleza.shayla.observeResult
import com.galleza.shayla.repository.entity.UserIntimacyEntity
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.tagged
import com.galleza.shayla.view.SystemRewardDialog
import com.quavatro.ingkee.conn.config.ConnConfigManager
import java.util.concurrent.atomic.AtomicBoolean

class ConnectionComponent : ComponentBase() {

    companion object {
        /**
         * Lives in the companion, so it is shared by every instance; once set to true nothing in
         * this class clears it, so later connectCurrentUser calls, including those from reconnect,
         * do nothing.
         */
        private val connecting = AtomicBoolean(false)
    }

    /**
     * Filled by registerHandlers and emptied by clearTasks, which calls unregister on each entry
     * first.
     */
    val setupTasks: MutableList<BaseEvent> = ArrayList()

    override fun init(application: Application) {
        ConnConfigManager.schedulePeriodicRequest()
        Logger.d("ConnAdapter.init")
        ConnAdapter.init(application, ConnEnvironment.settings, ConnOptions.options())
        // ConnAdapter.init runs on the caller's thread before this, so the adapter is ready when
        // the worker connects.
        rx.schedulers.Schedulers.computation().createWorker().schedule {
            connectCurrentUser()
        }
    }

    /**
     * Same path as init, so it only connects if no earlier connectCurrentUser has set the flag.
     */
    override fun reconnect() {
        rx.schedulers.Schedulers.computation().createWorker().schedule {
            connectCurrentUser()
        }
    }

    override fun onLogin() {
        connect(UserManager.ins().uid)
    }

    override fun onLogout() {
        disconnect()
    }

    fun registerHandlers() {
        // Saves each intimacy change as an entity owned by the uid logged in when the event
        // arrives.
        setupTasks.add(IntimacyChangeHandler({ target, intimacy, newValue ->
            UserModelRepositoryGlue.getCurrent().getRepository().socialRepository.intimacyRepository
                .save(UserIntimacyEntity().also {
                    it.uid = UserManager.ins().uid
                    it.targetId = target
                    it.intimacy = intimacy
                    it.value = newValue
                })
        }))
        setupTasks.add(RedpackManualHandler { event ->
            Logger.d("system reward show".tagged())
            // With a current activity the dialog shows at once; the activity is cast to
            // FragmentActivity, so any other type throws.
            AppStateComponent.currentActivity?.let {
                SystemRewardDialog(it as FragmentActivity, event).show()
            } ?: let {
                // With no current activity the dialog waits for the home activity state; if its
                // reference is already empty, nothing is shown.
                observeResult(AppStateComponent.homeActivityState) {
                    Logger.d("system reward show after home started".tagged())
                    it.get()?.run {
                        SystemRewardDialog(this, event).show()
                    }
                }
            }
        })
        setupTasks.add(UserRichLevelChangeHandler {
            Logger.d("user rich show".tagged())
        })
        setupTasks.add(UserCharmChangeHandler {
            Logger.d("charm level show".tagged())
        })
        setupTasks.add(SuperLikeHandler {
            Logger.d("superLike".tagged())
        })
        setupTasks.add(SlipMatchHandler { event ->
            if (CallAllowanceChecker.check()) return@SlipMatchHandler
            Logger.d("bothLike".tagged())
            MatchNoticeManager.enqueueNotice(event.user)
        })
    }

    @Synchronized
    fun connect(uid: Int) {
        //have the other userId, disconnect
        InKeConnFacade.getInstance().launcher.connection?.userInfo?.let {
            if (it.uid != uid) {
                disconnect()
            }
        }
        // The config is read only to log it; if reading throws, ConnEnvironment is reset before
        // connecting.
        try {
            Logger.d("ConnectionComponent.getConfig()" + ConnConfig.getConfig())
        } catch (e: Exception) {
            ConnEnvironment.reset()
        }
        ConnAdapter.connect(uid)
        // Handlers are added after ConnAdapter.connect, on the same monitor as disconnect.
        registerHandlers()
    }

    @Synchronized
    fun connectCurrentUser() {
        // A uid of 0 or less leaves the flag false, so a later call after login can still connect.
        val uid = UserManager.ins().uid
        // only the first call with a logged-in user connects
        if (uid > 0 && connecting.compareAndSet(false, true)) {
            connect(uid)
        }
    }

    fun clearTasks() {
        setupTasks.forEach { task -> task.unregister() }
        setupTasks.clear()
    }

    @Synchronized
    fun disconnect() {
        clearTasks()
        ConnAdapter.disconnect()
    }
}
