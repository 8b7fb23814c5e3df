/*
 * Reports whether the default locale lays text out right to left.
 */
package app.device

import android.view.View
import androidx.core.text.TextUtilsCompat
import java.util.Locale

fun isRtl(): Boolean {
    return (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL)
}
