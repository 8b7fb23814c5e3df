/*
 * Starts the intent from any context, adding FLAG_ACTIVITY_NEW_TASK to the intent itself unless
 * the context is an Activity.
 */
package app.sdk.core.component.launch

import android.app.Activity
import android.content.Context
import android.content.Intent

object ActivityLauncher {

    @JvmStatic
    fun launch(context: Context, intent: Intent) {
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
