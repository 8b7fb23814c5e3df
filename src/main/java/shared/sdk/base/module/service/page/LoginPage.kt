/*
 * Opens login from a screen; open and show both just call login.
 */
package shared.sdk.base.module.service.page

import android.content.Context

interface LoginPage {

    fun login(context: Context, from: String)

    fun open(context: Context, from: String) = login(context, from)

    fun show(context: Context, from: String) = login(context, from)
}
