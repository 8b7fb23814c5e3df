/*
 * Maps route links to RouteHandler objects registered by name. Any link is first normalised by
 * toRouteUri, and parseUri and createIntent turn it into a Uri or a launcher Intent. route then
 * looks up the handler by the pname value, applies the login check, opens the routes the handler
 * names and passes the handler the LiveData that answers the caller. The member methods only
 * forward to the companion.
 */
package com.galleza.shayla

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.lib.module.service.ServiceLocator
import app.log.Logger
import app.login.LoginManager
import app.route.BringToFrontRouteHandler
import app.route.ChargeRouteHandler
import app.route.HomeRouteHandler
import app.route.LikeMeRouteHandler
import app.route.MessageRouteHandler
import app.route.RouteHandler
import app.route.WebRouteHandler
import base.module.scheme.AppSchemeConfig
import com.galleza.shayla.base.AppStateComponent
import com.galleza.shayla.route.IMVideoRoute
import core.component.ComponentBase
import sdk.base.core.context.GlobalContext
import shared.sdk.base.module.service.page.LoginPage

/**
 * The route registry. A route is `<scheme>://app?pname=<name>&...`; web links travel as the
 * "web" route with the link in "url".
 */
class RouterComponent : ComponentBase() {

    fun route(context: Context, url: String?, check: Boolean = true, extra: Any? = null): LiveData<Boolean> =
        Companion.route(context, url, check, extra)

    fun createRouteIntent(url: String?): Intent = createIntent(url)

    companion object {

        private const val HOST = "app"

        private const val KEY_NAME = "pname"

        // The map keeps insertion order and is keyed by handler name; registering the same name
        // again replaces the earlier handler.
        private val handlers = LinkedHashMap<String, RouteHandler>()

        // This runs once, when the companion is first used, so every lookup sees all seven
        // handlers.
        init {
            register(HomeRouteHandler())
            register(ChargeRouteHandler())
            register(LikeMeRouteHandler())
            register(MessageRouteHandler())
            register(WebRouteHandler())
            register(IMVideoRoute())
            register(BringToFrontRouteHandler())
        }

        private fun register(handler: RouteHandler) {
            handlers[handler.name] = handler
        }

        // Built lazily on first access and then shared.
        @JvmStatic
        val instance: RouterComponent by lazy { RouterComponent() }

        @JvmStatic
        fun toRouteUri(link: String?): String {
            val text = link?.trim().orEmpty()
            if (text.startsWith("http://") || text.startsWith("https://")) {
                return Uri.Builder()
                    .scheme(AppSchemeConfig.scheme)
                    .authority(HOST)
                    .appendQueryParameter(KEY_NAME, "web")
                    .appendQueryParameter("url", text)
                    .build()
                    .toString()
            }
            if (text.contains("://")) {
                return text
            }
            // A bare name is appended without encoding, so "message&tab=1" gives pname=message
            // plus a tab parameter.
            return "${AppSchemeConfig.scheme}://$HOST?$KEY_NAME=$text"
        }

        @JvmStatic
        fun parseUri(url: String?): Uri = Uri.parse(toRouteUri(url))

        @JvmStatic
        fun defaultUri(activity: Activity): Uri = parseUri("homepage")

        // The intent starts from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
        // added; LauncherActivity receives the normalised route as its data.
        @JvmStatic
        fun createIntent(url: String?): Intent =
            Intent(GlobalContext.getAppContext(), LauncherActivity::class.java)
                .setData(parseUri(url))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        /**
         * The route name of an app link, or null for any other text.
         */
        @JvmStatic
        fun route(url: String?): String? {
            // The text is not normalised here, so a bare name or a web link returns null, and the
            // host is never checked.
            val uri = Uri.parse(url?.trim().orEmpty())
            if (uri.scheme != AppSchemeConfig.scheme || !uri.isHierarchical) return null
            return uri.getQueryParameter(KEY_NAME)
        }

        /**
         * Handles [url] and answers whether a route took it. With [check], a route that needs a
         * logged-in user opens the login page instead while nobody is logged in. The routes that
         * a route names are launched first (the home screen under most pages).
         */
        fun route(context: Context, url: String?, check: Boolean = true, extra: Any? = null): LiveData<Boolean> {
            // Failures set the value synchronously with setValue, so this must run on the main
            // thread; observers attached after the return still receive that last value.
            val flag = MutableLiveData<Boolean>()
            val uri = parseUri(url)
            // An opaque URI has no query to read, so it is treated as unknown instead of making
            // getQueryParameter throw.
            val handler = uri.takeIf { it.isHierarchical }?.getQueryParameter(KEY_NAME)?.let { handlers[it] }
            if (handler == null) {
                Logger.d("route: no handler for $uri")
                flag.value = false
                return flag
            }
            if (check && handler.isLoginRequired && !LoginManager.getInstance().isLoggedIn) {
                // The login page gets the given context if it is an Activity, otherwise the
                // current activity, otherwise the plain context.
                val from = context as? Activity ?: AppStateComponent.currentActivity ?: context
                ServiceLocator.get(LoginPage::class.java).open(from, "VISITOR")
                flag.value = false
                return flag
            }
            // The other routes a handler lists are launched before it handles the link; its own
            // name is skipped and names with no registered handler are ignored.
            handler.names.filter { it != handler.name }.forEach { name ->
                handlers[name]?.launch(context, extra)
            }
            // flag is handed over unset, so its value, and when it arrives, are up to the handler.
            handler.handle(context, uri, extra, flag)
            return flag
        }

        // Java-facing aliases of route without extra; JvmOverloads adds the versions without
        // check.
        @JvmStatic
        @JvmOverloads
        fun openUrl(context: Context, url: String?, check: Boolean = true): LiveData<Boolean> =
            route(context, url, check)

        @JvmStatic
        @JvmOverloads
        fun navigate(context: Context, url: String?, check: Boolean = true): LiveData<Boolean> =
            route(context, url, check)
    }
}
