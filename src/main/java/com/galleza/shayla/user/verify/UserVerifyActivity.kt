package com.galleza.shayla.user.verify

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import app.api.UserApi
import app.login.UserManager
import app.toast.ToastUtil
import app.viewmodel.ViewModelHelper
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.link.LinkAlertManager
import com.galleza.shayla.link.VideoLinkOne2OneActivity
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.util.getStatusBarHeight
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.common.widget.webkit.SoulmatchResultReceiver
import kotlinx.android.synthetic.main.activity_user_verify.*

class UserVerifyActivity : BaseActivity() {

    // Last fragment shown by the stage observer. It decides back handling and the exit animation.
    var currentFragment: BaseFragment? = null

    // Absent when the Builder was called without a result callback.
    val resultReceiver: ResultReceiver?
        get() = intent.getParcelableExtra("result")

    // Status passed by the Builder. It defaults to 0 when missing.
    val status: Int
        get() = intent.getIntExtra("status", 0)

    val model: UserVerifyModel by lazy {
        ViewModelHelper.of(this)
            .get(UserVerifyModel::class.java)
    }

    override fun onBackPressed() {
        currentFragment?.let {
            // Back presses are ignored while the current fragment reports isLazyLoad.
            if (it.isLazyLoad()) return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_verify)

        statusBarSpace.layoutParams = LinearLayout.LayoutParams(0, getStatusBarHeight())
        // Start observing the stage once the content view has been laid out
        window.decorView.post(::alreadyLoadContentView)
    }

    override fun onStop() {
        super.onStop()
        // This is sent on every stop, including when the screen only goes to the background, so a
        // callback may receive RESULT_OK more than once.
        resultReceiver?.send(Activity.RESULT_OK, Bundle.EMPTY)
    }
    
    private fun alreadyLoadContentView() {
        model.stage.observe(this, Observer {
            it?.let {
                // Stage values 1, 2 and 3 map to the intro, input and ongoing screens. Any other
                // value is ignored.
                val fragment = when (it) {
                    1 -> PreUserVerifyFragment()
                    2 -> UserVerifyInputFragment()
                    3 -> UserVerifyOngoingFragment()
                    else -> return@Observer
                }
                supportFragmentManager.beginTransaction()
                    .also { transaction ->
                        if (currentFragment is UserVerifyInputFragment) {
                            // Only a switch away from the input screen uses the keep and fade-out
                            // animation pair.
                            transaction.setCustomAnimations(R.anim.keep, R.anim.anim_fade_out)
                        }
                    }
                    .replace(R.id.root, fragment, fragment.javaClass.simpleName)
                    .commit()
                currentFragment = fragment
            }
        })

        // Status 0 starts at the intro and 2 resumes at the ongoing screen. Status 1 closes the
        // screen with a toast. Any other value sets no stage, so no fragment is shown.
        when (status) {
            0 -> {
                model.stage.postValue(1)
            }
            1 -> {
                ToastUtil.show("你已经通过真人认证啦！")
                finish()
            }
            2 -> {
                model.stage.postValue(3)
            }
        }
    }

    // Checks the cached and the server verification state before opening the screen. result gets
    // RESULT_CANCELED when data is missing or the request fails, and RESULT_OK when the user is
    // already verified.
    class Builder(private val context: Context) {

        fun build(result: ((Int, Bundle) -> Unit)? = null) {
            val user = UserModelRepositoryGlue.getInstance().getUser()
            if (user == null) {
                ToastUtil.show("网络异常，请稍后再试")
                result?.invoke(Activity.RESULT_CANCELED, Bundle.EMPTY)
                return
            }
            // The cached flag skips the network request when the user is already known to be
            // verified.
            if (user.authentication) {
                ToastUtil.show("你已经通过真人认证啦！")
                result?.invoke(Activity.RESULT_OK, Bundle.EMPTY)
                return
            }
            RetrofitManager.execute(
                apiClass = UserApi::class.java,
                request = {
                    getAuthenticationStatus(UserManager.ins().uid)
                },
                success = {
                    val data = it.data
                    if (data == null) {
                        ToastUtil.show("网络异常，请稍后再试")
                        result?.invoke(Activity.RESULT_CANCELED, Bundle.EMPTY)
                        return@execute
                    }
                    if (it.data?.status == 1) {
                        ToastUtil.show("你已经通过真人认证啦！")
                        result?.invoke(Activity.RESULT_OK, Bundle.EMPTY)
                    } else {
                        // When the link manager is not idle or a one-to-one video link is running,
                        // nothing opens and result is never invoked.
                        if (LinkAlertManager.checkIdleOrToast()
                            && !VideoLinkOne2OneActivity.isRunning()) {
                            // A null status is passed as 0, which opens the intro stage.
                            start(context, result, it.data?.status ?: 0)
                        }
                    }
                },
                error = {
                    var msg = it.message
                    if (msg.isNullOrBlank()) {
                        msg = "网络异常，请稍后再试"
                    }
                    ToastUtil.show(msg)
                    result?.invoke(Activity.RESULT_CANCELED, Bundle.EMPTY)
                }
            )
        }

        private fun start(context: Context, result: ((Int, Bundle) -> Unit)?, status: Int) {
            with(Intent(context, UserVerifyActivity::class.java)) {
                result?.let { putExtra("result", SoulmatchResultReceiver(it)) }
                putExtra("status", status)
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(this)
            }
        }
    }
}
