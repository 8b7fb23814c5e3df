package app.shared.core.date

import android.content.Context
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import com.google.android.material.chip.Chip

/** Builds the checkable tag chips of the video-date evaluation pages. */
object ChipFactory {

    @JvmStatic
    fun createChip(context: Context): Chip =
        Chip(ContextThemeWrapper(context, com.google.android.material.R.style.Theme_MaterialComponents_Light_Bridge)).apply {
            id = View.generateViewId()
            isCheckable = true
        }
}
