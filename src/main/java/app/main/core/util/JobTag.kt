package app.main.core.util

import android.view.View
import app.media.ViewJobBinder

val <V : View> V.jobTag: V
    get() = apply { ViewJobBinder.prepare(this) }
