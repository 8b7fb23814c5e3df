/*
 * LoginPage implementation whose login call starts LoginDialogActivity from the given context.
 */
package app.crash

import android.content.Context
import com.galleza.shayla.ui.LoginDialogActivity
import shared.sdk.base.module.service.page.LoginPage

internal class LoginDialogLauncher(var listener: LoginCallback?): LoginPage {

    override fun login(context: Context, from: String) {
        LoginDialogActivity.start(context);
    }
}
