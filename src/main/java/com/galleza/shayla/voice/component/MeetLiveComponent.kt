/*
 * Tracks, app-wide, whether a wired headset is plugged in and whether a phone call is active, as
 * two LiveData held in the companion. onCreate registers the headset receiver and the call state
 * listener, whose callbacks write those shared values; the companion exposes them as LiveData and
 * as Boolean reads.
 */
package com.galleza.shayla.voice.component

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.log.Logger
import core.component.ComponentBase

/**
 * Audio route state for calls: whether a wired headset is plugged in (the speaker stays off then)
 * and whether a phone call holds the audio (the receiver).
 */
class MeetLiveComponent : ComponentBase() {

    override fun onCreate(application: Application) {
        application.registerReceiver(HeadsetReceiver, IntentFilter(Intent.ACTION_HEADSET_PLUG))
        val telephony = application.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // Listening to call state may throw SecurityException without the phone state permission;
        // the call flag then keeps its empty value.
        try {
            telephony?.listen(PhoneCallListener, PhoneStateListener.LISTEN_CALL_STATE)
        } catch (e: SecurityException) {
            Logger.d("MeetLiveComponent: no phone state ${e.message}")
        }
    }

    private object HeadsetReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The plug broadcast carries state 1 for plugged and 0 for unplugged; a missing extra
            // counts as unplugged.
            headset.value = intent.getIntExtra("state", 0) == 1
        }
    }

    private object PhoneCallListener : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
            // Ringing and off-hook both count as a call; only idle clears it.
            receiver.value = state != TelephonyManager.CALL_STATE_IDLE
        }
    }

    companion object {

        private val headset = MutableLiveData<Boolean>()

        private val receiver = MutableLiveData<Boolean>()

        val liveData: LiveData<Boolean>
            get() = headset

        /**
         * Before the first broadcast the value is null, which reads as false here.
         */
        val isHeadsetPlug: Boolean
            get() = headset.value == true

        val isReceiver: LiveData<Boolean>
            get() = receiver

        fun headsetConnected(): LiveData<Boolean> = headset

        fun isHeadsetConnected(): Boolean = headset.value == true

        fun getSpeaker(): Boolean = headset.value == true

        fun isReceiverPhoneCall(): Boolean = receiver.value == true
    }
}
