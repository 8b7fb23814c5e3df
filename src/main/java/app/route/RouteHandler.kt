/*
 * Base for route handlers: each supplies a name, a login rule and handle, which opens a screen and
 * writes success into a flag.
 */
package app.route

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import base.module.scheme.AppSchemeConfig

abstract class RouteHandler {
    open fun launch(context: Context, liveData: Any?) {
        val mainSchemeUri = Uri.parse("${AppSchemeConfig.scheme}://app?pname=${name}")
        handle(context, mainSchemeUri, liveData, MutableLiveData())
    }

    abstract fun handle(
        context: Context,
        inkeUri: Uri,
        liveData: Any?,
        flag: MutableLiveData<Boolean>
    )

    abstract val name: String
    abstract val isLoginRequired: Boolean
    val hosts: Array<String> = arrayOf("host", "Login", "info_complete")
    var names: Array<String> = arrayOf("homepage")
}
