/*
 * Shows a toast from any thread. Null or empty text is dropped, and any duration is folded into
 * Toast's two lengths. Off the main thread, the toast is posted through a Handler on the main
 * looper. The application context is used whenever there is one.
 */
package app.toast

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import sdk.base.core.context.GlobalContext

object ToastUtil {

    private const val SHORT_DURATION_MILLIS = 2000

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun show(text: CharSequence?) = show(GlobalContext.getAppContext(), text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun show(text: CharSequence?, duration: Int) = show(GlobalContext.getAppContext(), text, duration)

    @JvmStatic
    fun show(context: Context, text: CharSequence?, duration: Int) {
        if (text.isNullOrEmpty()) {
            return
        }
        // Durations above 2000 count as milliseconds and become LENGTH_LONG. So 3500 or
        // LENGTH_LONG gives long, while 1500, 2000 or LENGTH_SHORT stays short.
        val length = if (duration == Toast.LENGTH_LONG || duration > SHORT_DURATION_MILLIS) {
            Toast.LENGTH_LONG
        } else {
            Toast.LENGTH_SHORT
        }
        val appContext = context.applicationContext ?: context
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, length).show()
        } else {
            mainHandler.post { Toast.makeText(appContext, text, length).show() }
        }
    }

    @JvmStatic
    fun showToast(text: CharSequence?) = show(text)
}
