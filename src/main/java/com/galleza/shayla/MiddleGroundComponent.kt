package com.galleza.shayla

import app.crash.BehaviorReportApi
import app.log.Logger
import app.login.LoginManager
import com.cynorex.network.RetrofitManager
import core.component.ComponentBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * Reports what the user does with recommended items (shown, greeted, opened ...) together with
 * the recommendation session, which the recommend requests send as session_id.
 */
object MiddleGroundComponent : ComponentBase() {

    @Volatile
    private var sessionId: String = UUID.randomUUID().toString()

    override fun onSessionStart() {
        super.onSessionStart()
        sessionId = UUID.randomUUID().toString()
    }

    @JvmStatic
    fun lastSessionId(): String = sessionId

    /**
     * A request id for an item the server sent without one: the session, the scene and the
     * item's place in the list.
     */
    @JvmStatic
    fun createToken(sceneId: String, index: String): String = "${sessionId}_${sceneId}_$index"

    @JvmStatic
    fun createEvent(
        sceneId: String,
        behavior: String,
        behaviorValue: String,
        itemId: String,
        position: Int,
        token: String,
        expr: String
    ): ReportBehaviorParam.Event =
        ReportBehaviorParam.Event(sceneId, behavior, behaviorValue, itemId, position, token, expr)

    @JvmStatic
    fun buildBehaviorEvent(
        sceneId: String,
        behavior: String,
        behaviorValue: String,
        itemId: String,
        position: Int,
        token: String,
        expr: String
    ): ReportBehaviorParam.Event = createEvent(sceneId, behavior, behaviorValue, itemId, position, token, expr)

    @JvmStatic
    fun report(enabled: Boolean, event: ReportBehaviorParam.Event) {
        if (!enabled) return
        val param = ReportBehaviorParam(sessionId, LoginManager.getInstance().uid, listOf(event))
        GlobalScope.launch(Dispatchers.IO) {
            try {
                RetrofitManager.service(BehaviorReportApi::class.java).uploadBehavior(param)
            } catch (e: Exception) {
                Logger.d("behavior upload failed: ${event.behavior} ${e.message}")
            }
        }
    }

    @JvmStatic
    fun trackBehavior(enabled: Boolean, event: ReportBehaviorParam.Event) = report(enabled, event)
}
