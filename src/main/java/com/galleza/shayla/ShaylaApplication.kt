package com.galleza.shayla

import android.app.Application
import android.content.Context
import app.component.ComponentCenter
import app.login.LoginListenerAdapter
import app.login.LoginManager
import sdk.base.core.context.GlobalContext

/**
 * Runs the components of ComponentCenter through the process lifecycle; a new session starts at
 * launch and again after each login.
 */
class ShaylaApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        GlobalContext.setApplication(this)
        ComponentCenter.attachAllComponents(this)
    }

    override fun onCreate() {
        super.onCreate()
        ComponentCenter.createAllComponents(this)
        ComponentCenter.initApp(this)
        LoginManager.getInstance().addListener(object : LoginListenerAdapter() {
            override fun afterLogin() {
                ComponentCenter.startSession()
            }
        })
        ComponentCenter.startSession()
    }
}
