/*
 * Sends each analytics event to both Adjust and Facebook app events. Every public entry point
 * builds an AdjustEvent from a token, adds revenue or caller parameters if given, then hands it to
 * addAtomDataAndSend, which attaches the shared device and session parameters and tracks it. The
 * same token string is then logged to Facebook as the event name, with an empty bundle.
 */
package com.quavatro.ingkee.tracker

import android.os.Bundle

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.facebook.appevents.AppEventsLogger

import app.atom.AtomManager
import app.util.ResourceUtil
import app.core.common.module.shuzilm.ShuzilmManager

import java.util.HashMap

object AdjustTracker {
    const val AD_JUST_KEY = "YOUR_ADJUST_APP_TOKEN"
    val LOGIN_SUC = "j8c6km"
    val REGISTER_SUC = "j8c6km"
    val CHARGE_SUC = "nul529"
    val DIA_BUY_SUC = "9lhye7"
    val BUY_VIP_SUC = "5bnjmd"
    val MATCH_SUC = "v0ufng"
    val ENTER_MATCH = "mll26m"


    /**
     * Attaches four callback parameters to the event: smid, the Adjust adid, the atom URL and the
     * current epoch milliseconds as a string. It then tracks the event. The map allows null
     * values, so smid or adid may be passed as null.
     */
    private fun addAtomDataAndSend(event: AdjustEvent) {
        val map: MutableMap<String, String?> = HashMap()
        map["smid"] = ShuzilmManager.getImpl().smid
        map["adid"] = Adjust.getAdid()
        map["atom"] = AtomManager.getInstance().buildUrl()
        map["time"] = "" + System.currentTimeMillis()
        map.keys.forEach {
            event.addCallbackParameter(it, map[it])
        }

        Adjust.trackEvent(event)
    }

    private fun trackFacebookEvent(eventName: String) {

        // Creates a new logger on each call, using the context from ResourceUtil, and sends no
        // parameters with the event.
        val logger = AppEventsLogger.newLogger(ResourceUtil.getContext())
        val bundle = Bundle()
        logger.logEvent(eventName, bundle)
    }


    fun trackAdjustEvent(token: String) {
        val event = AdjustEvent(token)
        addAtomDataAndSend(event)
        trackFacebookEvent(token)
    }

    /**
     * The revenue is set on the Adjust event only; the Facebook event carries just the token name.
     */
    fun trackAdjustEventWithMoney(token: String, amount: Double, currency: String) {
        val event = AdjustEvent(token)
        event.setRevenue(amount, currency)
        addAtomDataAndSend(event)
        trackFacebookEvent(token)
    }

    /**
     * The caller's parameters are added first and the fixed smid, adid, atom and time parameters
     * after them, all on the same event.
     */
    fun trackAdjustEvent(token: String, map: Map<String, String>) {
        val event = AdjustEvent(token)
        map.keys.forEach {
            event.addCallbackParameter(it, map[it])
        }
        addAtomDataAndSend(event)
        trackFacebookEvent(token)
    }

}
