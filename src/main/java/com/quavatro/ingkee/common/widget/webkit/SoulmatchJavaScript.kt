/*
 * Bridges calls from a web page's JavaScript into native code and sends replies back into the
 * page. The page hands a JSON string to sendInkeNativeInfo, which pushes it into a serialized
 * subject. The init pipeline reads the "action" field on an IO thread, turns the JSON into a
 * BaseAction with gson, and runs that action on the main thread. Responses are written back with
 * loadUrl as a call to the page's sendInkeJsInfo function. The subscription ends when the web view
 * leaves the window after having been attached.
 */
package com.quavatro.ingkee.common.widget.webkit

import android.webkit.JavascriptInterface
import androidx.core.view.doOnAttach
import androidx.core.view.doOnDetach
import androidx.fragment.app.FragmentActivity
import com.galleza.shayla.IMMessageListNewActivity
import com.galleza.shayla.base.AppStateComponent
import com.galleza.shayla.debug
import com.galleza.shayla.loge
import com.galleza.shayla.util.gson
import com.galleza.shayla.util.toJsonString
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.mechanism.config.InkeConfig
import app.login.UserManager
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import rx.subjects.Subject

class SoulmatchJavaScript(private val webView: InKeWebView) : ProguardKeep {
    /**
     * Serialized so that calls from more than one thread into sendInkeNativeInfo cannot call
     * onNext at the same time.
     */
    private val subject: Subject<String, String> by lazy {
        PublishSubject.create<String>().toSerialized()
    }

    companion object {

        const val ACT_IS_SUPPORT = "issupportaction"
        const val RESP_IS_SUPPORT = "issupport"
        const val ACT_1V1_MESSAGE = "1v1message"

        /**
         * Only names in this list are reported as supported; issupportaction is not in it, so
         * asking about it gives false.
         */
        val actions = listOf(ACT_1V1_MESSAGE)

    }

    interface BaseAction : ProguardKeep {
        fun action(webView: InKeWebView)
    }

    class LegacyAction(val msg: String) : BaseAction {
        override fun action(webView: InKeWebView) {
            // Any message whose action is not recognized is passed on unchanged to
            // sendInkeNativeInfo of webView.javaScript.
            webView.javaScript.sendInkeNativeInfo(msg)
        }
    }

    class IsSupportAction(val action: String = ACT_IS_SUPPORT,
                          val data: IsSupportData? = null) : BaseAction {
        override fun action(webView: InKeWebView) {
            debug { "support=$data" }
            val supportAction = data?.action ?: ""
            // For example, data {"action":"1v1message"} replies action=1v1message, support="true";
            // with no data it replies action="", support="false".
            val support = if (data != null) actions.contains(data.action) else false
            val resp = IsSupportResp(data = mapOf("action" to supportAction, "support" to support.toString()))
            resp.response(webView)
        }

        class IsSupportData(val action: String) : ProguardKeep
    }

    class IMMessageAction(val action: String = ACT_1V1_MESSAGE,
                          val data: IMMessageData = IMMessageData.ME) : BaseAction {
        override fun action(webView: InKeWebView) {
            debug { "video date=$data" }
            // Acts only when uid is zero or less, or is the logged-in user. Example: uid 0, peerid
            // 42 opens the chat with 42 and then finishes the current activity. With peerid 0 the
            // activity is still finished.
            if (data.uid <= 0 || data.uid == UserManager.ins().uid) {
                AppStateComponent.currentActivity()?.run {
                    if (data.peerid > 0) {
                        IMMessageListNewActivity.ActivityLauncher(context = this, userId = data.peerid).launch()
                    }
                    if (this is FragmentActivity && !this.isFinishing && !this.isDestroyed) {
                        finish()
                    }
                }
            }
        }

        /*
            uid : int, 用户id
            peerid : int, 聊天对象id
         */
        class IMMessageData(val uid: Int, val peerid: Int = 0) : ProguardKeep {

            companion object {
                /**
                 * Built once, on first use of the companion, so it keeps the uid of the user
                 * logged in at that moment.
                 */
                val ME: IMMessageData = IMMessageData(uid = UserManager.ins().uid)
            }
        }

    }

    interface BaseResp : ProguardKeep {
        fun response(webView: InKeWebView)

        object ResponseSender {
            fun send(resp: BaseResp, webView: InKeWebView) {
                val json = resp.toJsonString()
                // The response JSON is put inline as the argument of the page function.
                webView.loadUrl("javascript:sendInkeJsInfo($json)")
            }
        }

    }

    class IsSupportResp(val action: String = RESP_IS_SUPPORT, val data: Map<String, String> = mapOf()) : BaseResp {
        override fun response(webView: InKeWebView) {
            BaseResp.ResponseSender.send(this, webView)
        }
    }

    init {
        val sub = subject.asObservable().observeOn(Schedulers.io())
                .filter { json ->
                    !json.isNullOrBlank()
                }
                .map { json: String ->
                    val action = try {
                        // getString throws when "action" is missing or the text is not JSON; the
                        // catch then gives null, and that message is dropped.
                        JSONObject(json).getString("action") ?: ""
                    } catch (e: Exception) {
                        if (InkeConfig.isDebugPkg) {
                            e.toString().loge()
                        }
                        null
                    }
                    debug { "action=$action" }
                    when (action) {
                        null -> null
                        ACT_IS_SUPPORT -> try {
                            gson.fromJson(json, IsSupportAction::class.java)
                        } catch (e: Exception) {
                            if (InkeConfig.isDebugPkg) {
                                e.toString().loge()
                            }
                            null
                        }
                        ACT_1V1_MESSAGE -> try {
                            gson.fromJson(json, IMMessageAction::class.java)
                        } catch (e: Exception) {
                            if (InkeConfig.isDebugPkg) {
                                e.toString().loge()
                            }
                            null
                        }
                        else -> {
                            // Valid JSON with any other action value ends up here.
                            LegacyAction(msg = json)
                        }
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(object : Action1<BaseAction?> {
                    override fun call(action: BaseAction?) {
                        // A null action, from failed parsing, is skipped. Exceptions are reported
                        // rather than rethrown, so one bad call does not end the stream.
                        action?.run {
                            try {
                                this.action(webView)
                            } catch (e: Exception) {
                                // report
                                CrashReport.postCatchedException(Exception("处理JS桥接错误", e))
                            }
                        }
                    }
                })
                .subscribe(DefaultSubscriber<BaseAction?>("handle js call error."))
        val subscription = sub
        // unsubscribe once the web view leaves the window
        webView.doOnAttach {
            webView.doOnDetach {
                subscription.unsubscribe()
            }
        }

    }

    @JavascriptInterface
    fun isSupport(action: String): Boolean {
        // Uses the same list as IsSupportAction, so both ways of asking give the same answer.
        return actions.contains(action)
    }

    @JavascriptInterface
    fun sendInkeNativeInfo(msg: String) {

        debug { "msg=$msg" }
        // Blank messages stop here and never reach the subject.
        if (msg.isNullOrBlank()) {
            return
        }

        subject.onNext(msg)

    }

    val bridge: String
        get() = "shaylaJs"
}
