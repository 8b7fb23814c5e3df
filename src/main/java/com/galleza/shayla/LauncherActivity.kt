/*
 * Runs the check modules one after another, each reporting through its own MutableLiveData. A true
 * value stops the launch and closes the screen, and a false value moves on to the next check.
 * After the last check it starts the component session, routes the intent's URI or the default
 * one, and then finishes.
 */
package com.galleza.shayla

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.component.ComponentCenter
import app.log.Logger
import com.galleza.shayla.check.HostCheckModule
import com.galleza.shayla.check.LoginCheckModule
import shared.app.main.check.BaseCheckModule

/**
 * The launcher and the entry of app links and push taps: runs the launch checks in order (a usable
 * API domain, then the login session) and hands the link, or the home page, to the router.
 */
class LauncherActivity : AppCompatActivity() {

    /**
     * runCheck walks this list by index, so the host check always runs before the login check.
     */
    private val checks: List<BaseCheckModule> = listOf(HostCheckModule(), LoginCheckModule())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        runCheck(0)
    }

    private fun runCheck(index: Int) {
        if (index >= checks.size) {
            onChecked()
            return
        }
        // A new LiveData for each step, observed with this activity as owner. A result is
        // delivered only while the activity is at least started, and each check's answer reaches
        // only its own step.
        val nextFlag = MutableLiveData<Boolean>()
        nextFlag.observe(this, object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                // Removed on the first value, so a check that posts twice advances only once.
                nextFlag.removeObserver(this)
                if (value) {
                    Logger.d("LauncherActivity: stopped by ${checks[index].javaClass.simpleName}")
                    finish()
                } else {
                    runCheck(index + 1)
                }
            }
        })
        checks[index].check(this, nextFlag, intent.data)
    }

    private fun onChecked() {
        ComponentCenter.startSession()
        val uri = intent.data ?: RouterComponent.defaultUri(this)
        val pushModel = intent.getStringExtra("pushModel")
        // pushModel goes only with the first route. If a link was present but not routed, the
        // default URI is tried instead, and the screen finishes once the first result arrives.
        RouterComponent.route(this, uri.toString(), false, pushModel).observe(this, Observer { routed ->
            if (routed != true && intent.data != null) {
                RouterComponent.route(this, RouterComponent.defaultUri(this).toString(), false)
            }
            finish()
        })
    }
}
