/*
 * Shows a user's profile from intent extras that the nested Builder writes and the extra
 * properties read back. onCreate finishes at once when the user id is zero or negative; otherwise
 * it builds a UserInfoViewModel from the extras and also exposes it as userInfo. A fresh start
 * with action id 1 opens the recharge guide, and viewing another user reports the visit. Each stop
 * sends RESULT_OK to the caller's result receiver, if one was given.
 */
package com.galleza.shayla

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import app.log.Logger
import app.login.UserManager
import app.crash.NavDirectionsProvider
import app.api.AccessApi
import app.userinfo.UserInfoProvider
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.util.reqWithScope
import com.galleza.shayla.viewmodel.UserInfoViewModel
import com.quavatro.ingkee.common.widget.webkit.SoulmatchResultReceiver

class UserInfoActivity : BaseActivity(), UserInfoProvider {

    /**
     * Absent int extras read as 0, so a missing user id fails the positive check in onCreate.
     */
    val userIdExtra: Int
        get() = intent.getIntExtra("user_id", 0)

    val actionIdExtra: Int
        get() = intent.getIntExtra("action_id", 0)

    val extraParam: MiddleGroundParam?
        get() = intent.getParcelableExtra("extra_param")

    val resultReceiver: ResultReceiver?
        get() = intent.getParcelableExtra("result")

    /**
     * Assigned only in onCreate when the user id is positive; members reading it rely on that.
     */
    lateinit var viewModel: UserInfoViewModel

    // Reports the visit when another user's profile is shown
    fun uploadWatchOtherData(){
        if (viewModel.isWatchOther) {
            // Runs uploadAccess in an AccessApi request scope, passing the signed-in user's id as
            // viewer and the profile's id as the one visited.
            reqWithScope(AccessApi::class.java, {
                val myId = UserManager.ins().uid
                val otherId = viewModel.userId
                uploadAccess(myId, otherId)
            })

        }
    }

    override fun finish() {
        Logger.debug(logMessage("finish()"))
        super.finish()
    }

    override fun onBackPressed() {
        Logger.debug(logMessage("onBackPressed()"))
        // Action id 1 closes the activity outright instead of taking the default back handling.
        if (viewModel.actionId == 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (userIdExtra <= 0) {
            finish()
        } else {
            setContentView(R.layout.activity_user_info)
            // ViewModelProvider keeps the instance across configuration changes, so this factory
            // runs only when no stored view model exists.
            viewModel = ViewModelProvider(viewModelStore, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return UserInfoViewModel(userIdExtra, actionIdExtra, extraParam) as T
                }
            }).get(UserInfoViewModel::class.java)
            // Checking for no saved state keeps the navigation and the visit upload from repeating
            // when the activity is recreated.
            if (savedInstanceState == null && actionIdExtra == 1) {
                val directions = NavDirectionsProvider.userInfoToRechargeGuide()
                findNavController(R.id.nav_host_fragment).navigate(directions)
            }
            if (savedInstanceState == null) uploadWatchOtherData()
        }
    }

    override fun onStop() {
        super.onStop()
        // Sent on every stop, not just on finish, so a caller may receive RESULT_OK several times.
        resultReceiver?.send(Activity.RESULT_OK, Bundle.EMPTY)
    }

    override val userInfo: UserInfoViewModel
        get() = viewModel

    class Builder(
        private val context: Context,
        private val userId: Int = 0,
        private val actionId: Int = 0,
        private val param: MiddleGroundParam? = null
    ) {
        /**
         * The optional param and callback are added only when given; the callback is wrapped in a
         * SoulmatchResultReceiver, which onStop triggers.
         */
        fun start(result: ((resultCode: Int, resultData: Bundle) -> Unit)? = null) {
            val intent = Intent(context, UserInfoActivity::class.java).apply {
                putExtra("user_id", userId)
                putExtra("action_id", actionId)
                param?.let { putExtra("extra_param", it) }
                if (result != null) {
                    putExtra("result", SoulmatchResultReceiver(result))
                }
                // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity;
                // CLEAR_TOP clears activities above an existing instance.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
            }
            // Any exception from startActivity is swallowed, so the caller gets no sign the launch
            // did not happen.
            try {
                context.startActivity(intent)
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Returning true asks for a transparent status bar on this screen.
     */
    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

}
